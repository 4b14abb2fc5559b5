/*
 * Holds one featured program stored by ORMLite in the FeaturedPrograms table, with parse filling
 * it from a JSON object. parse looks up the program's channel by id through DaoManager and stores
 * it as a foreign reference. It parses the start and end times separately with DateFormatter, so a
 * failure is logged and leaves only that field unset. getPhoto and getThumbNail return the stored
 * path with a configured base URL put in front when a configuration exists, and the raw stored
 * value otherwise.
 */
package nl.prirotor.android.tv.model;

import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.util.AnalyticsTracker;
import nl.prirotor.android.util.DateFormatter;
import nl.prirotor.android.dao.DaoManager;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "FeaturedPrograms")
public class FeaturedPrograms extends PrirotorEntity{

    private static final long serialVersionUID = -1767262173653007152L;

    /**
     * Primary key, taken from the JSON "id".
     */
    @DatabaseField(id = true, index = true)
    private Integer id;
    
    /**
     * Stored as a foreign reference, so the row keeps the channel's key rather than a copy of the
     * channel.
     */
    @DatabaseField(canBeNull = true, foreign = true)
    private Channels channel;
    
    @DatabaseField
    private String title;
    
    /**
     * Numeric value from DateFormatter.parseDate; on a new object it stays null when parsing
     * fails.
     */
    @DatabaseField
    private Double startDateTime;
    
    @DatabaseField
    private Double endDateTime;
    
    @DatabaseField
    private String description;
    
	@DatabaseField
    private String photo;
    
    @DatabaseField
    private String thumbNail;

    /**
     * Declared not null, so a program without a programId cannot be stored.
     */
    @DatabaseField(canBeNull = false)
    private String programId;

    @DatabaseField
    private String category;
    
    
    public FeaturedPrograms() {
        super();
    }

    public FeaturedPrograms(JSONObject jsonObject) throws JSONException, ParseException {
        super(jsonObject);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Channels getChannel() {
        return channel;
    }

    public void setChannel(Channels channel) {
        this.channel = channel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Double getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Double startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Double getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Double endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhoto() {
    	// Builds the URL on every call rather than caching it. For example, configuration URL U
    	// and photo "p.jpg" give U + "p.jpg"; with no configuration, the caller gets "p.jpg"
    	// unchanged.
    	if(!AnalyticsTracker.isEmpty(photo)){
	    	URLConfiguration urlConfiguration = DaoManager.getInstance().getUrlConfiguration("featuredPrograms", "photo", "image");
	    	if(urlConfiguration != null){
	    		 return urlConfiguration.getUrl()+photo;
	    	}
    	}
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getThumbNail() {
    	if(!AnalyticsTracker.isEmpty(thumbNail)){
	    	// Uses the "thumb" configuration key, which matches the JSON key read in parse.
	    	URLConfiguration urlConfiguration = DaoManager.getInstance().getUrlConfiguration("featuredPrograms", "thumb", "image");
	    	if(urlConfiguration != null){
	    		return urlConfiguration.getUrl()+ thumbNail;
	    	}
    	}
        return thumbNail;
    }

    public void setThumbNail(String thumbNail) {
        this.thumbNail = thumbNail;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public int hashCode() {
        // Uses only id and title, matching equals, so hashing stays consistent with equality.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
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
        FeaturedPrograms other = (FeaturedPrograms) obj;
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

    @Override
    protected void parse(JSONObject jsonObj) throws JSONException, ParseException {
        id = jsonObj.getInt("id");
        title = AnalyticsTracker.getJsonString(jsonObj, "title");
        thumbNail = AnalyticsTracker.getJsonString(jsonObj, "thumb");
        description = AnalyticsTracker.getJsonString(jsonObj, "description");
        photo = AnalyticsTracker.getJsonString(jsonObj, "photo");
        programId = AnalyticsTracker.getJsonString(jsonObj, "programId");

        category = AnalyticsTracker.getJsonString(jsonObj, "category");

        // getInt throws JSONException when channelId is missing or not numeric, which stops
        // parsing before the dates are read.
        int channelId = jsonObj.getInt("channelId");

        // The channel must already be in DaoManager's store for this lookup to find it.
        channel = DaoManager.getInstance().getChannelById(channelId);

        // Each date has its own try block, so a bad start time does not stop the end time from
        // being parsed; any exception, including a missing key, is logged and swallowed.
        try {
            startDateTime = DateFormatter.parseDate(jsonObj.getString("startDateTime"));
        } catch (Exception e) {
            Log.e("FeaturedPrograms", "Unable to set startdatetime for " + id);
        }

        try {
            endDateTime = DateFormatter.parseDate(jsonObj.getString("endDateTime"));
        } catch (Exception e) {
            Log.e("FeaturedPrograms", "Unable to set endtdatetime for " + id);
        }

    }


}
