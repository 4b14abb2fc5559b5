/*
 * Holds one TV channel stored by ORMLite in the Channels table, with parse filling its fields from
 * a JSON object. Fields marked with DatabaseField are persisted; the playing flag, the current and
 * next programs, the package lists and the cached URLs live only in memory. The URL getters build
 * an absolute address on first use by putting a base URL from DaoManager before the stored
 * relative path, then cache it. Equality and hashing use id and name, while sorting uses
 * listIndex. When isUpdateChilds() is true, parse also builds INSERT statements that link the
 * channel to its packages, leaving it to other code to run them.
 */
package nl.prirotor.android.tv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.util.AnalyticsTracker;
import nl.prirotor.android.dao.DaoManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "Channels")
public class Channels extends PrirotorEntity implements Comparable<Channels> {

	/**
	 * The id is stored in the column with this name rather than in a column named after the field.
	 */
	public static final String CHANNEL_ID_FIELD_NAME = "channelId";
	public static final String REGIONAL_CHANNEL_FIELD_NAME = "regional";

	/**
	 * Primary key, so ORMLite finds and updates rows by this value.
	 */
	@DatabaseField(id = true, columnName = CHANNEL_ID_FIELD_NAME, index = true)
	private Integer id;

	@DatabaseField
	private String name;

	@DatabaseField
	private Integer boxnumber;

	@DatabaseField
	private String icon;

	@DatabaseField
	private String iconLarge;

	@DatabaseField
	private String description;

	@DatabaseField(canBeNull = true)
	private String image;

	@DatabaseField(canBeNull = true)
	private String stream;

	/**
	 * The RTMP stream of this channel.
	 */
	@DatabaseField(canBeNull = true)
	private String streamRtmp;

	@DatabaseField(canBeNull = true)
	private String still;

	@DatabaseField(canBeNull = true)
	private String stillGuide;

	@DatabaseField(canBeNull = true)
	private String thumbNail;

	@DatabaseField(canBeNull = true)
	private String traxisId;

	@DatabaseField(canBeNull = true)
	private Integer regional;

	@DatabaseField(canBeNull = true)
	private Integer listIndex;

	@DatabaseField(canBeNull = true)
	private Integer selected;

	/**
	 * Not annotated, so it is never stored and is false after loading.
	 */
	private boolean playing;

	@DatabaseField(canBeNull = true)
	private Integer favorite;

	@DatabaseField(canBeNull = true)
	private Boolean live;

	@DatabaseField(canBeNull = true)
	private Boolean allowedToWatch;

	/**
	 * This field and the ones down to thumbImageUrl are not annotated: they are runtime-only, and
	 * the URL fields are filled by their getters on first call.
	 */
	private Program currentProgram;

	private Program nextProgram;

	private List<String> packageNames;

	private List<String> packageChannelSqls;

	private String iconUrl;

	private String imageUrl;

	private String iconLargeUrl;

	private String stillUrl;
	private String stillGuideUrl;

	private String thumbImageUrl;

	/**
	 * 
	 * Lookup channel id.
	 * 
	 */
	private static final String LOOKID = "lookID";

	public Channels() {
		super();
	}

	@Override
	public int compareTo(Channels another) {
		// Orders by listIndex ascending; equal indexes give 0. A channel without a listIndex
		// sorts after any channel that has one.
		Integer mine = this.getListIndex();
		Integer theirs = another.getListIndex();
		// For example, list indexes 3, null and 1 sort to 1, 3, null.
		if (mine == null) {
			return (theirs == null) ? 0 : 1;
		}
		if (theirs == null) {
			return -1;
		}
		return mine.compareTo(theirs);
	}

	public Channels(JSONObject jsonObject) throws JSONException, ParseException {
		super(jsonObject);
	}

	/**
	 * The updateChilds flag goes to the superclass, and parse checks isUpdateChilds() to decide
	 * whether packages are read.
	 */
	public Channels(JSONObject jsonObject, boolean updateChilds)
			throws JSONException, ParseException {
		super(jsonObject, updateChilds);
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getBoxnumber() {
		return boxnumber;
	}

	public void setBoxnumber(Integer boxnumber) {
		this.boxnumber = boxnumber;
	}

	public String getIconUrl() {
		// Uses the plain base URL instead of a URL configuration. The result is cached, so calling
		// setIcon after the first call does not change it: with base B and icon "logo.png" the
		// result stays B + "logo.png".
		if (iconUrl == null && icon != null) {
			iconUrl = DaoManager.getInstance().getBaseUrl() + icon;
		}
		return iconUrl;
	}

	public String getImageUrl() {
		if (imageUrl == null && image != null) {
			// Expects a configuration to exist for these three keys, because its result is used
			// without a check; the built URL is cached like the icon URL.
			URLConfiguration urlConfiguration = DaoManager.getInstance()
					.getUrlConfiguration("channels", "image",
							"image");
			imageUrl = urlConfiguration.getUrl() + image;
		}
		return imageUrl;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconLargeUrl() {
		if (iconLargeUrl == null && iconLarge != null) {
			URLConfiguration urlConfiguration = DaoManager.getInstance()
					.getUrlConfiguration("channels", "iconLarge",
							"image");
			iconLargeUrl = urlConfiguration.getUrl() + iconLarge;
		}
		return iconLargeUrl;
	}

	public String getIconLarge() {
		return iconLarge;
	}

	public void setIconLarge(String iconLarge) {
		this.iconLarge = iconLarge;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getStream() {
		return stream;
	}

	public void setStream(String stream) {
		this.stream = stream;
	}

	public String getStill() {
		return still;
	}

	public String getStillImageUrl() {
		// The still field comes from the JSON key "stillImage", and the matching configuration key
		// is also "stillImage".
		if (stillUrl == null && still != null) {
			URLConfiguration urlConfiguration = DaoManager.getInstance()
					.getUrlConfiguration("channels", "stillImage",
							"image");
			stillUrl = urlConfiguration.getUrl() + still;
		}
		return stillUrl;
	}

	public String getStillGuideUrl() {
		if (stillGuideUrl == null && stillGuide != null) {
			URLConfiguration urlConfiguration = DaoManager.getInstance()
					.getUrlConfiguration("channels", "stillGuide",
							"image");
			stillGuideUrl = urlConfiguration.getUrl() + stillGuide;
		}
		return stillGuideUrl;
	}

	public void setStill(String still) {
		this.still = still;
	}

	public String getThumbUrl() {
		// thumbNail is read from the JSON key "stillThumb", the same key used for this
		// configuration.
		if (thumbImageUrl == null && thumbNail != null) {
			URLConfiguration urlConfiguration = DaoManager.getInstance()
					.getUrlConfiguration("channels", "stillThumb",
							"image");
			thumbImageUrl = urlConfiguration.getUrl() + thumbNail;
		}
		return thumbImageUrl;
	}

	public String getThumbNail() {
		return thumbNail;
	}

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
		// True only when selected is exactly 1; null, 0 or any other value gives false.
		return selected != null && selected.intValue() == 1;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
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

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Channels other = (Channels) obj;
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		return true;
	}

	public Integer getFavorite() {
		return favorite;
	}

	public void setFavorite(Integer favorite) {
		this.favorite = favorite;
	}

	public String getTraxisId() {
		return traxisId;
	}

	public void setTraxisId(String traxisId) {
		this.traxisId = traxisId;
	}

	public Boolean getLive() {
		return live;
	}

	public void setLive(Boolean live) {
		this.live = live;
	}

	public Boolean getAllowedToWatch() {
		return allowedToWatch;
	}

	public void setAllowedToWatch(Boolean allowedToWatch) {
		this.allowedToWatch = allowedToWatch;
	}

	@Override
	protected void parse(JSONObject jsonObj) throws JSONException,
			ParseException {
		// getInt throws JSONException when id, boxnumber, regional or selected is missing or not
		// numeric, and parsing stops there.
		id = jsonObj.getInt("id");
		name = AnalyticsTracker.getJsonString(jsonObj, "name");
		boxnumber = jsonObj.getInt("boxnumber");
		icon = AnalyticsTracker.getJsonString(jsonObj, "icon");
		iconLarge = AnalyticsTracker.getJsonString(jsonObj, "iconLarge");
		description = AnalyticsTracker.getJsonString(jsonObj, "description");
		image = AnalyticsTracker.getJsonString(jsonObj, "image");
		stream = AnalyticsTracker.getJsonString(jsonObj, "stream");
		still = AnalyticsTracker.getJsonString(jsonObj, "stillImage");
		stillGuide = AnalyticsTracker.getJsonString(jsonObj, "stillGuide");
		thumbNail = AnalyticsTracker.getJsonString(jsonObj, "stillThumb");
		regional = jsonObj.getInt("regional");
		selected = jsonObj.getInt("selected");

		streamRtmp = AnalyticsTracker.getJsonString(jsonObj, "streamRtmp");

		// Both flags are set to false on every parse, whatever the JSON holds.
		allowedToWatch = false;
		live = false;

		// the lookup id is only taken when it is present and not empty
		if (!jsonObj.has(Channels.LOOKID)
				|| jsonObj.getString(Channels.LOOKID).equals("")
				|| jsonObj.getString(Channels.LOOKID).equals("null")) {
		} else {
			// Reached only when the value is neither empty nor the text "null"; otherwise traxisId
			// keeps its previous value.
			traxisId = jsonObj.getString(Channels.LOOKID);
		}

		if (this.isUpdateChilds()) {

			// parse packages:
			JSONArray packages = jsonObj.getJSONArray("packages");
			if (packages != null && packages.length() > 0) {
				// get package channels
				packageChannelSqls = new ArrayList<String>();

				// Builds one INSERT per package id. For example, channel 7 with packages [1,4]
				// gives two statements ending values(7,1) and values(7,4). With no packages,
				// packageChannelSqls is left as it was.
				for (int cur = 0; cur < packages.length(); cur++) {
					String sql = "Insert into PackageChannels (channelId,packageId) values("
							+ this.getId() + "," + packages.getInt(cur) + ")";
					packageChannelSqls.add(sql);
				}
			}
		}

	}

	@Override
	public String toString() {
		// Returns the name, which may be null.
		return name;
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

}
