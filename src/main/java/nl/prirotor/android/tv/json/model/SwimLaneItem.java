/*
 * Data holder that Jackson fills from JSON. Each annotated field takes the value under the key
 * named in its @JsonProperty, and the getters and setters only read and write those fields. Keys
 * missing from the JSON leave Java defaults: null for the String, Float and ActionComponent
 * fields, false for the booleans, and 0 for progress.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;
import nl.prirotor.android.tv.model.Channel;

public class SwimLaneItem extends Component {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 5361142555974474054L;
    @JsonProperty("label")
    protected String label;
    @JsonProperty("removeURL")
    protected String removeURL;
    @JsonProperty("rating")
    protected Float rating;
    @JsonProperty("descriptionLabel")
    protected String descriptionLabel;
    @JsonProperty("detailLabel")
    protected String detailLabel;
    /**
     * The JSON key is "endTimeLabel" while the field is endTime, so renaming the field does not
     * change which key it binds to.
     */
    @JsonProperty("endTimeLabel")
    protected String endTime;
    /**
     * Bound to "startTimeLabel", not "startTime"; the mapping comes from the annotation alone.
     */
    @JsonProperty("startTimeLabel")
    protected String startTime;
    @JsonProperty("image")
    protected String image;
    @JsonProperty("action")
    protected ActionComponent action;
    @JsonProperty("highlighted")
    protected boolean highlighted;
    @JsonProperty("priceLabel")
    protected String priceLabel;
    @JsonProperty("showSeriesIcon")
    protected boolean showSeriesIcon;
    @JsonProperty("menuIdentifier")
    protected String menuIdentifier;
    @JsonProperty("channelIcon")
    protected String channelIcon;
    /**
     * Plain int with no range check here; a missing "progress" key gives 0.
     */
    @JsonProperty("progress")
    protected int progress;
    @JsonProperty("nonPlayIcon")
    protected boolean nonPlayIcon;
    @JsonProperty("playIcon")
    protected boolean playIcon;
    /**
     * The key's capitalisation ("GAMetaData") differs from the field name, and only the annotation
     * links them.
     */
    @JsonProperty("GAMetaData")
    protected String gaMetadata;
    @JsonProperty("showMyPrimeIcon")
    protected boolean showMyPrimeIcon;

    protected Channel channel;
    protected CarouselItem tip;

    /**
     * @return the rating
     */
    public Float getRating() {
        // Returns null when neither the JSON nor setRating has given a value, so callers must
        // check before unboxing.
        return rating;
    }

    /**
     * @param rating the rating to set
     */
    public void setRating(float rating) {
        // The primitive argument is autoboxed, so this setter can never put rating back to null.
        this.rating = rating;
    }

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
     * @return the image
     */
    public String getImage() {
        return image;
    }

    /**
     * @param image the image to set
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * @return the removeURL
     */
    public String getRemoveURL() {
        return removeURL;
    }

    /**
     * @param removeURL the removeURL to set
     */
    public void setRemoveURL(String removeURL) {
        this.removeURL = removeURL;
    }

    /**
     * @return the action
     */
    public ActionComponent getAction() {
        return action;
    }

    /**
     * @param action the action to set
     */
    public void setAction(ActionComponent action) {
        this.action = action;
    }

    /**
     * @return the highlighted
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * @param highlighted the highlighted to set
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public String getMenuIdentifier() {
        return menuIdentifier;
    }

    public void setMenuIdentifier(String menuIdentifier) {
        this.menuIdentifier = menuIdentifier;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    public void setChannelIcon(String channelIcon) {
        this.channelIcon = channelIcon;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(final String endTime) {
        // Stores its argument in startTime; getEndTime and setEndTime use the separate endTime
        // field.
        this.startTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(final String endTime) {
        this.endTime = endTime;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(final int progress) {
        this.progress = progress;
    }

    /**
     * @return the detailLabel
     */
    public String getDetailLabel() {
        return detailLabel;
    }

    /**
     * @param detailLabel the detailLabel to set
     */
    public void setDetailLabel(String detailLabel) {
        this.detailLabel = detailLabel;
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
     * @return the showSeriesIcon
     */
    public boolean getShowSeriesIcon() {
        // Uses a get prefix rather than is; the JSON key stays "showSeriesIcon" through the
        // field's annotation.
        return showSeriesIcon;
    }

    /**
     * @param isShowSeriesIcon the showSeriesIcon to set
     */
    public void setShowSeriesIcon(final boolean isShowSeriesIcon) {
        this.showSeriesIcon = isShowSeriesIcon;
    }

    public boolean isPlayIcon() {
        // playIcon and nonPlayIcon are separate flags, and nothing in this class keeps them from
        // both being true.
        return playIcon;
    }

    public void setPlayIcon(final boolean playIcon) {
        this.playIcon = playIcon;
    }

    public boolean isNonPlayIcon() {
        return nonPlayIcon;
    }

    public void setNonPlayIcon(boolean nonPlayIcon) {
        this.nonPlayIcon = nonPlayIcon;
    }

    public String getGaMetadata() {
        return gaMetadata;
    }

    public void setGaMetadata(String gaMetadata) {
        this.gaMetadata = gaMetadata;
    }

    /**
     * @return the showMyPrimeIcon
     */
    public boolean getShowMyPrimeIcon() {
        return showMyPrimeIcon;
    }

    /**
     * @param showMyPrimeIcon the showMyPrimeIcon to set
     */
    public void setShowMyPrimeIcon(final boolean showMyPrimeIcon) {
        this.showMyPrimeIcon = showMyPrimeIcon;
    }
}
