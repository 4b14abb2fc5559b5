package nl.prirotor.android.tv.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.dao.impl.ChannelDAOImpl;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.ChannelAvailability;
import nl.prirotor.android.ooh.OOHPolicy;
import nl.prirotor.android.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(daoClass = ChannelDAOImpl.class, tableName = "Channels")
public class Channel extends PrirotorEntity implements Comparable<Channel> {

    public static final String CHANNEL_TRAXIS_ID_FIELDNAME = "traxisId";

    public static final String CHANNEL_ID_FIELD_NAME = "channelId";

    public static final String FAVORITE_FIELD_NAME = "favorite";

    public static final String REGIONAL_CHANNEL_FIELD_NAME = "regional";

    public static final String SELECTED_FIELD_NAME = "selected";

    public static final String LIVE_FIELD_NAME = "live";

    public static final String ALLOWED_TO_WATCH = "allowedToWatch";

    public static final String CHANNEL_KEY_ID = "_id";

    private static final long serialVersionUID = 5288290477003773499L;

    /**
     * The server id is the primary key, stored in column channelId. Both equals and the package
     * insert statements built in parse depend on it.
     */
    @DatabaseField(columnName = CHANNEL_ID_FIELD_NAME, id = true, index = true)
    private Integer id;

    @DatabaseField
    private Integer boxnumber;

    @DatabaseField
    private String name;

    @DatabaseField
    private String icon;

    private String iconUrl;

    @DatabaseField(canBeNull = true)
    private String image;

    private String imageUrl;

    @DatabaseField
    private String iconLarge;

    private String iconLargeUrl;

    @DatabaseField
    private String description;

    @DatabaseField(canBeNull = true)
    private String stillGuide;

    private String stillGuideUrl;

    @DatabaseField(canBeNull = true)
    private String thumbNail;

    private String thumbImageUrl;

    @DatabaseField(canBeNull = true)
    private String stream;

    @DatabaseField(canBeNull = true)
    private String still;

    private String stillUrl;

    @DatabaseField(canBeNull = true)
    private String streamRtmp;

    @DatabaseField(canBeNull = true, columnName = REGIONAL_CHANNEL_FIELD_NAME)
    private Integer regional;

    @DatabaseField(canBeNull = true, columnName = SELECTED_FIELD_NAME)
    private Integer selected;

    @DatabaseField(canBeNull = true, columnName = FAVORITE_FIELD_NAME)
    private Integer favorite;

    @DatabaseField(canBeNull = true, columnName = LIVE_FIELD_NAME)
    private Boolean live;

    @DatabaseField(canBeNull = true, columnName = ALLOWED_TO_WATCH)
    private Boolean allowedToWatch;

    /**
     * Jackson maps this field under "lookID", while ORMLite stores it in the indexed column
     * traxisId.
     */
    @JsonProperty("lookID")
    @DatabaseField(canBeNull = true, columnName = CHANNEL_TRAXIS_ID_FIELDNAME, index = true)
    private String lookID;

    @DatabaseField(canBeNull = true)
    private Integer listIndex;

    /**
     * Not stored, so availability and policy have to be set again after each load from the
     * database.
     */
    @DatabaseField(persisted = false)
    private ChannelAvailability channelAvailability;

    /**
     * Also left out of JSON, unlike the location flags below.
     */
    @DatabaseField(persisted = false)
    @JsonIgnore
    private OOHPolicy policy;

    /**
     * Out of home flag, stored and serialized as channelOutOfHome
     */
    @JsonProperty("channelOutOfHome")
    @DatabaseField(columnName = "channelOutOfHome")
    private String outOfHome;

    /**
     * In home flag, stored and serialized as channelInHome
     */
    @JsonProperty("channelInHome")
    @DatabaseField(columnName = "channelInHome")
    private String inHome;

    /**
     * Country flag, stored and serialized as channelOutOfCountry
     */
    @JsonProperty("channelOutOfCountry")
    @DatabaseField(columnName = "channelOutOfCountry")
    private String inCountry;

    public static final String OUTOFHOME = "channelOutOfHome";

    public static final String INHOME = "channelInHome";

    public static final String INCOUNTRY = "channelOutOfCountry";

    /**
     * The three location flags hold these strings. Any other value, null included, reads as false
     * in isOutOfHome, isInHome and isInCountry.
     */
    public static final String OOH_TRUE = "1";

    public static final String OOH_FALSE = "0";

    /**
     * None of these fields is a database column. They are set through the setters at runtime.
     */
    private Program currentProgram;

    private Program nextProgram;

    private List<String> packageNames;

    private List<String> packageChannelSqls;

    private boolean playing;

    public static final String LOOKID = "lookID";

    /**
     * No-argument constructor
     */
    public Channel() {
    }

    /**
     * Constructor accepting an Id of a channel
     * 
     * @param sId
     *            Id of the channel
     */
    public Channel(String sId) {
        // sId must be a decimal integer, otherwise parseInt throws NumberFormatException.
        id = Integer.parseInt(sId);
        // A channel built from an id starts selected, so isSelected returns true.
        selected = 1;
    }

    @Override
    public int compareTo(Channel other) {
        // Sorts by listIndex ascending, with channels whose listIndex is null first. Only the sign
        // of the difference is kept: 3 against 7 gives -4, returned as -1.
        int isGreater = 1;
        if (listIndex == null) {
            isGreater = other.listIndex == null ? 0 : -1;
        } else if (other.listIndex == null) {
            isGreater = 1;
        } else {
            isGreater = listIndex - other.listIndex;
            if (isGreater > 0) {
                isGreater = 1;
            } else if (isGreater < 0) {
                isGreater = -1;
            }
        }
        return isGreater;
    }

    /**
     * JSON Constructor
     * 
     * @param jsonObject
     *            JSON Object containing the channel details
     * @throws JSONException
     * @throws ParseException
     * @see {@link PrirotorEntity#parse(JSONObject)}
     */
    public Channel(final JSONObject jsonObject) throws JSONException,
            ParseException {
        super(jsonObject);

    }

    /**
     * Constructor with the option to update referenced objects
     * 
     * @param jsonObject
     *            JSON Object containing the channel details
     * @param updateChilds
     *            Update referenced objects if needed
     * @throws JSONException
     * @throws ParseException
     * @see {@link PrirotorEntity#parse(JSONObject)}
     */
    public Channel(JSONObject jsonObject, boolean updateChilds)
            throws JSONException, ParseException {
        super(jsonObject, updateChilds);
    }

    /**
     * Gets the Id of the channel
     * 
     * @return The Id of the channel
     */
    public Integer getId() {
        return id;
    }

    /**
     * Sets the ID of the channel
     * 
     * @param id
     *            The ID you want to assign to this Channel
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Gets the name of the channel
     * 
     * @return The name of the channel
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the channel
     * 
     * @param name
     *            The Name you want to assign to this channel
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the boxnumber of the channel. This boxnumber isn't necessarily
     * the Id of the channel.
     * 
     * @return The boxnumber
     */
    public Integer getBoxnumber() {
        return boxnumber;
    }

    /**
     * Sets the boxnumber of the channel
     * 
     * @param boxnumber
     *            The boxnumber you want to assign to this channel. It isn't
     *            necessarily the Id of the Channel!
     */
    public void setBoxnumber(Integer boxnumber) {
        this.boxnumber = boxnumber;
    }

    /**
     * Gets the URL to the icon belonging to this channel.
     * 
     * @return The URL to the icon
     */
    public String getIconUrl() {
        // Built once from the channel URL prefix and then cached, so a later setIcon leaves the
        // returned URL unchanged. A null icon gives null.
        if (iconUrl == null && icon != null) {
            iconUrl = PrirotorDataManagerFactory.getInstance()
                    .getChannelUrlPrefix() + icon;
        }
        return iconUrl;
    }

    public String getImageUrl() {
        // Cached the same way as getIconUrl, but the base comes from the "channels"/"image" URL
        // configuration. A base "B/" and image "x.png" give "B/x.png".
        if (imageUrl == null && image != null) {
            URLConfiguration configuration = PrirotorDataManagerFactory
                    .getInstance().getUrlConfiguration("channels", "image",
                            "image");
            imageUrl = configuration.getUrl() + image;
        }
        return imageUrl;
    }

    /**
     * Gets the name of the icon of this channel
     * 
     * @return The name of the ICON
     */
    public String getIcon() {
        return icon;
    }

    /**
     * Sets the name of the icon.
     * 
     * @param icon
     *            The name of the icon
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the full URL of the large icon
     * 
     * @return A string value containing the url to the large icon
     */
    public String getIconLargeUrl() {
        // Cached like getImageUrl, using the "channels"/"iconLarge" entry.
        if (iconLargeUrl == null && iconLarge != null) {
            URLConfiguration configuration = PrirotorDataManagerFactory
                    .getInstance().getUrlConfiguration("channels", "iconLarge",
                            "image");
            iconLargeUrl = configuration.getUrl() + iconLarge;
        }
        return iconLargeUrl;
    }

    /**
     * Gets the name of the large icon.
     * 
     * @return The filename of the large ICON for this channel
     */
    public String getIconLarge() {
        return iconLarge;
    }

    /**
     * Sets the name of the large icon of this channel
     * 
     * @param iconLarge
     *            The filename of the large icon you want to assign to this
     *            channel
     * 
     */

    public void setIconLarge(String iconLarge) {
        this.iconLarge = iconLarge;
    }

    /**
     * Gets the description of the channel.
     * 
     * @return A string containing the description of the channel
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description of the channel.
     * 
     * @param description
     *            The string value containing the description you want to assign
     *            to this channel
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the Image belonging to this channel
     * 
     * @return The filename of the image
     */
    public String getImage() {
        return image;
    }

    /**
     * Sets the filename of the image
     * 
     * @param image
     *            The filename containing the image you want to assign to this
     *            channel
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Gets the streamname configured in the channel.
     * 
     * @return A string containing the name of the stream
     */
    public String getStream() {
        return stream;
    }

    /**
     * Sets the stream used for this channel
     * 
     * @param stream
     *            The name of the stream
     */
    public void setStream(String stream) {
        this.stream = stream;
    }

    /**
     * Gets the filename belonging to the still of this channel
     * 
     * @return A string containing the still image.
     */
    public String getStill() {
        return still;
    }

    /**
     * Gets the stillImageUrl based on the filename of stillImage.
     * 
     * @return URL to the image or null if there is no still image.
     */
    public String getStillImageUrl() {
        // Cached like getImageUrl, using the "channels"/"stillImage" entry. The still is the file
        // name it appends.
        if (stillUrl == null && still != null) {
            URLConfiguration configuration = PrirotorDataManagerFactory
                    .getInstance().getUrlConfiguration("channels",
                            "stillImage", "image");
            stillUrl = configuration.getUrl() + still;
        }
        return stillUrl;
    }

    public String getStillGuideUrl() {
        // Cached like getImageUrl, using the "channels"/"stillGuide" entry.
        if (stillGuideUrl == null && stillGuide != null) {
            URLConfiguration configuration = PrirotorDataManagerFactory
                    .getInstance().getUrlConfiguration("channels",
                            "stillGuide", "image");
            stillGuideUrl = configuration.getUrl() + stillGuide;
        }
        return stillGuideUrl;
    }

    /**
     * Sets the filename of the still image
     * 
     * @param still
     *            The filename of the still image
     */
    public void setStill(String still) {
        this.still = still;
    }

    /**
     * Gets the url of the thumbnail
     * 
     * @return URL to the thumbnail or null if there is no thumbnail
     */
    public String getThumbUrl() {
        // Cached like getImageUrl, using the "channels"/"stillThumb" entry.
        if (thumbImageUrl == null && thumbNail != null) {
            URLConfiguration configuration = PrirotorDataManagerFactory
                    .getInstance().getUrlConfiguration("channels",
                            "stillThumb", "image");
            thumbImageUrl = configuration.getUrl() + thumbNail;
        }
        return thumbImageUrl;
    }

    /**
     * Gets the filename of the thumbnail
     * 
     * @return String containing the filename
     */
    public String getThumbNail() {
        return thumbNail;
    }

    /**
     * Sets the filename used for the thumbnail.
     * 
     * @param thumbNail
     *            The filename of the thumbnail you want to assign
     */
    public void setThumbNail(String thumbNail) {
        this.thumbNail = thumbNail;
    }

    public Integer getRegional() {
        return regional;
    }

    public void setRegional(Integer regional) {
        this.regional = regional;
    }

    public Integer getListIndex() {
        return listIndex;
    }

    public void setListIndex(Integer listIndex) {
        this.listIndex = listIndex;
    }

    public Integer getSelected() {
        return selected;
    }

    public boolean isSelected() {
        // Only the value 1 counts as selected. Null or any other number is false.
        return selected != null && selected == 1;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    public void setPlaying(boolean isPlaying) {
        playing = isPlaying;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getStreamRtmp() {
        return streamRtmp;
    }

    public void setStreamRtmp(String streamRtmp) {
        this.streamRtmp = streamRtmp;
    }

    public Integer getFavorite() {
        return favorite;
    }

    public void setFavorite(Integer favorite) {
        this.favorite = favorite;
    }

    public String getLookID() {
        return lookID;
    }

    public void setLookID(String lookID) {
        this.lookID = lookID;
    }

    public Boolean isLive() {
        // A missing value reads as not live.
        return live == null ? false : live;
    }

    public void setLive(Boolean live) {
        this.live = live;
    }

    public Boolean isAllowedToWatch() {
        // Unlike isLive, a missing value reads as allowed. parse sets the field to false
        // explicitly, so a parsed channel reports false until setAllowedToWatch(true) is called.
        return (allowedToWatch == null || allowedToWatch);
    }

    public void setAllowedToWatch(Boolean allowedToWatch) {
        this.allowedToWatch = allowedToWatch;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same two fields as equals, id and name. Change both methods together.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    public Program getCurrentProgram() {
        return currentProgram;
    }

    public void setCurrentProgram(Program currentProgram) {
        this.currentProgram = currentProgram;
    }

    public Program getNextProgram() {
        return nextProgram;
    }

    public void setNextProgram(Program nextProgram) {
        this.nextProgram = nextProgram;
    }

    public List<String> getPackageChannelSqls() {
        return packageChannelSqls;
    }

    public void setPackageChannelSqls(List<String> packageChannelSqls) {
        this.packageChannelSqls = packageChannelSqls;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }

    public void setPackageNames(List<String> packageNames) {
        this.packageNames = packageNames;
    }

    public String getStillGuide() {
        return stillGuide;
    }

    public void setStillGuide(String stillGuide) {
        this.stillGuide = stillGuide;
    }

    public ChannelAvailability getChannelAvailability() {
        return channelAvailability;
    }

    public void setChannelAvailability(
            ChannelAvailability channelAvailability) {
        this.channelAvailability = channelAvailability;
    }

    public OOHPolicy getPolicy() {
        return policy;
    }

    public void setPolicy(OOHPolicy policy) {
        this.policy = policy;
    }

    @Override
    public String toString() {
        return name != null ? name : "";
    }

    public boolean isOutOfHome() {
        return (outOfHome != null && outOfHome.equals(OOH_TRUE));
    }

    public boolean isInHome() {
        return (inHome != null && inHome.equals(OOH_TRUE));
    }

    public boolean isInCountry() {
        return (inCountry != null && inCountry.equals(OOH_TRUE));
    }

    public void setOutOfHome(boolean outOfHome) {
        // Stored as "1" or "0", the same strings parse reads from the JSON, so the column and JSON
        // values keep one format.
        this.outOfHome = outOfHome ? OOH_TRUE : OOH_FALSE;
    }

    public void setInHome(boolean inHome) {
        this.inHome = inHome ? OOH_TRUE : OOH_FALSE;
    }

    public void setInCountry(boolean inCountry) {
        this.inCountry = inCountry ? OOH_TRUE : OOH_FALSE;
    }

    @Override
    public boolean equals(Object obj) {
        // Two channels are equal when they are of the same class and both id and name match, with
        // null matching null.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Channel other = (Channel) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    /**
     * Fills the fields from server JSON. The keys id, boxnumber, regional, selected and the three
     * location flags are required. org.json getInt and getString throw JSONException when one is
     * missing, leaving the fields before it already set.
     */
    @Override
    protected void parse(JSONObject jsonObject) throws JSONException,
            ParseException {

        id = jsonObject.getInt("id");
        name = AppUtils.getJSONString(jsonObject, "name");
        boxnumber = jsonObject.getInt("boxnumber");
        icon = AppUtils.getJSONString(jsonObject, "icon");
        iconLarge = AppUtils.getJSONString(jsonObject, "iconLarge");
        description = AppUtils.getJSONString(jsonObject, "description");
        image = AppUtils.getJSONString(jsonObject, "image");
        stream = AppUtils.getJSONString(jsonObject, "stream");
        still = AppUtils.getJSONString(jsonObject, "stillImage");
        stillGuide = AppUtils.getJSONString(jsonObject, "stillGuide");
        thumbNail = AppUtils.getJSONString(jsonObject, "stillThumb");
        regional = jsonObject.getInt("regional");
        selected = jsonObject.getInt("selected");
        streamRtmp = AppUtils.getJSONString(jsonObject, "streamRtmp");
        // Parsed channels start not allowed and not live, whatever the JSON holds.
        allowedToWatch = false;
        live = false;
        inHome = jsonObject.getString(Channel.INHOME);
        outOfHome = jsonObject.getString(Channel.OUTOFHOME);
        inCountry = jsonObject.getString(Channel.INCOUNTRY);

        // lookID is taken only when present, non-empty and not "null". org.json's getString
        // returns a JSON null as the text "null". In every other case any earlier value stays.
        if (jsonObject.has(LOOKID)
                && !jsonObject.getString(LOOKID).equals("")
                && !jsonObject.getString(LOOKID).equals("null")) {
            lookID = jsonObject.getString(LOOKID);
        }

        // Package links are built only when isUpdateChilds() is true and the "packages" array is
        // non-empty. Otherwise packageChannelSqls keeps its value, which is null on a new object.
        if (isUpdateChilds()) {
            JSONArray packageIds = AppUtils.getJSONArray(jsonObject,
                    "packages");

            if (packageIds != null && packageIds.length() > 0) {
                packageChannelSqls = new ArrayList<String>();
                int size = packageIds.length();
                for (int i = 0; i < size; i++) {
                    // One insert per package, using the id parsed above. For example, id 12 with
                    // packages [3, 5] gives values(12,3) and values(12,5). getInt throws
                    // JSONException for an element that is not a number.
                    String sql = "Insert into PackageChannels (channelId,packageId) values("
                            + id + "," + packageIds.getInt(i) + ")";
                    packageChannelSqls.add(sql);
                }
            }
        }
    }
}
