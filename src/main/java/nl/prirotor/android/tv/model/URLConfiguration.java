package nl.prirotor.android.tv.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.URLConfigDAOImpl;
import nl.prirotor.android.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base URL for one kind of file, looked up by operation, element and type, e.g. ("channels",
 * "image", "image"). Callers append a file name to getUrl. Stored in table URLConfiguration.
 */
@DatabaseTable(tableName = "URLConfiguration", daoClass = URLConfigDAOImpl.class)
public class URLConfiguration extends PrirotorEntity {

    private static final long serialVersionUID = -6118424839567209914L;

    /**
     * Generated on insert. An empty configuration, as URLConfigDAOImpl returns when nothing
     * matches, has a null id.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * The three lookup keys. Their column names are the ones URLConfigDAOImpl queries.
     */
    @JsonProperty("operation")
    @DatabaseField
    private String operation;

    @JsonProperty("element")
    @DatabaseField
    private String element;

    @JsonProperty("type")
    @DatabaseField
    private String type;

    @JsonProperty("url")
    @DatabaseField
    private String url;

    public URLConfiguration() {
    }

    public URLConfiguration(JSONObject jsonObject) throws JSONException, ParseException {
        super(jsonObject);
    }

    public Integer getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
        // All keys are optional; a missing one leaves its column null.
        operation = AppUtils.getJSONString(jsonObject, "operation");
        element = AppUtils.getJSONString(jsonObject, "element");
        type = AppUtils.getJSONString(jsonObject, "type");
        url = AppUtils.getJSONString(jsonObject, "url");
    }
}
