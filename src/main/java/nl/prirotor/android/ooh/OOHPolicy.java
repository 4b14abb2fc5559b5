/*
 * Result of a playback decision: a permission flag, Android string resource ids for the message
 * title and text, an icon state and the channel.
 */
package nl.prirotor.android.ooh;

import nl.prirotor.android.tv.model.Channel;

public interface OOHPolicy {
    
    public boolean isAllowedToWatch();
    public int getMessageTitle();
    public int getMessageText();
    public OOH_PLAY_ICON_STATUS getPlayIconStatus();
    public Channel getChannel();
    
}
