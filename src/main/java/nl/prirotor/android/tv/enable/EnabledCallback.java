/*
 * Receives the availability that CheckEnabledTask computed, along with the play button and channel
 * it applies to.
 */
package nl.prirotor.android.tv.enable;

import nl.prirotor.android.enums.ChannelAvailability;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.view.PlayButton;

public interface EnabledCallback {
	void setChannelAvailability(PlayButton playButton, ChannelAvailability result, Channel channel);
}
