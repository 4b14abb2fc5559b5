package com.drataza.lvmediaplayer;

/**
 * A subtitle track as listed by the engine, which creates the instances and fills the fields by
 * name.
 */
public class LVSubtitleTrack {

	private String name;
	private int subtitleType;

	public String getName() {
		return name;
	}

	/**
	 * The type passed back to LVMediaPlayer.setSubtitleTrack with the name, which picks the
	 * charset: 1 by the language in the name, 2 UTF-16LE, 3 UTF-8.
	 */
	public int getSubtitleType() {
		return subtitleType;
	}
}
