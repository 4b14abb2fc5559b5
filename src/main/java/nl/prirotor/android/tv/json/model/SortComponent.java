package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One sort option of a grid. Each option carries its own content, so switching sort order needs
 * no request. The inherited component value names the grid type (for example a catch-up grid).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SortComponent extends Component {

	private static final long serialVersionUID = 2398206739400477150L;
	@JsonProperty("label")
	protected String label;
	/**
	 * "default" is a Java keyword, so the field is isDefault and the key is bound here. A missing
	 * key reads as false.
	 */
	@JsonProperty("default")
	protected boolean isDefault;
	@JsonProperty("content")
	protected SwimLaneContent content;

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

	public SwimLaneContent getContent() {
		return content;
	}

	public void setContent(SwimLaneContent content) {
		this.content = content;
	}

}
