package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Grid content, type id "sort" in Content. It holds the sort options, each with its own
 * content. Inside a content selector, label and default name and preselect the option.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GridContainerComponent extends Content {

	private static final long serialVersionUID = -5719339042333948144L;
	@JsonProperty("label")
	protected String label;
	/**
	 * "default" is a Java keyword, so the field is isDefault and the key is bound here. A missing
	 * key reads as false.
	 */
	@JsonProperty("default")
	protected boolean isDefault;
	@JsonProperty("sortOptions")
	protected ArrayList<SortComponent> sortOptions;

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

	public ArrayList<SortComponent> getSortOptions() {
		return sortOptions;
	}

	public void setSortOptions(ArrayList<SortComponent> sortOptions) {
		this.sortOptions = sortOptions;
	}

}
