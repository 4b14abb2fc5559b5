package com.drataza.lvmediaplayer;

import java.io.UnsupportedEncodingException;

/**
 * A subtitle as read from the engine. The native side fills format and the raw text bytes; the
 * player then decodes the bytes with the charset that the format calls for, through setText.
 */
public class LVSubtitle extends Subtitle {

	/**
	 * Native code writes these fields by name, so renaming them breaks the binding.
	 */
	private int format = -1;
	private byte[] rawText = new byte[0];

	public LVSubtitle(String text) {
		super(text);
	}

	/**
	 * -1 until the engine fills it. LVMediaPlayer.getSubtitle decodes 0 and 1 with the track's
	 * charset, 2 as UTF-8 and 3 as UTF-16LE.
	 */
	public int getFormat() {
		return format;
	}

	public byte[] getRAWText() {
		return rawText;
	}

	public void setText(byte[] text, String charsetName) throws UnsupportedEncodingException {
		setText(new String(text, charsetName));
	}
}
