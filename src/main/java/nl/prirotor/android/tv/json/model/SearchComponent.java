package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One search mode of the menu: its label and the action whose URL is the search endpoint.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchComponent extends Component {

	private static final long serialVersionUID = -6064959455344925869L;
	@JsonProperty("label")
	protected String label;
	@JsonProperty("action")
	protected ActionComponent action;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public ActionComponent getAction() {
		return action;
	}

	public void setAction(ActionComponent action) {
		this.action = action;
	}

}
