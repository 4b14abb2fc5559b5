/*
 * Stores a promo category keyed by the server-supplied id, together with its name. When the JSON
 * carries "itvAssets", parse links each listed asset to this category through new ITVAssetsPromo
 * rows, which carry an optional rank. Assets already stored locally are referenced by id only,
 * while unknown ones are parsed and saved first. All links are then handed to
 * refreshITVAssetsPromo in a single call. The itvAssets list is bound only by Jackson through
 * @JsonProperty, and parse never fills it.
 */
package nl.prirotor.android.tv.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.dao.impl.ITVAssetsInPromoCategoriesDAOImpl;
import nl.prirotor.android.db.PrirotorDBManager;
import nl.prirotor.android.db.PrirotorDBManagerFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(daoClass = ITVAssetsInPromoCategoriesDAOImpl.class, tableName = "ITVAssetPromoCategories")
public class ITVAssetPromoCategories extends PrirotorEntity {

    private static final long serialVersionUID = 6437125601709633237L;

    /**
     * The same key names the JSON array read in parse and the Jackson-bound list.
     */
    private static final String ITV_ASSETS_FIELD_NAME = "itvAssets";

    public static final String ID = "id";

    public static final String NAME = "name";

    /**
     * With id = true the key is assigned, not generated; parse takes it from the JSON "id".
     */
    @DatabaseField(id = true, index = true, columnName = ID)
    private Integer id;

    @DatabaseField(columnName = NAME)
    private String name;

    // DO NOT MAKE FINAL - USED FOR JSON SERIALIZE
    @JsonProperty(ITV_ASSETS_FIELD_NAME)
    private List<ITVAsset> itvAssets;

    /**
     * ORMLite needs this no-argument constructor to build rows read from the database.
     */
    public ITVAssetPromoCategories() {
        super();
    }

    /**
     * @param jsonObject
     * @throws JSONException
     * @throws ParseException
     */
    public ITVAssetPromoCategories(final JSONObject jsonObject) throws JSONException, ParseException {
        super(jsonObject);
    }

    /**
     * @return the id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(final Integer id) {
        this.id = id;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(final String name) {
        this.name = name;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Combines id and name, the same two fields equals compares. Both null gives 31 * (31 * 1
        // + 0) + 0 = 961.
        result = prime * result + (id == null ? 0 : id.hashCode());
        result = prime * result + (name == null ? 0 : name.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ITVAssetPromoCategories other = (ITVAssetPromoCategories) obj;
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see PrirotorEntity#parse(org.json.JSONObject)
     */
    @Override
    protected void parse(final JSONObject jsonObject) throws JSONException, ParseException {
        final PrirotorDBManager db = PrirotorDBManagerFactory.getInstance();
        // The id is set before the loop because each promo below points back to this object as its
        // category. getInt throws JSONException if "id" is missing, which ends parse.
        id = jsonObject.getInt(ID);
        name = AppUtils.getJSONString(jsonObject, NAME);
        if (jsonObject.has(ITV_ASSETS_FIELD_NAME)) {
            final JSONArray arr = jsonObject.getJSONArray(ITV_ASSETS_FIELD_NAME);
            // For an empty array no promos are built and refreshITVAssetsPromo is not called. A
            // value that is not an array makes getJSONArray throw JSONException.
            if (arr != null && arr.length() > 0) {
                final List<ITVAssetsPromo> promos = new ArrayList<ITVAssetsPromo>();
                final int size = arr.length();
                try {
                    for (int i = 0; i < size; i++) {
                        final JSONObject aObject = arr.getJSONObject(i);
                        // Every element needs an "id". A missing one throws JSONException, which
                        // the SQLException handler below does not catch, so it leaves parse.
                        final int aid = aObject.getInt("id");
                        final ITVAsset asset;
                        // For a known asset, a stub carrying only the id is enough for the foreign
                        // reference, and the stored asset row is not rewritten.
                        if (db.isITVAssetExists(aid)) {
                            asset = new ITVAsset();
                            asset.setId(aid);
                        } else {
                            // An unknown asset is parsed from the element and saved before any
                            // promo refers to it.
                            asset = new ITVAsset(aObject);
                            db.saveOrUpdate(asset);
                        }
                        final ITVAssetsPromo promo = new ITVAssetsPromo();
                        promo.setAsset(asset);
                        promo.setPromoCategory(this);
                        // Rank is optional and stays null when the element has no "rank".
                        if (aObject.has(ITVAssetsPromo.RANK)) {
                            promo.setRank(aObject.getInt(ITVAssetsPromo.RANK));
                        }
                        promos.add(promo);
                    }
                    // The whole list is handed over only after every element is processed. A
                    // SQLException from the existence check or a save skips this call for the
                    // entire category; the error is only logged, and parse still returns with id
                    // and name set.
                    db.refreshITVAssetsPromo(promos);
                } catch (SQLException e) {
                    Log.e("ITVAssetPromoCategories", "Unable to set Assets for " + id);
                }
            }
        }

    }

    /**
     * @return the itvAssets
     */
    public List<ITVAsset> getItvAssets() {
        return itvAssets;
    }
}
