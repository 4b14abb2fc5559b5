package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One category of a VOD search result. The default category is shown first.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResultCategoriesModel extends Component {

	private static final long serialVersionUID = 7836865861747454338L;
	@JsonProperty("label")
	protected String label;
	/**
	 * "default" is a Java keyword, so the field is isDefault and the key is bound here. A missing
	 * key reads as false.
	 */
	@JsonProperty("default")
	protected boolean isDefault;
	@JsonProperty("results")
	protected SwimLaneComponent results;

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

	public SwimLaneComponent getResults() {
		return results;
	}

	public void setResults(SwimLaneComponent results) {
		this.results = results;
	}

}
