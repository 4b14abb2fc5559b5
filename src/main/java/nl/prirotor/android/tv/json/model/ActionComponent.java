package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;
import nl.prirotor.android.tv.model.Channel;

/**
 * An action target read from JSON. Unknown keys are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActionComponent extends Component {

    /**
     * Changing this value makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = -5481809910175017876L;

    @JsonProperty("url")
    private String url;
    
    @JsonProperty("lookID")
    private String lookID;
    
    /**
     * Never read from or written to JSON; only the setters fill channel and tip. They are not
     * transient, so both still go into Java serialization.
     */
    @JsonIgnore
    private Channel channel;
    
    @JsonIgnore
    private CarouselItem tip;
    
    @JsonProperty("watchlistURL")
    private String watchlistURL;
    
    @JsonProperty("query")
    private String query;
    
    @JsonProperty("searchMode")
    private String searchMode;
    

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

	/**
	 * @return the lookID
	 */
	public String getLookID() {
		return lookID;
	}

	/**
	 * @param lookID the lookID to set
	 */
	public void setLookID(String lookID) {
		this.lookID = lookID;
	}

	/**
	 * @return the channel
	 */
	public Channel getChannel() {
		return channel;
	}

	/**
	 * @param channel the channel to set
	 */
	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	/**
	 * @return the tip
	 */
	public CarouselItem getTip() {
		return tip;
	}

	/**
	 * @param tip the tip to set
	 */
	public void setTip(CarouselItem tip) {
		this.tip = tip;
	}

	/**
	 * @return the watchlistURL
	 */
	public String getWatchlistURL() {
		return watchlistURL;
	}

	/**
	 * @param watchlistURL the watchlistURL to set
	 */
	public void setWatchlistURL(String watchlistURL) {
		this.watchlistURL = watchlistURL;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getSearchMode() {
		return searchMode;
	}

	public void setSearchMode(String searchMode) {
		this.searchMode = searchMode;
	}
}
