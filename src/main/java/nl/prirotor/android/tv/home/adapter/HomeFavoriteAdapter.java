/*
 * Shows a list of programs. Each row has the channel logo, the title, a start and end time in
 * HH:mm, and an alarm icon when the program has an alarm set. The list starts empty and is
 * replaced as a whole through setData, which also triggers a redraw. For each row, getView looks
 * up the program's channel by id to get the logo URL and passes it to the image loader along with
 * a placeholder.
 */
package nl.prirotor.android.tv.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.utils.ImageLoader;

/**
 * The Class HomeFavoriteAdapter.
 */
public class HomeFavoriteAdapter extends BaseAdapter {

    /** The mInflator. */
    private LayoutInflater mInflator;

    /** The current programs. */
    private List<Program> channelPrograms;

    /** The image loader. */
    private ImageLoader imageLoader;

    /** Time format for the program start and end time. */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    /**
     * The Class ViewHolder.
     */
    private static final class ViewHolder {

        /** The txt program title. */
        private TextView txtProgramName;

        /** The img program channel. */
        private ImageView imgProgramChannel;

        /** The program time. */
        private TextView txtProgramTime;

        /** The program alarm icon. */
        private ImageView imgProgramAlarm;

    }

    /**
     * Instantiates a new home favorite adapter.
     * 
     * @param context
     *            the context
     */
    public HomeFavoriteAdapter(final Context context) {
        mInflator = LayoutInflater.from(context);
        // Starts empty, so getCount returns 0 until setData is called.
        channelPrograms = new ArrayList<Program>();
        // The image loader is obtained from the application class rather than created per adapter.
        imageLoader = PrirotorEPGApp.getImageLoader();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return channelPrograms.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Program getItem(final int position) {
        return channelPrograms.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        View view = convertView;
        Program program = getItem(position);
        ViewHolder viewHolder;

        if (view == null) {
            // Inflated with a null parent, so the layout's root layout parameters from XML are not
            // applied.
            view = mInflator.inflate(R.layout.home_favorite_view, null);
            viewHolder = new ViewHolder();
            viewHolder.txtProgramName = (TextView) view.findViewById(R.id.home_favorite_txt_current_program);
            viewHolder.txtProgramTime = (TextView) view.findViewById(R.id.home_favorite_program_time);
            viewHolder.imgProgramChannel = (ImageView) view.findViewById(R.id.home_favorite_img_current_program);
            viewHolder.imgProgramAlarm = (ImageView) view.findViewById(R.id.home_favorite_current_progam_alarm_img);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.imgProgramChannel.setVisibility(View.VISIBLE);
        // The channel is re-read by id from the data manager to obtain its icon URL; the program's
        // own channel object only supplies the id.
        Channel channel = PrirotorDataManagerFactory.getInstance().getChannelsById(program.getChannel().getId());
        imageLoader.displayImage(channel.getIconUrl(), viewHolder.imgProgramChannel, R.drawable.channel_logo_placeholder);
        viewHolder.txtProgramName.setText(program.getTitle());
        // A program from 20:30 to 21:15 is shown as "20:30 - 21:15".
        viewHolder.txtProgramTime.setText(TIME_FORMAT.format(program.getStartDateTimeObj()) + " - "
                + TIME_FORMAT.format(program.getEndDateTimeObj()));
        // GONE drops the icon's space when no alarm is set; setting it on every bind also resets
        // recycled rows.
        int alarmVisibility = program.getAlarm() ? View.VISIBLE : View.GONE;
        viewHolder.imgProgramAlarm.setVisibility(alarmVisibility);
        return view;
    }

    /**
     * set data to the adapter
     * 
     * @param channelPrograms
     *            the channelPrograms to set
     */
    public void setData(final List<Program> channelPrograms) {
        // Keeps the caller's list reference; notifyDataSetChanged makes the attached list view
        // redraw from it.
        this.channelPrograms = channelPrograms;
        notifyDataSetChanged();
    }
}
