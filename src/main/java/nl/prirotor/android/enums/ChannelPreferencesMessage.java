/*
 * Numbers channel preference messages 0 to 3, with lookup from number to constant.
 */
package nl.prirotor.android.enums;

public enum ChannelPreferencesMessage {
	NO_MESSAGE(0), CHANNEL_SELECTION(1), MAJOR_VERSION_CHANGE(2), MINOR_VERSION_CHANGE(3);

	private int code;

	ChannelPreferencesMessage(int code) {
		this.code = code;
	}

	/**
	 * Indexes values() by code, which works because each code equals its declaration position;
	 * codes outside 0–3 throw ArrayIndexOutOfBoundsException.
	 */
	public static ChannelPreferencesMessage getMessage(int code) {
		return values()[code];
	}

	public int getCode() {
		return code;
	}

}
