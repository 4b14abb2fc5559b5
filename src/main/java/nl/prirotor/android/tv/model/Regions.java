package nl.prirotor.android.tv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.RegionDAOImpl;
import nl.prirotor.android.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A region (municipality) for regional channels, stored in table Regions and searched by name.
 */
@DatabaseTable(tableName = "Regions", daoClass = RegionDAOImpl.class)
public class Regions extends PrirotorEntity {

    private static final long serialVersionUID = -4627360372958136612L;

    /**
     * Primary key taken from the JSON "id". Its text form is sent as the base_data region.
     */
    @DatabaseField(id = true, index = true)
    private Integer id;

    @DatabaseField
    private String name;

    public Regions() {
    }

    public Regions(JSONObject jsonObject) throws JSONException, ParseException {
        super(jsonObject);
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
        // Only id is required; getInt throws JSONException without it.
        id = jsonObject.getInt("id");
        name = AppUtils.getJSONString(jsonObject, "name");
    }
}
