package nl.prirotor.android.tv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.ITVRelatedAssetsDAOImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row linking an asset to one of its related assets, stored in table ITVRelatedAssets. Both are
 * plain asset ids, as the raw SQL of PrirotorDBManagerImpl joins and deletes on them.
 */
@DatabaseTable(tableName = "ITVRelatedAssets", daoClass = ITVRelatedAssetsDAOImpl.class)
public class ITVRelatedAssets extends PrirotorEntity {

    private static final long serialVersionUID = -4310245315226380713L;

    public static final String ASSET_ID_FIELD_NAME = "assetId";

    /**
     * The misspelling is the column name the raw SQL uses.
     */
    public static final String RELEATED_ASSET_ID_FIELD_NAME = "releatedAssetId";

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(columnName = ASSET_ID_FIELD_NAME, index = true)
    private Integer assetId;

    @DatabaseField(columnName = RELEATED_ASSET_ID_FIELD_NAME)
    private Integer releatedAssetId;

    public ITVRelatedAssets() {
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }

    public void setReleatedAssetId(Integer releatedAssetId) {
        this.releatedAssetId = releatedAssetId;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
        // intentionally blank - rows are built by ITVAssetsDAOImpl, never from JSON
    }
}
