package nl.prirotor.android.tv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.util.Date;

import nl.prirotor.android.dao.impl.NewsDAOImpl;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A news item, stored in table TVNews. The date is persisted as a Double and listed newest first
 * by its dateTime column.
 */
@DatabaseTable(tableName = "TVNews", daoClass = NewsDAOImpl.class)
public class TVNews extends PrirotorEntity {

    private static final long serialVersionUID = -3307286331232577516L;

    private static final String DATE_TIME = "dateTime";

    /**
     * Primary key taken from the JSON "id", not generated.
     */
    @DatabaseField(id = true, index = true)
    private Integer id;

    @DatabaseField
    private String title;

    @DatabaseField
    private String intro;

    @DatabaseField
    private String description;

    /**
     * Full image URLs, used as sent.
     */
    @DatabaseField
    private String photo;

    @DatabaseField
    private String thumb;

    /**
     * With useGetSet, ORMLite loads it through setDateTime, which also fills dateTimeObj.
     */
    @DatabaseField(columnName = DATE_TIME, useGetSet = true)
    private Double dateTime;

    private Date dateTimeObj;

    public TVNews() {
    }

    public TVNews(JSONObject jsonObject) throws JSONException, ParseException {
        super(jsonObject);
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getDescription() {
        return description;
    }

    public String getPhoto() {
        return photo;
    }

    public String getThumb() {
        return thumb;
    }

    public Double getDateTime() {
        return dateTime;
    }

    public void setDateTime(Double dateTime) {
        this.dateTime = dateTime;
        // A null argument leaves the previous dateTimeObj in place.
        if (dateTime != null) {
            this.dateTimeObj = DateUtils.getDateForAppleTime(dateTime);
        }
    }

    /**
     * @return a copy of the dateTimeObj, or null when no date was set
     */
    public Date getDateTimeObj() {
        return dateTimeObj != null ? (Date) dateTimeObj.clone() : null;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
        // Only id is required; getInt throws JSONException without it.
        id = jsonObject.getInt("id");
        title = AppUtils.getJSONString(jsonObject, "title");
        intro = AppUtils.getJSONString(jsonObject, "intro");
        description = AppUtils.getJSONString(jsonObject, "description");
        photo = AppUtils.getJSONString(jsonObject, "photo");
        thumb = AppUtils.getJSONString(jsonObject, "thumb");
        // A missing or bad date is logged and leaves the item undated, so the rest still loads.
        String date = AppUtils.getJSONString(jsonObject, DATE_TIME);
        if (date != null) {
            try {
                setDateTime(DateUtils.getAppleTimeForJsonDateTime(date));
            } catch (ParseException e) {
                Log.e("TVNews", "Unable to set dateTime for " + id);
            }
        }
    }
}
