package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One filter of a folder in the folder browser. Its action URL loads the filtered content.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterComponent extends Component {

	private static final long serialVersionUID = -8441653871843651838L;
	@JsonProperty("label")
	protected String label;
	/**
	 * "default" is a Java keyword, so the field is isDefault and the key is bound here. A missing
	 * key reads as false.
	 */
	@JsonProperty("default")
	protected boolean isDefault;
	@JsonProperty("action")
	protected ActionComponent action;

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

	public ActionComponent getAction() {
		return action;
	}

	public void setAction(ActionComponent action) {
		this.action = action;
	}

}
