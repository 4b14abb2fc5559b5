package nl.prirotor.android.tv.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.prirotor.android.dao.impl.ITVAssetsDAOImpl;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * On-demand asset (film, serie, music...), stored in table ITVAssets. Jackson fills it from the
 * on_demand_assets response, parse from the same keys inside promo categories. The raw JSON parts
 * (typeString, dateModifiedString, the id lists) are turned into rows and columns by
 * ITVAssetsDAOImpl.store.
 */
@DatabaseTable(tableName = "ITVAssets", daoClass = ITVAssetsDAOImpl.class)
public class ITVAsset extends PrirotorEntity {

    private static final long serialVersionUID = -1203566617359604862L;

    private static final String ID = "id";

    private static final String OPERATION = "operation";

    private static final String TITLE = "title";

    private static final String DESCRIPTION = "description";

    private static final String IMAGE = "image";

    private static final String STILL = "still";

    private static final String POSTER = "poster";

    private static final String THUMB = "thumb";

    private static final String TRAILER = "trailer";

    private static final String DIRECTORS = "directors";

    private static final String ACTORS = "actors";

    private static final String YEAR = "year";

    private static final String RUN_TIME = "runTime";

    private static final String STUDIO_NAME = "studioName";

    private static final String TYPE = "type";

    private static final String DATE_MODIFIED = "dateModified";

    private static final String PREMIERE_DATE = "premiereDate";

    private static final String GENRE_IDS = "itvGenre";

    private static final String PARENTAL_GUIDANCE = "parentalGuidance";

    private static final String REFERENCED_TITLE = "itvReferencedTitle";

    private static final String RANK = "rank";

    public static final String STUDIO_ID_FIELD_NAME = "studioId";

    /**
     * The raw SQL of PrirotorDBManagerImpl joins ITVAssetTypes on this column.
     */
    public static final String TYPE_ID_FIELD_NAME = "type_id";

    /**
     * Primary key taken from the JSON "id", not generated.
     */
    @JsonProperty(ID)
    @DatabaseField(id = true, index = true)
    private Integer id;

    /**
     * Not stored. "delete" asks the client to remove the asset.
     */
    @JsonProperty(OPERATION)
    @DatabaseField(persisted = false)
    private String operation;

    @JsonProperty(TITLE)
    @DatabaseField
    private String title;

    @JsonProperty(DESCRIPTION)
    @DatabaseField
    private String description;

    /**
     * File names. Callers prefix image themselves; getPosterURL and getThumbURL add the base URL
     * of the "itvAssets" configuration.
     */
    @JsonProperty(IMAGE)
    @DatabaseField
    private String image;

    @JsonProperty(STILL)
    @DatabaseField
    private String still;

    @JsonProperty(POSTER)
    @DatabaseField
    private String poster;

    @JsonProperty(THUMB)
    @DatabaseField
    private String thumb;

    /**
     * Full video URL.
     */
    @JsonProperty(TRAILER)
    @DatabaseField
    private String trailer;

    @JsonProperty(DIRECTORS)
    @DatabaseField
    private String directors;

    @JsonProperty(ACTORS)
    @DatabaseField
    private String actors;

    @JsonProperty(YEAR)
    @DatabaseField
    private Integer year;

    /**
     * Display text, shown as is.
     */
    @JsonProperty(RUN_TIME)
    @DatabaseField
    private String runTime;

    @JsonProperty(STUDIO_ID_FIELD_NAME)
    @DatabaseField(columnName = STUDIO_ID_FIELD_NAME)
    private Integer studioId;

    @JsonProperty(STUDIO_NAME)
    @DatabaseField
    private String studioName;

    /**
     * Only the type name is stored, in type_id. ITVAssetsDAOImpl.store sets it from typeString.
     */
    @JsonIgnore
    @DatabaseField(foreign = true, columnName = TYPE_ID_FIELD_NAME)
    private ITVAssetType type;

    /**
     * Not stored. The raw "type" name for Jackson, while Jackson ignores the foreign field.
     */
    @JsonProperty(TYPE)
    @DatabaseField(persisted = false)
    private String typeString;

    /**
     * Epoch milliseconds of the "dd-MM-yyyy" modification day, set by ITVAssetsDAOImpl.store
     * from dateModifiedString.
     */
    @JsonIgnore
    @DatabaseField
    private Double dateModified;

    @JsonProperty(DATE_MODIFIED)
    @DatabaseField(persisted = false)
    private String dateModifiedString;

    /**
     * Stored as sent, "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"; getPremiereDate converts it.
     */
    @JsonProperty(PREMIERE_DATE)
    @DatabaseField
    private String premiereDate;

    /**
     * The stored promo link. foreignAutoRefresh loads the whole row, so store can write it back
     * with its category and rank intact.
     */
    @JsonIgnore
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private ITVAssetsPromo itvAssetsPromo;

    /**
     * Not stored. Rank within a promo category, mapped by Jackson.
     */
    @JsonProperty(RANK)
    @DatabaseField(persisted = false)
    private Integer rank;

    /**
     * Not stored. Genre ids from the JSON; getAssetWithDetail appends genre names through
     * addGenreNames, and the screens show the first entry.
     */
    @JsonProperty(GENRE_IDS)
    @DatabaseField(persisted = false)
    private List<String> genreIds;

    @JsonProperty(PARENTAL_GUIDANCE)
    @DatabaseField(persisted = false)
    private List<String> parentalGuidanceJson;

    /**
     * Not stored. Related asset ids from the JSON; ITVAssetsDAOImpl.store turns the numeric ones
     * into itvReferencedTitle rows.
     */
    @JsonProperty(REFERENCED_TITLE)
    @DatabaseField(persisted = false)
    private List<String> itvReferencedTitleString;

    @JsonIgnore
    @DatabaseField(persisted = false)
    private List<ITVRelatedAssets> itvReferencedTitle;

    /**
     * Not stored here; products are rows of ITVProducts pointing back through assetId. Jackson
     * fills them under "products".
     */
    @DatabaseField(persisted = false)
    private List<ITVProduct> products;

    /**
     * Not stored. Set from search results and stored through GenreDAO by ITVAssetsDAOImpl.store.
     */
    @JsonIgnore
    @DatabaseField(persisted = false)
    private Genre genre;

    /**
     * Has no column annotation, so it is never stored: lowest product price, set by
     * getAssetWithDetail.
     */
    private float price;

    private int genrePlaceHolder;

    public ITVAsset() {
        super();
    }

    public ITVAsset(final JSONObject jsonObject) throws JSONException, ParseException {
        super(jsonObject);
    }

    public Integer getId() {
        return id;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public String getOperation() {
        return operation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The raw image file name; callers prepend the asset image URL prefix.
     */
    public String getImageURL() {
        return image;
    }

    public void setImage(final String image) {
        this.image = image;
    }

    public void setStill(final String still) {
        this.still = still;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(final String poster) {
        this.poster = poster;
    }

    public String getPosterURL() {
        return getUrl(poster, POSTER);
    }

    public void setThumb(final String thumb) {
        this.thumb = thumb;
    }

    public String getThumbURL() {
        return getUrl(thumb, THUMB);
    }

    public String getTrailerURL() {
        return trailer;
    }

    public String getDirectors() {
        return directors;
    }

    public String getActors() {
        return actors;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(final Integer year) {
        this.year = year;
    }

    public String getRunTime() {
        return runTime;
    }

    public Integer getStudioId() {
        return studioId;
    }

    public String getStudioName() {
        return studioName;
    }

    public ITVAssetType getType() {
        return type;
    }

    public void setType(final ITVAssetType type) {
        this.type = type;
    }

    public String getTypeString() {
        return typeString;
    }

    public Double getDateModified() {
        return dateModified;
    }

    public void setDateModified(final Double dateModified) {
        this.dateModified = dateModified;
    }

    public String getDateModifiedString() {
        return dateModifiedString;
    }

    /**
     * @return the premiere date, or null when none is set or it does not parse
     */
    public Date getPremiereDate() {
        if (premiereDate == null) {
            return null;
        }
        try {
            return DateUtils.getDateForAppleTime(DateUtils.getAppleTimeForJsonDateTime(premiereDate));
        } catch (ParseException e) {
            return null;
        }
    }

    public ITVAssetsPromo getItvAssetsPromo() {
        return itvAssetsPromo;
    }

    public void setItvAssetsPromo(final ITVAssetsPromo itvAssetsPromo) {
        this.itvAssetsPromo = itvAssetsPromo;
    }

    public Integer getRank() {
        return rank;
    }

    public List<String> getGenreIds() {
        return genreIds;
    }

    /**
     * Appends a genre name to genreIds, creating the list on first use.
     */
    public void addGenreNames(final String genreName) {
        if (genreIds == null) {
            genreIds = new ArrayList<String>();
        }
        genreIds.add(genreName);
    }

    public List<String> getParentalGuidanceJson() {
        return parentalGuidanceJson;
    }

    public List<String> getItvReferencedTitleString() {
        return itvReferencedTitleString;
    }

    public List<ITVRelatedAssets> getItvReferencedTitle() {
        return itvReferencedTitle;
    }

    public void setItvReferencedTitle(final List<ITVRelatedAssets> itvReferencedTitle) {
        this.itvReferencedTitle = itvReferencedTitle;
    }

    public List<ITVProduct> getProducts() {
        return products;
    }

    public void setProducts(final List<ITVProduct> products) {
        this.products = products;
    }

    public Genre getGenre() {
        return genre;
    }

    public void setGenres(final Genre genre) {
        this.genre = genre;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(final float price) {
        this.price = price;
    }

    public int getGenrePlaceHolder() {
        return genrePlaceHolder;
    }

    public void setGenrePlaceHolder(final int genrePlaceHolder) {
        this.genrePlaceHolder = genrePlaceHolder;
    }

    /**
     * A value that is already a URL is returned as is; a file name gets the base URL of the
     * "itvAssets" configuration for the element. Without a configuration the raw value is
     * returned.
     */
    private static String getUrl(final String value, final String element) {
        if (value == null || AppUtils.isValidUrl(value)) {
            return value;
        }
        URLConfiguration configuration =
                PrirotorDataManagerFactory.getInstance().getUrlConfiguration("itvAssets", element, "image");
        return configuration != null && configuration.getUrl() != null ? configuration.getUrl() + value : value;
    }

    /**
     * Reads the same keys as Jackson, except "products". Only "id" is required.
     */
    @Override
    protected void parse(final JSONObject jsonObject) throws JSONException, ParseException {
        id = jsonObject.getInt(ID);
        operation = AppUtils.getJSONString(jsonObject, OPERATION);
        title = AppUtils.getJSONString(jsonObject, TITLE);
        description = AppUtils.getJSONString(jsonObject, DESCRIPTION);
        image = AppUtils.getJSONString(jsonObject, IMAGE);
        still = AppUtils.getJSONString(jsonObject, STILL);
        poster = AppUtils.getJSONString(jsonObject, POSTER);
        thumb = AppUtils.getJSONString(jsonObject, THUMB);
        trailer = AppUtils.getJSONString(jsonObject, TRAILER);
        directors = AppUtils.getJSONString(jsonObject, DIRECTORS);
        actors = AppUtils.getJSONString(jsonObject, ACTORS);
        if (jsonObject.has(YEAR)) {
            year = jsonObject.getInt(YEAR);
        }
        runTime = AppUtils.getJSONString(jsonObject, RUN_TIME);
        if (jsonObject.has(STUDIO_ID_FIELD_NAME)) {
            studioId = jsonObject.getInt(STUDIO_ID_FIELD_NAME);
        }
        studioName = AppUtils.getJSONString(jsonObject, STUDIO_NAME);
        typeString = AppUtils.getJSONString(jsonObject, TYPE);
        dateModifiedString = AppUtils.getJSONString(jsonObject, DATE_MODIFIED);
        premiereDate = AppUtils.getJSONString(jsonObject, PREMIERE_DATE);
        if (jsonObject.has(RANK)) {
            rank = jsonObject.getInt(RANK);
        }
        genreIds = getStrings(jsonObject, GENRE_IDS);
        parentalGuidanceJson = getStrings(jsonObject, PARENTAL_GUIDANCE);
        itvReferencedTitleString = getStrings(jsonObject, REFERENCED_TITLE);
    }

    /**
     * The array under key as strings (numbers become their text), or null when the key is
     * absent.
     */
    private static List<String> getStrings(final JSONObject jsonObject, final String key) throws JSONException {
        JSONArray array = AppUtils.getJSONArray(jsonObject, key);
        if (array == null) {
            return null;
        }
        List<String> strings = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            strings.add(array.getString(i));
        }
        return strings;
    }
}
