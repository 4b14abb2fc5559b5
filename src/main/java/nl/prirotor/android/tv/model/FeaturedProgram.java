/*
 * Holds a featured program entry that is read from JSON, stored in the FeaturedPrograms table
 * through ORMLite, and compared by id and title. parse fills the fields from the feed, looks up
 * the channel through the data manager, and attaches a bare Program that carries only its id. The
 * photo and thumbnail getters turn stored file names into full URLs on first use and write the
 * result back into the same field. Both date fields are converted by DateUtils and stay unset when
 * conversion fails.
 */
package nl.prirotor.android.tv.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.FeaturedProgramsDAOImpl;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(daoClass = FeaturedProgramsDAOImpl.class, tableName = "FeaturedPrograms")
public class FeaturedProgram extends PrirotorEntity {

    @DatabaseField(persisted = false)
    private static final long serialVersionUID = -1767262173653007152L;

    @DatabaseField(id = true, index = true)
    private Integer id;

    /**
     * Stored as a foreign key without foreignAutoRefresh, so ORMLite fills only the channel's id
     * when a row is loaded, and the other channel fields stay null until the channel is refreshed.
     */
    @DatabaseField(canBeNull = true, foreign = true)
    private Channel channel;

    @DatabaseField
    private String title;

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
     * With foreignAutoRefresh, the referenced Program is queried from its own table whenever this
     * row is loaded, so a read from the database fills more than the bare id set in parse.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
    private Program program;

    @DatabaseField
    private String category;

    public FeaturedProgram() {

    }

    public FeaturedProgram(JSONObject jsonObject) throws JSONException, ParseException {
        super(jsonObject);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Jackson ignores both the getter and the setter, so JSON written from or read into this
     * object carries no channel.
     */
    @JsonIgnore
    public Channel getChannel() {
        return channel;
    }

    @JsonIgnore
    public void setChannel(Channel channel) {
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
        // A non-empty value that is not a valid URL gets the configured base prepended and is stored back.
        // Later calls return it unchanged as long as isValidUrl accepts the result. Without a
        // configuration the raw value is returned.
        if (!TextUtils.isEmpty(photo) && !AppUtils.isValidUrl(photo)) {
            URLConfiguration configuration =
                    PrirotorDataManagerFactory.getInstance().getUrlConfiguration("featuredPrograms", "photo", "image");
            if (configuration != null) {
                photo = configuration.getUrl() + photo;
            }
        }
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Follows the same rule as getPhoto but uses the thumb configuration key: a stored name
     * "t.jpg" with base B becomes B + "t.jpg", and a value that isValidUrl accepts is returned
     * unchanged.
     */
    public String getThumbNail() {
        if (!TextUtils.isEmpty(thumbNail) && !AppUtils.isValidUrl(thumbNail)) {
            URLConfiguration configuration =
                    PrirotorDataManagerFactory.getInstance().getUrlConfiguration("featuredPrograms", "thumb", "image");
            if (configuration != null) {
                thumbNail = configuration.getUrl() + thumbNail;
            }
        }
        return thumbNail;
    }

    public void setThumbNail(String thumbnail) {
        this.thumbNail = thumbnail;
    }

    public Program getProgram() {
        return program;
    }

    public void setProgram(Program program) {
        this.program = program;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Uses the same two fields as equals, so equal entries hash alike; a null id or title
     * contributes 0.
     */
    @Override
    public int hashCode() {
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
        FeaturedProgram other = (FeaturedProgram) obj;
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        }
        else if (!id.equals(other.id)) {
            return false;
        }
        if (title == null) {
            if (other.title != null) {
                return false;
            }
        }
        else if (!title.equals(other.title)) {
            return false;
        }
        return true;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
        // getInt throws JSONException when id is missing or not numeric, which stops the parse
        // before any other field is set.
        id = jsonObject.getInt("id");
        title = AppUtils.getJSONString(jsonObject, "title");
        thumbNail = AppUtils.getJSONString(jsonObject, "thumb");
        description = AppUtils.getJSONString(jsonObject, "description");
        photo = AppUtils.getJSONString(jsonObject, "photo");

        // A Program holding only the id is created when programId is non-empty; all its other
        // fields stay unset here.
        if (!TextUtils.isEmpty(AppUtils.getJSONString(jsonObject, "programId"))) {
            program = new Program();
            program.setId(AppUtils.getJSONString(jsonObject, "programId"));
        }

        category = AppUtils.getJSONString(jsonObject, "category");
        // The channel comes from the data manager's lookup by channelId rather than from the JSON
        // itself; a missing channelId key makes getInt throw.
        channel = PrirotorDataManagerFactory.getInstance().getChannelsById(jsonObject.getInt("channelId"));
        // Each date is converted in its own try block, so a bad start date is logged and leaves
        // startDateTime unset without stopping the end date from being read.
        try {
            startDateTime = DateUtils.getAppleTimeForJsonDateTime(jsonObject.getString("startDateTime"));
        }
        catch (Exception e) {
            Log.e("FeaturedPrograms", "Unable to set startdatetime for " + id);
        }

        try {
            endDateTime = DateUtils.getAppleTimeForJsonDateTime(jsonObject.getString("endDateTime"));
        }
        catch (Exception e) {
            Log.e("FeaturedPrograms", "Unable to set endtdatetime for " + id);
        }
    }
}
