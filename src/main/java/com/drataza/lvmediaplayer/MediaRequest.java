package com.drataza.lvmediaplayer;

/**
 * A client's request to LVMediaMetadataRetrieverService, sent as the obj of a Message: the file to
 * scan and an id that comes back in the reply's arg1.
 */
public class MediaRequest {

	private final long requestId;
	private final String filePath;

	public MediaRequest(long requestId, String filePath) {
		this.requestId = requestId;
		this.filePath = filePath;
	}

	public long getRequestId() {
		return requestId;
	}

	public String getFilePath() {
		return filePath;
	}
}
