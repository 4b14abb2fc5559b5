package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Header block of a theme page, bound from JSON by Jackson through the keys below.
 */
public class ThemeHeaderComponent extends Component {

    /**
     * Fixed so serialized instances stay readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 6906706199486051595L;

    @JsonProperty("label")
    protected String label;
    @JsonProperty("descriptionLabel")
    protected String descriptionLabel;
    @JsonProperty("summationLabel")
    protected String summationLabel;
    @JsonProperty("priceLabel")
    protected String priceLabel;
    /**
     * JSON key "background" fills backgroundImageUrl. Keep the key string if the field is renamed.
     */
    @JsonProperty("background")
    protected String backgroundImageUrl;
    /**
     * A nested component that stays null when "howToOrderButton" is absent.
     */
    @JsonProperty("howToOrderButton")
    protected HowToOrderComponent howToOrderButton;

    /**
     * Kept as a raw string. This class accepts any value and checks none.
     */
    @JsonProperty("gravity")
    protected String gravity;

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @return the descriptionLabel
     */
    public String getDescriptionLabel() {
        return descriptionLabel;
    }

    /**
     * @param descriptionLabel the descriptionLabel to set
     */
    public void setDescriptionLabel(String descriptionLabel) {
        this.descriptionLabel = descriptionLabel;
    }

    /**
     * @return the summationLabel
     */
    public String getSummationLabel() {
        return summationLabel;
    }

    /**
     * @param summationLabel the summationLabel to set
     */
    public void setSummationLabel(String summationLabel) {
        this.summationLabel = summationLabel;
    }

    /**
     * @return the priceLabel
     */
    public String getPriceLabel() {
        return priceLabel;
    }

    /**
     * @param priceLabel the priceLabel to set
     */
    public void setPriceLabel(String priceLabel) {
        this.priceLabel = priceLabel;
    }

    /**
     * @return the backgroundImageUrl
     */
    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    /**
     * @param backgroundImageUrl the backgroundImageUrl to set
     */
    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    /**
     * @return the howToOrderButton
     */
    public HowToOrderComponent getHowToOrderButton() {
        return howToOrderButton;
    }

    /**
     * @param howToOrderButton the howToOrderButton to set
     */
    public void setHowToOrderButton(final HowToOrderComponent howToOrderButton) {
        this.howToOrderButton = howToOrderButton;
    }

    public String getGravity() {
        return gravity;
    }

    public void setGravity(final String gravity) {
        this.gravity = gravity;
    }
}
