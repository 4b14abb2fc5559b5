/*
 * Lists channels on the home page with name, icon and the title of the program currently running.
 * Rows are inflated from the layout resource passed to the constructor, which must contain the
 * channel icon, name and current program views; a ViewHolder stored as the view's tag saves those
 * lookups on recycled rows. setCurrentProgram reads cached current programs by channel id and
 * picks the running one through AppUtils.
 */
package nl.prirotor.android.tv.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ImageLoader;

/**
 * 
 * Adapter class for Home Zender.
 * 
 */
public class HomeZenderAdapter extends ArrayAdapter<Channel> {
	private LayoutInflater mInflater;
	/**
	 * Layout inflated for every new row; the same id is also passed to ArrayAdapter's constructor.
	 */
	private int resource;
	private ImageLoader imageLoader;

	public HomeZenderAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.resource = textViewResourceId;
		mInflater = LayoutInflater.from(context);
		imageLoader = PrirotorEPGApp.getImageLoader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		ViewHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.imgChannelIcon = (ImageView) view
					.findViewById(R.id.home_zender_channel_icon);
			holder.txtChannelName = (TextView) view
					.findViewById(R.id.home_zender_channel_name);
			holder.txtCurrentProgram = (TextView) view
					.findViewById(R.id.home_zender_current_running_program);

			view.setTag(holder);

		} else {

			holder = (ViewHolder) view.getTag();
		}

		// Channels come from ArrayAdapter's own item storage; this class adds none itself.
		Channel channel = getItem(position);

		holder.txtChannelName.setText(channel.getName());

		setCurrentProgram(channel, holder);

		imageLoader.displayImage(channel.getIconUrl(),
					holder.imgChannelIcon, R.drawable.channel_logo_placeholder);

		return view;
	}

	/**
	 * setCurrentProgram will set the current running program to views.
	 * 
	 * @param channel
	 *            - Channel Object.
	 * @param holder
	 *            - View Holder.
	 */
	private void setCurrentProgram(Channel channel, ViewHolder holder) {

		// Current programs come from the cache by channel id. If none are cached, or none is
		// running, the program text view is left empty.
		List<Program> program = PrirotorCacheFactory.getInstance().getCurrentPrograms(
				channel.getId());

		// Cleared first so a recycled row never keeps the previous channel's program title when
		// nothing is running now.
		holder.txtCurrentProgram.setText("");
		if (program != null && program.size() > 0) {
			Program currentProgram = AppUtils
					.getCurrentRunningProgram(program);
			
			if (currentProgram != null) {
				holder.txtCurrentProgram.setText(currentProgram.getTitle());
			}
		}
	}

	private static final class ViewHolder {
		private TextView txtChannelName;
		private TextView txtCurrentProgram;
		private ImageView imgChannelIcon;
	}
}
