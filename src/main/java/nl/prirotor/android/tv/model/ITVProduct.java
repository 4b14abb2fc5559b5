/*
 * Describes a TV product, such as an episode or event, keyed by the server id. parse copies scalar
 * fields from JSON and converts three date strings to numeric timestamps. It creates
 * ITVProductPack link rows for every package id found locally, resolves the series, and finally
 * stores the product through the data manager. Each date exists in three forms: a persisted
 * Double, a cached Date that the Double's setter derives, and a raw String that only Jackson
 * binds. The package ids likewise appear both as a Jackson-bound list and as the link rows that
 * parse creates.
 */
package nl.prirotor.android.tv.model;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.prirotor.android.dao.impl.ITVProductsDAOImpl;
import nl.prirotor.android.data.PrirotorDataManager;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.PrirotorDBManagerFactory;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "ITVProducts", daoClass = ITVProductsDAOImpl.class)
public class ITVProduct extends PrirotorEntity {

    private static final long serialVersionUID = -2448471404991688794L;

    private static final String END_DATE = "endDate";

    private static final String DATE_AVAILABLE = "dateAvailable";

    private static final String PACKAGES = "package";

    private static final String EVENT_DATE = "eventDate";

    /**
     * Holds the same value as ITVASSET_SEASON_NUMBER_FIELD_NAME; both name the seasonNumber
     * column.
     */
    public static final String SEASON_NUMBER = "seasonNumber";

    public static final String ITVASSET_ID_FIELD_NAME = "assetId";

    public static final String ITVASSET_SEASON_NUMBER_FIELD_NAME = "seasonNumber";

    /**
     * Assigned from the JSON "id", not generated; it is also the indexed primary key.
     */
    @DatabaseField(index = true, id = true)
    private Integer id;

    @DatabaseField
    private String format;

    @DatabaseField
    private String title;

    @DatabaseField(useGetSet = true)
    @JsonIgnore
    private Double dateAvailable;

    /**
     * Not persisted, and only written by setDateAvailable. A null passed to that setter leaves
     * this value unchanged.
     */
    private Date dateAvailableObj;

    /**
     * The raw date text bound by Jackson and never stored; parse does not set it.
     */
    @JsonProperty(DATE_AVAILABLE)
    @DatabaseField(persisted = false)
    private String dateAvailableString;

    @DatabaseField
    private String itvPath;

    /**
     * Handled like dateAvailable: loaded through its setter, which refreshes endDateObj.
     */
    @DatabaseField(useGetSet = true)
    @JsonIgnore
    private Double endDate;

    private Date endDateObj;

    /**
     * Jackson-only raw text for the end date; it is not stored.
     */
    @JsonProperty(END_DATE)
    @DatabaseField(persisted = false)
    private String endDateString;

    /**
     * Required by parse, since getDouble throws when "price" is missing.
     */
    @DatabaseField
    private Double price;

    @DatabaseField
    private Integer runTime;

    @DatabaseField
    private String language;

    @DatabaseField
    private String description;

    @DatabaseField(columnName = SEASON_NUMBER)
    private Integer seasonNumber;

    @DatabaseField
    private Integer episodeNumber;

    @DatabaseField
    private String episodeName;

    @DatabaseField
    private String setList;

    /**
     * Handled like dateAvailable, with eventDateObj kept in step by the setter.
     */
    @DatabaseField(useGetSet = true)
    @JsonIgnore
    private Double eventDate;

    @JsonProperty(EVENT_DATE)
    @DatabaseField(persisted = false)
    private String eventDateString;

    private Date eventDateObj;

    /**
     * Indexed foreign column "assetId". Nothing in parse sets it; only setAssets does.
     */
    @DatabaseField(foreign = true, columnName = ITVASSET_ID_FIELD_NAME, index = true)
    private ITVAsset assets;

    /**
     * Foreign column for the series, filled by parse from the "itvSerie" id.
     */
    @DatabaseField(foreign = true)
    private ITVSeries series;

    /**
     * Neither persisted nor parsed; only its setter changes it.
     */
    private int genrePlaceHolder;

    /**
     * Package ids bound by Jackson and not stored. parse does not fill this list; it builds
     * ITVProductPack rows instead.
     */
    @DatabaseField(persisted = false)
    @JsonProperty(value = PACKAGES)
    private List<Integer> packages;

    public List<Integer> getPackages() {
        return packages;
    }

    public ITVProduct() {
        super();
    }

    /**
     * @param jsonObject
     * @throws JSONException
     * @throws ParseException
     */
    public ITVProduct(final JSONObject jsonObject) throws JSONException, ParseException {
        super(jsonObject);
    }

    /**
     * @return the id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(final Integer id) {
        this.id = id;
    }

    /**
     * @return the format
     */
    public String getFormat() {
        return format;
    }

    /**
     * @param format
     *            the format to set
     */
    public void setFormat(final String format) {
        this.format = format;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * @return the dateAvailable
     */
    public Double getDateAvailable() {
        return dateAvailable;
    }

    /**
     * @param dateAvailable
     *            the dateAvailable to set
     */
    public void setDateAvailable(final Double dateAvailable) {
        // The Double and its derived Date are updated together, so both getters agree after any
        // non-null set.
        this.dateAvailable = dateAvailable;
        if (dateAvailable != null) {
            this.dateAvailableObj = DateUtils.getDateForAppleTime(dateAvailable);
        }
    }

    /**
     * @return a copy of the dateAvailableObj
     */
    public Date getDateAvailableObj() {
        // Returns a clone so callers cannot change the cached Date in place.
        return dateAvailableObj != null ? (Date) dateAvailableObj.clone() : null;
    }

    /**
     * @return the endDate
     */
    public Double getEndDate() {
        return endDate;
    }

    /**
     * @param endDate
     *            the endDate to set
     */
    public void setEndDate(final Double endDate) {
        this.endDate = endDate;
        if (endDate != null) {
            this.endDateObj = DateUtils.getDateForAppleTime(endDate);
        }
    }

    /**
     * @return a copy of the endDateObj
     */
    public Date getEndDateObj() {
        return endDateObj != null ? (Date) endDateObj.clone() : null;
    }

    /**
     * @return the price
     */
    public Double getPrice() {
        return price;
    }

    /**
     * @param price
     *            the price to set
     */
    public void setPrice(final Double price) {
        this.price = price;
    }

    /**
     * @return the runTime
     */
    public Integer getRunTime() {
        return runTime;
    }

    /**
     * @param runTime
     *            the runTime to set
     */
    public void setRunTime(final Integer runTime) {
        this.runTime = runTime;
    }

    /**
     * @return the language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * @param language
     *            the language to set
     */
    public void setLanguage(final String language) {
        this.language = language;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * @return the series
     */
    public ITVSeries getSeries() {
        return series;
    }

    /**
     * @param series
     *            the series to set
     */
    public void setSeries(final ITVSeries series) {
        this.series = series;
    }

    /**
     * @return the seasonNumber
     */
    public Integer getSeasonNumber() {
        return seasonNumber;
    }

    /**
     * @param seasonNumber
     *            the seasonNumber to set
     */
    public void setSeasonNumber(final Integer seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    /**
     * @return the episodeNumber
     */
    public Integer getEpisodeNumber() {
        return episodeNumber;
    }

    /**
     * @param episodeNumber
     *            the episodeNumber to set
     */
    public void setEpisodeNumber(final Integer episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    /**
     * @return the episodeName
     */
    public String getEpisodeName() {
        return episodeName;
    }

    /**
     * @param episodeName
     *            the episodeName to set
     */
    public void setEpisodeName(final String episodeName) {
        this.episodeName = episodeName;
    }

    /**
     * @return the setList
     */
    public String getSetList() {
        return setList;
    }

    /**
     * @param setList
     *            the setList to set
     */
    public void setSetList(final String setList) {
        this.setList = setList;
    }

    /**
     * @return the eventDate
     */
    public Double getEventDate() {
        return eventDate;
    }

    /**
     * @param eventDate
     *            the eventDate to set
     */
    public void setEventDate(final Double eventDate) {
        this.eventDate = eventDate;
        if (eventDate != null) {
            this.eventDateObj = DateUtils.getDateForAppleTime(eventDate);
        }
    }

    /**
     * @return a copy of the eventDateObj
     */
    public Date getEventDateObj() {
        return eventDateObj != null ? (Date) eventDateObj.clone() : null;
    }

    /**
     * @return the assets
     */
    public ITVAsset getAssets() {
        return assets;
    }

    /**
     * @param assets
     *            the assets to set
     */
    public void setAssets(final ITVAsset assets) {
        this.assets = assets;
    }

    /**
     * @return the genrePlaceHolder
     */
    public int getGenrePlaceHolder() {
        return genrePlaceHolder;
    }

    /**
     * @param genrePlaceHolder
     *            the genrePlaceHolder to set
     */
    public void setGenrePlaceHolder(final int genrePlaceHolder) {
        this.genrePlaceHolder = genrePlaceHolder;
    }

    /**
     * @return the itvPath
     */
    public String getItvPath() {
        return itvPath;
    }

    /**
     * @param itvPath
     *            the itvPath to set
     */
    public void setItvPath(String itvPath) {
        this.itvPath = itvPath;
    }

    public String getDateAvailableString() {
        return dateAvailableString;
    }

    public String getEndDateString() {
        return endDateString;
    }

    public String getEventDateString() {
        return eventDateString;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses id and title, the same fields equals compares. Both null gives 961.
        result = prime * result + (id == null ? 0 : id.hashCode());
        result = prime * result + (title == null ? 0 : title.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ITVProduct other = (ITVProduct) obj;
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        if (title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!title.equals(other.title)) {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see PrirotorEntity#parse(org.json.JSONObject)
     */
    @Override
    protected void parse(final JSONObject jsonObject) throws JSONException, ParseException {

        // Dates are assigned through their setters, so parse also fills dateAvailableObj,
        // endDateObj and eventDateObj.
        id = jsonObject.getInt("id");
        // format and title go through AppUtils.getJSONString rather than org.json's getString,
        // unlike the date keys below.
        format = AppUtils.getJSONString(jsonObject, "format");
        title = AppUtils.getJSONString(jsonObject, "title");
        // getString throws JSONException if "dateAvailable" is missing, so the key must be
        // present; an empty string skips the date. This date is read with date-and-time parsing,
        // while endDate and eventDate use date-only parsing. Any conversion failure is logged and
        // leaves the date unset.
        if ((jsonObject.getString(DATE_AVAILABLE) != null) && ((jsonObject.getString(DATE_AVAILABLE)).length() > 0)) {
            try {
                setDateAvailable(DateUtils.getAppleTimeForJsonDateTime(jsonObject.getString(DATE_AVAILABLE)));
            } catch (Exception e) {
                Log.e("ITVProducts:dateAvailable", e.getMessage());
            }
        }
        // itvPath is optional and keeps its previous value when absent.
        if (jsonObject.has("itvPath")) {
            itvPath = jsonObject.getString("itvPath");
        }
        if ((jsonObject.getString(END_DATE) != null) && ((jsonObject.getString(END_DATE)).length() > 0)) {
            try {
                setEndDate(DateUtils.getAppleTimeForJsonDate(jsonObject.getString(END_DATE)));
            } catch (Exception e) {
                Log.e("ITVProducts:endDate", e.getMessage());
            }
        }
        // price, runTime, seasonNumber and episodeNumber are required. A missing or non-numeric
        // value throws JSONException, which ends parse before packages are linked and before the
        // product is stored.
        price = jsonObject.getDouble("price");
        runTime = jsonObject.getInt("runTime");
        language = AppUtils.getJSONString(jsonObject, "language");
        description = AppUtils.getJSONString(jsonObject, "description");
        seasonNumber = jsonObject.getInt("seasonNumber");
        episodeNumber = jsonObject.getInt("episodeNumber");
        episodeName = AppUtils.getJSONString(jsonObject, "episodeName");
        setList = AppUtils.getJSONString(jsonObject, "setList");
        // Only ParseException is caught here. Any other exception from the conversion propagates,
        // unlike the broader catch used for dateAvailable.
        if ((jsonObject.getString(EVENT_DATE) != null) && ((jsonObject.getString(EVENT_DATE)).length() > 0)) {
            try {
                setEventDate(DateUtils.getAppleTimeForJsonDate(jsonObject.getString(EVENT_DATE)));
            } catch (ParseException e) {
                Log.e("ITVProducts:eventDate", "Unable to parse event date", e);
            }
        }
        // A single manager instance serves the package lookups, the series lookup and the final
        // store.
        final PrirotorDataManager dataManager = PrirotorDataManagerFactory.getInstance();

        // "package" must be present, or getJSONArray throws. Package ids that are not found
        // locally, or whose lookup fails with SQLException, are skipped; the others are linked.
        final JSONArray arraypacks = jsonObject.getJSONArray("package");
        // With an empty array no link rows are built and saveOrUpdate is not called.
        if (arraypacks != null && arraypacks.length() > 0) {
            final List<ITVProductPack> prodPacks = new ArrayList<ITVProductPack>();
            int size = arraypacks.length();
            for (int i = 0; i < size; i++) {
                int packagetId = arraypacks.getInt(i);
                Package pack = null;
                try {
                    pack = dataManager.getPackagesById(packagetId);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (pack == null) {
                    continue;
                }
                ITVProductPack prodPack = new ITVProductPack();
                prodPack.setPack(pack);
                // Each link points to this product, and the links are saved before the product
                // itself is stored below.
                prodPack.setProduct(this);
                prodPacks.add(prodPack);
            }
            try {
                // The list is saved in one call. If none of the ids resolved, an empty list is
                // still passed. A SQLException is only printed, and parse continues with the
                // series.
                PrirotorDBManagerFactory.getInstance().saveOrUpdate(prodPacks);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // "itvSerie" is required. The value 0 means no series, leaving the field unchanged, which
        // is null on a fresh object.
        int itvSerieId = jsonObject.getInt("itvSerie");
        if (itvSerieId != 0) {
            series = dataManager.getITVSeriesById(itvSerieId);
        }
        // Stored last, so the saved row includes every field set above, including the series.
        dataManager.store(this);
    }

}
