package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One category of the watch list. Its items wrap the swim-lane content shown for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WatchListCategoriesModel extends Component {

	private static final long serialVersionUID = 2430082004476405367L;
	@JsonProperty("label")
	protected String label;
	/**
	 * "default" is a Java keyword, so the field is isDefault and the key is bound here. A missing
	 * key reads as false.
	 */
	@JsonProperty("default")
	protected boolean isDefault;
	@JsonProperty("items")
	protected WatchListItem items;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public WatchListItem getItems() {
		return items;
	}

	public void setItems(WatchListItem items) {
		this.items = items;
	}

}
