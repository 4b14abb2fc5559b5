package nl.prirotor.android.tv.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.ParentalGuidanceDAOImpl;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parental guidance rating with its icon, stored in table ParentalGuidance. ITVAssetsPG and
 * ProgramDetailPG link to it through its id.
 */
@DatabaseTable(tableName = "ParentalGuidance", daoClass = ParentalGuidanceDAOImpl.class)
public class ParentalGuidance extends PrirotorEntity {

    private static final long serialVersionUID = 7402364125880457151L;

    /**
     * Primary key taken from the JSON "id", not generated.
     */
    @DatabaseField(id = true, index = true)
    private Integer id;

    /**
     * Icon file name; the raw SQL in PrirotorDBManagerImpl selects this column as pg.icon.
     */
    @JsonProperty("icon")
    @DatabaseField
    private String icon;

    public ParentalGuidance() {
    }

    public ParentalGuidance(JSONObject jsonObject) throws JSONException, ParseException {
        super(jsonObject);
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The icon appended to the "parentalGuidances"/"icon" base URL. A null icon gives null.
     */
    public String getIconURL() {
        if (icon == null) {
            return null;
        }
        URLConfiguration configuration = PrirotorDataManagerFactory.getInstance().getUrlConfiguration(
                "parentalGuidances", "icon", "image");
        if (configuration.getUrl() == null) {
            return null;
        }
        return configuration.getUrl() + icon;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
        // Only id is required; getInt throws JSONException without it.
        id = jsonObject.getInt("id");
        icon = AppUtils.getJSONString(jsonObject, "icon");
    }
}
