package com.drataza.lvmediaplayer;

import android.graphics.Bitmap;

/**
 * What LVMediaMetadataRetrieverService sends back for one file, as the obj of its reply Message.
 * The thumbnail, media infos and DRM infos stay null when they could not be read.
 */
public class LVMediaMetadata {

	private int mediaDuration;
	private Bitmap mediaThumbnail;
	private LVMediaInfos mediaInfos;
	private DRMInfos mediaDRMInfos;

	public int getMediaDuration() {
		return mediaDuration;
	}

	public void setMediaDuration(int mediaDuration) {
		this.mediaDuration = mediaDuration;
	}

	public Bitmap getMediaThumbnail() {
		return mediaThumbnail;
	}

	public void setMediaThumbnail(Bitmap mediaThumbnail) {
		this.mediaThumbnail = mediaThumbnail;
	}

	public LVMediaInfos getMediaInfos() {
		return mediaInfos;
	}

	public void setMediaInfos(LVMediaInfos mediaInfos) {
		this.mediaInfos = mediaInfos;
	}

	public DRMInfos getMediaDRMInfos() {
		return mediaDRMInfos;
	}

	public void setMediaDRMInfos(DRMInfos mediaDRMInfos) {
		this.mediaDRMInfos = mediaDRMInfos;
	}
}
