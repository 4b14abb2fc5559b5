/*
 * Groups two SearchComponent settings, one under the vod key and one under tvguide, and MenuModel
 * reads it from its searchModes key. Either field stays null when its key is absent.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SearchModeComponent extends Component {

	private static final long serialVersionUID = -53269692665904395L;
	@JsonProperty("vod")
	private SearchComponent vod;
	@JsonProperty("tvguide")
	private SearchComponent tvGuide;

	public SearchComponent getTvGuide() {
		return tvGuide;
	}

	public void setTvGuide(SearchComponent tvGuide) {
		this.tvGuide = tvGuide;
	}

	public SearchComponent getVod() {
		return vod;
	}

	public void setVod(SearchComponent vod) {
		this.vod = vod;
	}

}
