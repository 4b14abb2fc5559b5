/*
 * Models one season read from JSON: a full and a short label, a selected flag and its episodes as
 * a list of MediaDetailItem, with unknown keys ignored.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SeasonModel extends Component {

	private static final long serialVersionUID = -5158075466998795932L;
	@JsonProperty("label")
	protected String label;
	@JsonProperty("shortLabel")
	protected String shortLabel;
	@JsonProperty("episodes")
	protected ArrayList<MediaDetailItem> episodes;
	/**
	 * The season's own flag, separate from the selected flags of its episodes; it is false
	 * whenever the key is absent.
	 */
	@JsonProperty("selected")
	protected boolean selected;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getShortLabel() {
		return shortLabel;
	}

	public void setShortLabel(String shortLabel) {
		this.shortLabel = shortLabel;
	}

	public ArrayList<MediaDetailItem> getEpisodes() {
		return episodes;
	}

	public void setEpisodes(ArrayList<MediaDetailItem> episodes) {
		this.episodes = episodes;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
