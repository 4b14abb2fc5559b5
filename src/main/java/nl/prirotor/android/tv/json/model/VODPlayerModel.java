package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * VODPlayer component converter class.
 */
public class VODPlayerModel extends Component {

    /**
     * Fixed so serialized instances stay readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -8577846178283335299L;
    @JsonProperty("descriptionLabel")
    protected String descriptionLabel;
    @JsonProperty("label")
    protected String label;
    /**
     * Held as a plain string. Nothing here checks that it is a well-formed URL.
     */
    @JsonProperty("streamSessionURL")
    protected String streamSessionURL;
    /**
     * Nested model that stays null when "convivaMetaData" is absent.
     */
    @JsonProperty("convivaMetaData")
    protected ConvivaMetaDataModel convivaMetaData;
    /**
     * The field name matches the JSON key's capitals. The setter below assigns it without "this."
     * because its parameter name differs in case.
     */
    @JsonProperty("GAMetaData")
    protected String GAMetaData;
    /**
     * Stays null when the JSON has no "bookmark", so callers must handle playback with no saved
     * position.
     */
    @JsonProperty("bookmark")
    protected BookmarkModel bookmark;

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
     * @return the streamSessionURL
     */
    public String getStreamSessionURL() {
        return streamSessionURL;
    }

    /**
     * @param streamSessionURL the streamSessionURL to set
     */
    public void setStreamSessionURL(String streamSessionURL) {
        this.streamSessionURL = streamSessionURL;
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
     * @return the convivaMetaData
     */
    public ConvivaMetaDataModel getConvivaMetaData() {
        return convivaMetaData;
    }

    /**
     * @param convivaMetaData the convivaMetaData to set
     */
    public void setConvivaMetaData(ConvivaMetaDataModel convivaMetaData) {
        this.convivaMetaData = convivaMetaData;
    }

    /**
     * @return the gAMetaData
     */
    public String getGAMetaData() {
        return GAMetaData;
    }

    /**
     * @param gAMetaData the gAMetaData to set
     */
    public void setGAMetaData(String gAMetaData) {
        GAMetaData = gAMetaData;
    }

    /**
     * @return the bookmark
     */
    public BookmarkModel getBookmark() {
        return bookmark;
    }

    /**
     * @param bookmark the bookmark to set
     */
    public void setBookmark(BookmarkModel bookmark) {
        this.bookmark = bookmark;
    }

}
