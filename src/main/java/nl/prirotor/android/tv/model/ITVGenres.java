/*
 * Maps an on-demand genre between JSON and its ORMLite table: the JSON constructor hands the
 * object to PrirotorEntity, while parse fills the id, the name and both icon names, and ORMLite
 * reads and writes the same four fields.
 */
package nl.prirotor.android.tv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.ITVGenresDAOImpl;
import nl.prirotor.android.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An on-demand genre, stored in table ITVGenres. Assets link to it through ITVAssetGenres rows.
 * The icons are file names; Genre(ITVGenres) turns them into URLs.
 */
@DatabaseTable(tableName = "ITVGenres", daoClass = ITVGenresDAOImpl.class)
public class ITVGenres extends PrirotorEntity {

    private static final long serialVersionUID = -7384946542432770716L;

    /**
     * Server-assigned primary key that ORMLite does not generate; it is indexed as well.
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
     * ORMLite needs this no-argument constructor to build instances from rows it reads.
     */
    public ITVGenres() {
    }

    public ITVGenres(JSONObject jsonObject) throws JSONException, ParseException {
        super(jsonObject);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
        // getInt requires the key and accepts a number or a numeric string; anything else throws
        // JSONException and ends the parse.
        id = jsonObject.getInt("id");
        name = AppUtils.getJSONString(jsonObject, "name");
        icon = AppUtils.getJSONString(jsonObject, "icon");
        iconSelected = AppUtils.getJSONString(jsonObject, "iconSelected");
    }
}
