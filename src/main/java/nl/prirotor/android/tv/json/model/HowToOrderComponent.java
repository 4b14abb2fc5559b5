/*
 * Maps a how-to-order JSON object onto a label, a content title label and an action. Its action is
 * typed as HowToOrderActionComponent, so the nested action object is deserialized into that class
 * rather than into the ActionComponent used by the hero and menu models.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class HowToOrderComponent extends Component {

	private static final long serialVersionUID = -3590074300274262578L;
	@JsonProperty("label")
	protected String label;
	@JsonProperty("action")
	protected HowToOrderActionComponent action;
	@JsonProperty("contentTitleLabel")
	protected String contentTitleLabel;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public HowToOrderActionComponent getAction() {
		return action;
	}

	public void setAction(HowToOrderActionComponent action) {
		this.action = action;
	}

	public String getContentTitleLabel() {
		return contentTitleLabel;
	}

	public void setContentTitleLabel(String contentTitleLabel) {
		this.contentTitleLabel = contentTitleLabel;
	}
}
