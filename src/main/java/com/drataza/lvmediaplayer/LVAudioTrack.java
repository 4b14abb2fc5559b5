package com.drataza.lvmediaplayer;

/**
 * An audio track as listed by the engine, which creates the instances and fills the field by name.
 * The name is what LVMediaPlayer.setAudioTrack takes.
 */
public class LVAudioTrack {

	private String name;

	public String getName() {
		return name;
	}
}
