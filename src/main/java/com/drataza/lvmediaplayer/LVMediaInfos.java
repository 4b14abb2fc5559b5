/*
 * Holds the video and audio stream properties of one media file as public int fields that any code
 * can read or write directly. The class has no behavior beyond its constructor, which stores each
 * argument unchanged.
 */
package com.drataza.lvmediaplayer;

/**
 * Stream properties of a media file. LVMediaMetadataRetriever builds it zero-filled and the native
 * side overwrites the fields by name.
 */
public class LVMediaInfos {
	public int videoWidth;
	public int videoHeight;
	public int videoCodec;
	public int videoBitrate;
	public int videoFrameRate;
	public int audioCodec;
	public int audioBitrate;
	public int audioChannels;
	public int audioSampleRate;
	public int audioTrackCount;
	public int subtitleTrackCount;

	/**
	 * Parameters follow the field declaration order, so a positional call must list its values in
	 * exactly that order; no range or consistency check is made.
	 */
	public LVMediaInfos(int videoWidth, int videoHeight, int videoCodec, int videoBitrate, int videoFrameRate,
			int audioCodec, int audioBitrate, int audioChannels, int audioSampleRate, int audioTrackCount,
			int subtitleTrackCount) {
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		this.videoCodec = videoCodec;
		this.videoBitrate = videoBitrate;
		this.videoFrameRate = videoFrameRate;
		this.audioCodec = audioCodec;
		this.audioBitrate = audioBitrate;
		this.audioChannels = audioChannels;
		this.audioSampleRate = audioSampleRate;
		this.audioTrackCount = audioTrackCount;
		this.subtitleTrackCount = subtitleTrackCount;
	}
}
