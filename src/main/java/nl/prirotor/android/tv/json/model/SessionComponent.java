/*
 * Holds one session from JSON: its identifier under the id key, stored as sessionId, and a
 * PlayListModel under the capitalised Playlist key. SessionModel wraps it under its Session key.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SessionComponent extends Component {

	private static final long serialVersionUID = -8577846178283335299L;
	@JsonProperty("Playlist")
	protected PlayListModel playlist;
	@JsonProperty("id")
	protected String sessionId;

	public PlayListModel getPlaylist() {
		return playlist;
	}

	public void setPlaylist(PlayListModel playlist) {
		this.playlist = playlist;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
