package nl.prirotor.android.tv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.ITVAssetTypesDaoImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An on-demand asset type such as "Movie" or "Serie", stored in table ITVAssetTypes. The name is
 * the primary key; assets point to it through their type_id column.
 */
@DatabaseTable(tableName = "ITVAssetTypes", daoClass = ITVAssetTypesDaoImpl.class)
public class ITVAssetType extends PrirotorEntity {

    private static final long serialVersionUID = -5309839107609096581L;

    /**
     * Matches the names of ITVAssetTypeEnum.
     */
    @DatabaseField(id = true, index = true)
    private String name;

    public ITVAssetType() {
    }

    public ITVAssetType(JSONObject jsonObject) throws JSONException, ParseException {
        super(jsonObject);
    }

    public String getName() {
        return name;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
        // The key is required; getString throws JSONException without it.
        name = jsonObject.getString("name");
    }
}
