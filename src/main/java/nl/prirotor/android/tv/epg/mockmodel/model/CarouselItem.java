package nl.prirotor.android.tv.epg.mockmodel.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One item of a carousel: either a TV tip (a featured program, with channel icon and start and end
 * time) or an on-demand asset (with asset id, asset type and genre image). It is Serializable, so
 * it can travel in intent extras and inside JSON model components.
 */
public class CarouselItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Asset id of an on-demand item; TV tips leave it null.
     */
    private String id;
    private String text;
    private String description;
    private String imageUrl;
    private String thumbURL;
    private String channelIconUrl;
    private Date startTime;
    private Date endTime;
    private String assetType;
    /**
     * Drawable id of the asset's genre; null when the asset has no genre image.
     */
    private Integer genreImageResource;
    /**
     * True for a TV tip, false for an on-demand asset.
     */
    private boolean tip;
    /**
     * True when the item belongs to the TV guide carousel rather than the on-demand one.
     */
    private boolean tvGidsCarousel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbURL() {
        return thumbURL;
    }

    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }

    public String getChannelIconUrl() {
        return channelIconUrl;
    }

    public void setChannelIconUrl(String channelIconUrl) {
        this.channelIconUrl = channelIconUrl;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public Integer getGenreImageResource() {
        return genreImageResource;
    }

    public void setGenreImageResource(Integer genreImageResource) {
        this.genreImageResource = genreImageResource;
    }

    public boolean isTip() {
        return tip;
    }

    public void setTip(boolean tip) {
        this.tip = tip;
    }

    public void setTvGidsCarousel(boolean tvGidsCarousel) {
        this.tvGidsCarousel = tvGidsCarousel;
    }
}
