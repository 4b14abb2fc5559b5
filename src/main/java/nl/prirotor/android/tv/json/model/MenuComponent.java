/*
 * Represents one menu entry read from JSON: a label, an action, a search mode string, an
 * identifier and a default flag. MenuModel collects these in its items list.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuComponent extends Component {

	private static final long serialVersionUID = -3969392742394021626L;
	@JsonProperty("label")
	protected String label;
	@JsonProperty("action")
	protected ActionComponent action;
	/**
	 * The JSON key is default, a reserved word in Java, so the field is named isDefault and the
	 * annotation supplies the key; an absent key leaves it false.
	 */
	@JsonProperty("default")
	protected boolean isDefault;
	@JsonProperty("searchMode")
	protected String searchMode;
	@JsonProperty("identifier")
	protected String identifier;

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

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getSearchMode() {
		return searchMode;
	}

	public void setSearchMode(String searchMode) {
		this.searchMode = searchMode;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

}
