/*
 * Holds the display data of one on-demand catalogue item, set through setters or the four-argument
 * constructor, plus an optional ITVAsset with further details. The poster, thumbnail and trailer
 * getters turn a relative path into a full URL by prepending a prefix from
 * PrirotorDataManagerFactory.getInstance(), and write the result back into the field. Identity
 * rests on id alone, so equals and hashCode treat two items with the same id as one item whatever
 * their other fields hold.
 */
package nl.prirotor.android.tv.epg.mockmodel.model;

import java.util.Date;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.DateUtils;
import nl.prirotor.android.utils.StringUtils;

public final class OnDemandItem {

    private int id;
    private ITVAssetTypeEnum type;
    private String posterUrl;
    private String title;
    private String thumbUrl;
    private String year;
    private String directors;
    private String trailerUrl;
    private String seasonNumber;
    private String actors;
    private List<String> packageNames;
    private List<String> parentalGuidance;
    private Date premierDate;

    private ITVAsset assetDetails;

    public int getGenrePlaceHolder() {
		return genrePlaceHolder;
	}

	public void setGenrePlaceHolder(int genrePlaceHolder) {
		this.genrePlaceHolder = genrePlaceHolder;
	}

	/**
	 * Declared below its accessors; the four-argument constructor sets it, and it stays 0 with the
	 * no-argument one.
	 */
	private int genrePlaceHolder;

    public OnDemandItem() {
    }

    public OnDemandItem(int id, int genrePlaceHolder, ITVAssetTypeEnum type, String title) {
        this.id = id;
        this.genrePlaceHolder = genrePlaceHolder;
        this.type = type;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ITVAssetTypeEnum getType() {
        return type;
    }

    public void setType(ITVAssetTypeEnum type) {
        this.type = type;
    }

    public String getPosterUrl() {
        // A value that isn't already a valid URL is treated as a path: the poster prefix is
        // prepended and stored back into posterUrl, so a later call that sees a valid URL returns
        // it unchanged; for example prefix P and path a.jpg give Pa.jpg.
        if(!AppUtils.isValidUrl(posterUrl)) {
            posterUrl = PrirotorDataManagerFactory.getInstance().getAssetPosterURLPrefix() + posterUrl;
        }
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbURL() {
        // Same rule as the poster, with the thumbnail prefix.
        if(!AppUtils.isValidUrl(thumbUrl)) {
            thumbUrl = PrirotorDataManagerFactory.getInstance().getAssetThumbURLPrefix()+ thumbUrl;
        }
        return thumbUrl;
    }

    public void setThumbURL(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getYear() {
    	return year;
    }
    public void setYear(String year) {
    	this.year = year;
    }

    /**
     * Returns the title alone, so a list that shows items through toString displays just the
     * title, or null when none was set.
     */
    @Override
    public String toString() {
    	return this.title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OnDemandItem that = (OnDemandItem) o;

        // Title, type and URLs take no part, so two items with id 7 are equal even if their titles
        // differ.
        if (id != that.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals, which also compares id alone.
        return id;
    }

    public String getDirectors() {
        return directors;
    }

    public void setDirectors(String directors) {
        this.directors = directors;
    }

    public String getTrailerUrl() {
        // Only a value that passes StringUtils.hasText gets the trailer prefix; any other value is
        // returned unchanged.
        if(StringUtils.hasText(trailerUrl) && !AppUtils.isValidUrl(trailerUrl)) {
        	trailerUrl = PrirotorDataManagerFactory.getInstance().getAssetTrailerURLPrefix()+ trailerUrl;
        }
        return trailerUrl;
    }

    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public ITVAsset getAssetDetails() {
        return assetDetails;
    }

    public void setAssetDetails(ITVAsset assetDetails) {
        this.assetDetails = assetDetails;
    }

    public List<String> getParentalGuidance() {
        return parentalGuidance;
    }

    public void setParentalGuidance(List<String> parentalGuidance) {
        this.parentalGuidance = parentalGuidance;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }

    public void setPackageNames(List<String> packageNames) {
        this.packageNames = packageNames;
    }

    public Date getPremierDate() {
        return premierDate;
    }

    /**
     * Takes a numeric time value rather than a Date and converts it with DateUtils; a null
     * argument leaves the current premierDate unchanged instead of clearing it.
     */
    public void setPremierDate(Double availableDate) {
        if (availableDate != null) {
            this.premierDate = DateUtils.getDateForAppleTime(availableDate);
        }
    }
}
