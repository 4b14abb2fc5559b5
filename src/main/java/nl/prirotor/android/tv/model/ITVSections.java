/*
 * Maps an on-demand section between JSON and its table; the JsonProperty annotations and parse use
 * the same "id" and "name" keys, so Jackson binding and the org.json path fill the same two stored
 * fields.
 */
package nl.prirotor.android.tv.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.ITVSectionsDAOImpl;
import nl.prirotor.android.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An on-demand section, stored in table ITVSections.
 */
@DatabaseTable(tableName = "ITVSections", daoClass = ITVSectionsDAOImpl.class)
public class ITVSections extends PrirotorEntity {

    private static final long serialVersionUID = -1873066418315740924L;

    @JsonProperty("id")
    @DatabaseField(id = true, index = true)
    private Integer id;

    @JsonProperty("name")
    @DatabaseField
    private String name;

    /**
     * ORMLite needs this no-argument constructor to build instances from rows.
     */
    public ITVSections() {
    }

    public ITVSections(JSONObject jsonObject) throws JSONException, ParseException {
        super(jsonObject);
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
        // A missing or non-numeric id throws JSONException, so no section parses without it.
        id = jsonObject.getInt("id");
        name = AppUtils.getJSONString(jsonObject, "name");
    }
}
