/*
 * Holds a playlist as read from JSON: a list of AssetModel objects under the capitalised Asset key
 * and one ChannelModel under the Channel key. SessionComponent reaches it through its Playlist
 * key.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class PlayListModel extends Component {

	private static final long serialVersionUID = 4399679402421467840L;
	@JsonProperty("Asset")
	protected ArrayList<AssetModel> asset;
	@JsonProperty("Channel")
	protected ChannelModel channel;

	public ArrayList<AssetModel> getAsset() {
		return asset;
	}

	public void setAsset(ArrayList<AssetModel> asset) {
		this.asset = asset;
	}

	public ChannelModel getChannel() {
		return channel;
	}

	public void setChannel(ChannelModel channel) {
		this.channel = channel;
	}
}
