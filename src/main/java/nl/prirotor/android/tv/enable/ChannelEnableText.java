package nl.prirotor.android.tv.enable;

/**
 * The texts shown when a channel is not available: a message and a title, both string resource
 * ids. Both stay 0 when the channel is available.
 */
public class ChannelEnableText {

	private int text;

	private int title;

	public void setText(final int text) {
		this.text = text;
	}

	public void setTitle(final int title) {
		this.title = title;
	}
}
