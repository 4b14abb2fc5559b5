/*
 * Models a swim lane read from JSON: a label, a SwimLaneContent for the main items, a separate
 * list of left items with their own label, and a source string. Unknown keys are ignored.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SwimLaneComponent extends Component {

	private static final long serialVersionUID = 1175054864462230478L;
	@JsonProperty("label")
	protected String label;
	@JsonProperty("content")
	protected SwimLaneContent content;
	/**
	 * Left items are a plain list of SwimLaneItem kept outside the content object, so they carry
	 * no totalCount or nextPage of their own.
	 */
	@JsonProperty("leftItems")
	protected ArrayList<SwimLaneItem> leftItems;
	@JsonProperty("leftLabel")
	protected String leftLabel;
	@JsonProperty("source")
	protected String source;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public SwimLaneContent getContent() {
		return content;
	}

	public void setContent(SwimLaneContent content) {
		this.content = content;
	}

	public ArrayList<SwimLaneItem> getLeftItems() {
		return leftItems;
	}

	public void setLeftItems(ArrayList<SwimLaneItem> leftItems) {
		this.leftItems = leftItems;
	}

	public String getLeftLabel() {
		return leftLabel;
	}

	public void setLeftLabel(String leftLabel) {
		this.leftLabel = leftLabel;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

}
