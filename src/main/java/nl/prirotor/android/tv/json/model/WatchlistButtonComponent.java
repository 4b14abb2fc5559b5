package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are skipped, so extra fields sent by the server do not make deserialization of
 * this button fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WatchlistButtonComponent extends Component {

    private static final long serialVersionUID = 1797925822364285296L;

    @JsonProperty("label")
    protected String label;
    /**
     * Defaults to false when the key is missing, so an absent flag reads as not on the watchlist.
     */
    @JsonProperty("partOfWatchlist")
    protected boolean partOfWatchlist;
    @JsonProperty("toggleWatchlistURL")
    protected String toggleWatchlistURL;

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
     * @return the partOfWatchlist
     */
    public boolean isPartOfWatchlist() {
        return partOfWatchlist;
    }

    /**
     * @param partOfWatchlist the partOfWatchlist to set
     */
    public void setPartOfWatchlist(boolean partOfWatchlist) {
        this.partOfWatchlist = partOfWatchlist;
    }

    /**
     * @return the toggleWatchlistURL
     */
    public String getToggleWatchlistURL() {
        return toggleWatchlistURL;
    }

    /**
     * @param toggleWatchlistURL the toggleWatchlistURL to set
     */
    public void setToggleWatchlistURL(String toggleWatchlistURL) {
        this.toggleWatchlistURL = toggleWatchlistURL;
    }

}
