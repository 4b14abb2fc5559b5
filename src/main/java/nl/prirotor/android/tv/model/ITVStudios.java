package nl.prirotor.android.tv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.ITVStudiosDAOImpl;
import nl.prirotor.android.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An on-demand studio (distributor), stored in table ITVStudios. Assets refer to it through their
 * studioId column; active studios are offered as a genre, see Genre(ITVStudios).
 */
@DatabaseTable(tableName = "ITVStudios", daoClass = ITVStudiosDAOImpl.class)
public class ITVStudios extends PrirotorEntity {

    private static final long serialVersionUID = 2958713476519040735L;

    public static final String ACTIVE_FIELD_NAME = "active";

    /**
     * Primary key taken from the JSON "id", not generated.
     */
    @DatabaseField(id = true, index = true)
    private Integer id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String icon;

    @DatabaseField
    private String iconSelected;

    /**
     * 1 when the studio is shown; only exactly 1 counts as active.
     */
    @DatabaseField(columnName = ACTIVE_FIELD_NAME)
    private Integer active;

    public ITVStudios() {
    }

    public ITVStudios(JSONObject jsonObject) throws JSONException, ParseException {
        super(jsonObject);
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconSelected() {
        return iconSelected;
    }

    public Integer getActive() {
        return active;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
        // Only id is required; getInt throws JSONException without it.
        id = jsonObject.getInt("id");
        name = AppUtils.getJSONString(jsonObject, "name");
        icon = AppUtils.getJSONString(jsonObject, "icon");
        iconSelected = AppUtils.getJSONString(jsonObject, "iconSelected");
        // Optional; without it the studio stays inactive.
        if (jsonObject.has(ACTIVE_FIELD_NAME)) {
            active = jsonObject.getInt(ACTIVE_FIELD_NAME);
        }
    }
}
