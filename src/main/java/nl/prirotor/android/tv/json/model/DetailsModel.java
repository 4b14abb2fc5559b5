/*
 * Data for one media item's detail page, read from JSON: labels, poster and thumb URLs, a star
 * rating, play, trailer, watchlist, how-to-order and share controls, indicator icons,
 * descriptions, extra detail items, a related swimlane, and episode or sequel selectors. The
 * fields are plain holders, and the getters and setters hand back or replace the stored references
 * directly. Missing keys leave object fields null and boolean fields false.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DetailsModel extends Component {

	private static final long serialVersionUID = 2702828817942420608L;

    @JsonProperty("label")
    protected String label;

    @JsonProperty("mediaDetail")
    protected MediaDetail mediaDetail;
    
    /**
     * The JSON key "GAMetaData" differs in case from the field name, so this annotation is what
     * binds the two; the accessors are getGaMetaData and setGaMetaData.
     */
    @JsonProperty("GAMetaData")
    protected String gaMetaData;

    @JsonProperty("posterURL")
    protected String posterURL;

    @JsonProperty("starRating")
    protected StartRatingComponent starRating;

    @JsonProperty("watchlistButton")
    protected WatchlistButtonComponent watchlistButton;

    /**
     * The trailer and play buttons share the PlayButtonComponent type; only the JSON key tells
     * them apart.
     */
    @JsonProperty("trailerButton")
    protected PlayButtonComponent trailerButton;

    @JsonProperty("playButton")
    protected PlayButtonComponent playButton;

    /**
     * This is null when the key is absent, so callers must check it before iterating.
     */
    @JsonProperty("indicatorIcons")
    protected ArrayList<IndicatorIconsComponent> indicatorIcons;

    @JsonProperty("shortDescriptionLabel")
    protected String shortDescriptionLabel;

    @JsonProperty("descriptionLabel")
    protected String descriptionLabel;

    @JsonProperty("content")
    protected ExtraDetailsComponent content;

    @JsonProperty("relatedSwimlane")
    protected SwimLaneComponent relatedSwimlane;

    @JsonProperty("howToOrderButton")
    protected HowToOrderComponent howToOrderButton;

    @JsonProperty("priceLabel")
    protected String priceLabel;

    /**
     * The JSON key "episodeSelector" binds to the field episodSelector, and its accessors keep
     * that spelling: getEpisodSelector and setEpisodSelector.
     */
    @JsonProperty("episodeSelector")
    protected EpisodeSelectorComponent episodSelector;

    /**
     * The field name starts with a capital letter, so setSequelSelector can assign it without
     * "this." because its parameter differs in case.
     */
    @JsonProperty("sequelSelector")
    protected SequelSelectorComponent SequelSelector;

    @JsonProperty("share")
    protected ShareComponent share;
    
    @JsonProperty("thumbURL")
    protected String thumbURL;

    /**
     * The playIcon and nonPlayIcon flags are set independently from the JSON, and nothing in this
     * class keeps them exclusive; nonPlayReason carries accompanying text.
     */
    @JsonProperty("playIcon")
    protected boolean playIcon;
    
    @JsonProperty("nonPlayIcon")
    protected boolean nonPlayIcon;
    
    @JsonProperty("nonPlayReason")
    protected String nonPlayReason;
    
    /**
     * The getter for this flag is getShowMyPrimeIcon rather than an "is" form; the field
     * annotation still fixes the JSON key as "showMyPrimeIcon".
     */
    @JsonProperty("showMyPrimeIcon")
    protected boolean showMyPrimeIcon;
    
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public EpisodeSelectorComponent getEpisodSelector() {
        return episodSelector;
    }

    public void setEpisodSelector(EpisodeSelectorComponent episodSelector) {
        this.episodSelector = episodSelector;
    }

    public SequelSelectorComponent getSequelSelector() {
        return SequelSelector;
    }

    public void setSequelSelector(SequelSelectorComponent sequelSelector) {
        SequelSelector = sequelSelector;
    }

    public MediaDetail getMediaDetail() {
        return mediaDetail;
    }

    public void setMediaDetail(MediaDetail mediaDetail) {
        this.mediaDetail = mediaDetail;
    }

    public String getPosterURL() {
        return posterURL;
    }

    public void setPosterURL(String posterURL) {
        this.posterURL = posterURL;
    }

    public StartRatingComponent getStarRating() {
        return starRating;
    }

    public void setStarRating(StartRatingComponent starRating) {
        this.starRating = starRating;
    }

    public WatchlistButtonComponent getWatchlistButton() {
        return watchlistButton;
    }

    public void setWatchlistButton(WatchlistButtonComponent watchlistButton) {
        this.watchlistButton = watchlistButton;
    }

    public PlayButtonComponent getTrailerButton() {
        return trailerButton;
    }

    public void setTrailerButton(PlayButtonComponent trailerButton) {
        this.trailerButton = trailerButton;
    }

    public PlayButtonComponent getPlayButton() {
        return playButton;
    }

    public void setPlayButton(PlayButtonComponent playButton) {
        this.playButton = playButton;
    }

    public String getShortDescriptionLabel() {
        return shortDescriptionLabel;
    }

    public void setShortDescriptionLabel(String shortDescriptionLabel) {
        this.shortDescriptionLabel = shortDescriptionLabel;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this model.
     */
    public ArrayList<IndicatorIconsComponent> getIndicatorIcons() {
        return indicatorIcons;
    }

    public void setIndicatorIcons(ArrayList<IndicatorIconsComponent> indicatorIcons) {
        this.indicatorIcons = indicatorIcons;
    }

    public String getDescriptionLabel() {
        return descriptionLabel;
    }

    public void setDescriptionLabel(String descriptionLabel) {
        this.descriptionLabel = descriptionLabel;
    }

    public ExtraDetailsComponent getContent() {
        return content;
    }

    public void setContent(ExtraDetailsComponent content) {
        this.content = content;
    }

    public SwimLaneComponent getRelatedSwimlane() {
        return relatedSwimlane;
    }

    public void setRelatedSwimlane(SwimLaneComponent relatedSwimlane) {
        this.relatedSwimlane = relatedSwimlane;
    }


    public String getPriceLabel() {
        return priceLabel;
    }

    public void setPriceLabel(String pricelabel) {
        this.priceLabel = pricelabel;
    }
    public HowToOrderComponent getHowToOrderButton() {
        return howToOrderButton;
    }

    public void setHowToOrderButton(HowToOrderComponent howToOrderButton) {
        this.howToOrderButton = howToOrderButton;
    }
    public String getThumbURL() {
        return thumbURL;
    }

    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }
    public ShareComponent getShare() {
        return share;
    }

    public void setShare(ShareComponent share) {
        this.share = share;
    }

	/**
	 * @return the playIcon
	 */
	public boolean isPlayIcon() {
		return playIcon;
	}

	/**
	 * @param playIcon the playIcon to set
	 */
	public void setPlayIcon(boolean playIcon) {
		this.playIcon = playIcon;
	}

	/**
	 * @return the nonPlayIcon
	 */
	public boolean isNonPlayIcon() {
		return nonPlayIcon;
	}

	/**
	 * @param nonPlayIcon the nonPlayIcon to set
	 */
	public void setNonPlayIcon(boolean nonPlayIcon) {
		this.nonPlayIcon = nonPlayIcon;
	}

	/**
	 * @return the gaMetaData
	 */
	public String getGaMetaData() {
		return gaMetaData;
	}

	/**
	 * @param gaMetaData the gaMetaData to set
	 */
	public void setGaMetaData(String gaMetaData) {
		this.gaMetaData = gaMetaData;
	}

	/**
	 * @return the nonPlayReason
	 */
	public String getNonPlayReason() {
		return nonPlayReason;
	}

	/**
	 * @param nonPlayReason the nonPlayReason to set
	 */
	public void setNonPlayReason(String nonPlayReason) {
		this.nonPlayReason = nonPlayReason;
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
	public void setShowMyPrimeIcon(boolean showMyPrimeIcon) {
		this.showMyPrimeIcon = showMyPrimeIcon;
	}

}
