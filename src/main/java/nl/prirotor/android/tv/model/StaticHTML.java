/*
 * Maps one named HTML block between its JSON form and an ORMLite row: parse fills the id, name and
 * html from the object, and getHtml gives the stored markup to the screens that show it.
 */
package nl.prirotor.android.tv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.StaticHtmlDAOImpl;
import nl.prirotor.android.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named piece of CMS HTML, stored in table StaticHTML and looked up by name.
 */
@DatabaseTable(tableName = "StaticHTML", daoClass = StaticHtmlDAOImpl.class)
public class StaticHTML extends PrirotorEntity {

    private static final long serialVersionUID = 1528815963254478911L;

    @DatabaseField(id = true, index = true)
    private Integer id;

    /**
     * Key the screens ask for, e.g. "how_to_order".
     */
    @DatabaseField
    private String name;

    @DatabaseField
    private String html;

    /**
     * ORMLite needs this no-argument constructor to build objects for rows read from the table.
     */
    public StaticHTML() {
    }

    public StaticHTML(JSONObject jsonObject) throws JSONException, ParseException {
        super(jsonObject);
    }

    public String getHtml() {
        return html;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
        // getInt throws a JSONException when "id" is missing or not a number, so an entry without
        // an id fails rather than being stored with a null key.
        id = jsonObject.getInt("id");
        name = AppUtils.getJSONString(jsonObject, "name");
        html = AppUtils.getJSONString(jsonObject, "html");
    }
}
