/*
 * Computes one channel's availability in doInBackground and passes it to an EnabledCallback in
 * onPostExecute, together with the play button and channel given at construction; the result field
 * carries the value between the two steps.
 */
package nl.prirotor.android.tv.enable;

import nl.prirotor.android.asynctask.VoidAsyncTask;
import nl.prirotor.android.enums.ChannelAvailability;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.view.PlayButton;

public class CheckEnabledTask extends VoidAsyncTask {
	private boolean entitled = false;
	private EnabledCallback callback;
	private PlayButton playButton;
	private ChannelAvailability result;
	private Channel channel;

    public CheckEnabledTask(EnabledCallback callback, PlayButton playButton, Channel channel) {
	    this.callback = callback;
	    this.playButton = playButton;
	    this.channel = channel;
    }

	@Override
	public Void doInBackground() {
		entitled = true;
		// With entitled true, ChannelEnableUtil.setChannelAvailability returns CHANNEL_AVAILABLE.
		result = ChannelEnableUtil.setChannelAvailability(entitled);
		return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		// The callback is called without a null check, so it must be non-null.
		callback.setChannelAvailability(playButton, result, channel);
	}
}
