/*
 * Holds the fields read from one hero JSON object: four display strings, a button label and a
 * nested ActionComponent, each bound to the JSON key of the same name. Keys the class does not
 * declare are skipped during deserialization instead of failing it, and each field has a plain
 * getter and setter pair.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HeroComponent extends Component {

	private static final long serialVersionUID = -1377568702425604030L;
	@JsonProperty("label")
	protected String label;

	@JsonProperty("detailLabel")
	protected String detailLabel;
	@JsonProperty("priceLabel")
	protected String priceLabel;
	/**
	 * Kept as the raw string from the background key; nothing here checks or converts it.
	 */
	@JsonProperty("background")
	protected String background;
	@JsonProperty("buttonLabel")
	protected String buttonLabel;
	@JsonProperty("action")
	protected ActionComponent action;
	
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDetailLabel() {
		return detailLabel;
	}

	public void setDetailLabel(String detailLabel) {
		this.detailLabel = detailLabel;
	}

	public String getPriceLabel() {
		return priceLabel;
	}

	public void setPriceLabel(String priceLabel) {
		this.priceLabel = priceLabel;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getButtonLabel() {
		return buttonLabel;
	}

	public void setButtonLabel(String buttonLabel) {
		this.buttonLabel = buttonLabel;
	}

	public ActionComponent getAction() {
		return action;
	}

	public void setAction(ActionComponent action) {
		this.action = action;
	}

}
