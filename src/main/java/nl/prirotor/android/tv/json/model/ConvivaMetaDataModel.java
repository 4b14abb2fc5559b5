/*
 * Playback metadata made of seven strings: channel, show, genre, player version, parental
 * guidance, streamer host and device ID, each bound to the JSON key of the same name.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConvivaMetaDataModel extends Component {

	private static final long serialVersionUID = 214849591386735252L;

	/**
	 * Every field is a String, so values such as the player version are kept as text, and any key
	 * missing from the JSON leaves its field null.
	 */
	@JsonProperty("channel")
	protected String channel;

	@JsonProperty("show")
	protected String show;

	@JsonProperty("genre")
	protected String genre;

	@JsonProperty("playerVersion")
	protected String playerVersion;

	@JsonProperty("parentalGuidance")
	protected String parentalGuidance;

	@JsonProperty("streamerHost")
	protected String streamerHost;
	
	@JsonProperty("deviceID")
	protected String deviceID;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getPlayerVersion() {
		return playerVersion;
	}

	public void setPlayerVersion(String playerVersion) {
		this.playerVersion = playerVersion;
	}

	public String getParentalGuidance() {
		return parentalGuidance;
	}

	public void setParentalGuidance(String parentalGuidance) {
		this.parentalGuidance = parentalGuidance;
	}

	public String getStreamerHost() {
		return streamerHost;
	}

	public void setStreamerHost(String streamerHost) {
		this.streamerHost = streamerHost;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

}
