/*
 * Callback invoked once CheckChannelsEnabledTask has set every channel's availability.
 */
package nl.prirotor.android.tv.enable;

public interface ChannelsEnabledCallback {
	
	void channelsUpdated();

}
