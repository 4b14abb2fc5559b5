/*
 * Holds one playback decision as built by PolicyFactory. Every field is set once in the
 * constructor and only read afterward, so a delivered policy does not change.
 */
package nl.prirotor.android.ooh.impl;

import nl.prirotor.android.ooh.OOHPolicy;
import nl.prirotor.android.ooh.OOH_PLAY_ICON_STATUS;
import nl.prirotor.android.tv.model.Channel;

public class OOHPolicyImpl implements OOHPolicy {

    private boolean                allowedToWatch;
    /**
     * Android string resource ids, such as R.string.channel_playable_title; callers resolve them
     * to text.
     */
    private int                    title;
    private int                    text;
    private OOH_PLAY_ICON_STATUS   status;
    private Channel                channel;

    /**
     * The argument order differs from the getters' order: channel comes first and icon status
     * last.
     */
    public OOHPolicyImpl(Channel channel, boolean allowedToWatch, int title, int text, OOH_PLAY_ICON_STATUS status) {
        this.channel = channel;
        this.allowedToWatch = allowedToWatch;
        this.title = title;
        this.text = text;
        this.status = status;
    }

    @Override
    public boolean isAllowedToWatch() {
        return allowedToWatch;
    }

    @Override
    public int getMessageTitle() {
        return title;
    }

    @Override
    public int getMessageText() {
        return text;
    }

    @Override
    public OOH_PLAY_ICON_STATUS getPlayIconStatus() {
        return status;
    }

    @Override
    public Channel getChannel() {
        return channel;
    }

}
