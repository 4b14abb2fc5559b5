/*
 * Maps an on-demand series between JSON and its table, filling id and name either through the
 * Jackson JsonProperty names or through parse, which reads the same keys with org.json.
 */
package nl.prirotor.android.tv.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.ITVSeriesDAOImpl;
import nl.prirotor.android.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An on-demand series, stored in table ITVSeries. ITVProduct points to it through its series_id
 * column.
 */
@DatabaseTable(tableName = "ITVSeries", daoClass = ITVSeriesDAOImpl.class)
public class ITVSeries extends PrirotorEntity {

    private static final long serialVersionUID = 5436029316950341186L;

    /**
     * Server-assigned primary key that ORMLite does not generate; it is indexed as well.
     */
    @JsonProperty("id")
    @DatabaseField(id = true, index = true)
    private Integer id;

    @JsonProperty("name")
    @DatabaseField
    private String name;

    public ITVSeries() {
    }

    public ITVSeries(JSONObject jsonObject) throws JSONException, ParseException {
        super(jsonObject);
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
        // Read first: without a numeric id, getInt throws JSONException before name is read.
        id = jsonObject.getInt("id");
        name = AppUtils.getJSONString(jsonObject, "name");
    }
}
