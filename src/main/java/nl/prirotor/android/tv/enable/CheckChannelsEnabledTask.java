package nl.prirotor.android.tv.enable;

import java.util.List;

import nl.prirotor.android.asynctask.VoidAsyncTask;
import nl.prirotor.android.tv.model.Channel;

/**
 * Sets the availability of a list of channels and notifies a {@link ChannelsEnabledCallback} when done.
 */
public class CheckChannelsEnabledTask extends VoidAsyncTask {

	/** List of channels to process. */
	private List<Channel> channels;
	/** The callback to process the results. */
	private ChannelsEnabledCallback callback;

	/** Constructor to create a new CheckChannelsEnabledTask instance.
	 * @param channels the channels to check
	 * @param channelsEnabledCallback the callback to process the results
	 */
	public CheckChannelsEnabledTask(List<Channel> channels, ChannelsEnabledCallback channelsEnabledCallback) {
		this.channels = channels;
		callback = channelsEnabledCallback;
	}

	@Override
	public Void doInBackground() {
		// Every channel is treated as entitled, so each one gets CHANNEL_AVAILABLE whatever the
		// network type. A null list throws.
		for (Channel channel : channels) {
			final boolean entitled = true;
			channel.setChannelAvailability(ChannelEnableUtil.setChannelAvailability(entitled));
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		// The callback is optional; when it is null, no one is notified.
		if (null != callback) {
			callback.channelsUpdated();
		}
	}
}
