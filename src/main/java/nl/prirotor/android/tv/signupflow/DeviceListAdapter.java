/*
 * Binds each Device to a row showing its name and a delete icon, reusing inflated rows through a
 * ViewHolder stored in the row's tag. Every bind rewrites the icon's tag with the current device's
 * id, so the single click listener passed in can read from the clicked view which device to
 * delete.
 */
package nl.prirotor.android.tv.signupflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Device;

public class DeviceListAdapter extends ArrayAdapter<Device> {

	private final LayoutInflater layoutInflater;

	private View.OnClickListener listener;

	/**
	 * Holds the row's looked-up views so recycled rows skip findViewById.
	 */
	private final class ViewHolder {
		private TextView title;
		private ImageView deleteImage;
	}

	/**
	 * @param context
	 *            context of calling activity
	 * @param textViewResourceId
	 *            resource id for the list Item
	 * @param objects
	 *            List of Device Objects
	 * @param listener
	 *            Onclick listener
	 */
	public DeviceListAdapter(Context context, int textViewResourceId,
			List<Device> objects, View.OnClickListener listener) {
		super(context, textViewResourceId, objects);
		this.layoutInflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		View view = convertView;
		ViewHolder viewHolder;

		if (null == view) {
			viewHolder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.device_list_item_layout, null);
			viewHolder.title = (TextView) view.findViewById(R.id.device_name);
			viewHolder.deleteImage = (ImageView) view.findViewById(R.id.delete_device);
			// The listener is attached once at inflation; only the tag changes when a row is
			// recycled.
			viewHolder.deleteImage.setOnClickListener(this.listener);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final Device device = getItem(position);

		viewHolder.title.setText(device.getName());
		// Set on every bind, recycled rows included, so a delete click targets the device now
		// shown rather than the row's previous one.
		viewHolder.deleteImage.setTag(device.getId());

		return view;

	}

}
