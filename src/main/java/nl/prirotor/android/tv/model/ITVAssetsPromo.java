/*
 * Links one ITVAsset to one ITVAssetPromoCategories entry, with an optional rank and subtitle.
 * ITVAssetPromoCategories.parse creates these rows, setting the asset, category and rank, then
 * passes them on in bulk. The parse method here reads nothing from JSON. Equality and hash use
 * only the generated id, which stays null until the row is inserted.
 */
package nl.prirotor.android.tv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.ITVAssetsPromoDAOImpl;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "ITVAssetsPromo", daoClass = ITVAssetsPromoDAOImpl.class)
public class ITVAssetsPromo extends PrirotorEntity {

    private static final long serialVersionUID = -443510629277212093L;

    /**
     * ASSET_ID, ID and CATEGORY_ID name the database columns. RANK names both the column and the
     * JSON key that ITVAssetPromoCategories.parse checks for.
     */
    public static final String ASSET_ID = "assetId";

    public static final String ID = "id";

    public static final String CATEGORY_ID = "categoryId";

    public static final String RANK = "rank";

    /**
     * Being an Integer, the generated key is null rather than 0 before insertion.
     */
    @DatabaseField(generatedId = true, columnName = ID)
    private Integer id;

    /**
     * Both foreign columns allow null, so a link can be stored without an asset or a category.
     */
    @DatabaseField(foreign = true, canBeNull = true, columnName = ASSET_ID)
    private ITVAsset asset;

    @DatabaseField(foreign = true, canBeNull = true, columnName = CATEGORY_ID)
    private ITVAssetPromoCategories promoCategory;

    /**
     * Column name defaults to the field name. No code here fills it from JSON; only setSubtitle
     * sets it.
     */
    @DatabaseField
    private String subtitle;

    /**
     * Stays null when the source JSON element had no "rank".
     */
    @DatabaseField(columnName = RANK)
    private Integer rank;

    public ITVAssetsPromo() {
        super();
    }

    /**
     * @param jsonObject
     * @throws JSONException
     * @throws ParseException
     */
    public ITVAssetsPromo(final JSONObject jsonObject) throws JSONException, ParseException {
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

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the id feeds the hash, consistent with equals. A null id gives 31 * 1 + 0 = 31, so
        // unsaved promos share a hash and also equal each other, and a HashSet would keep just one
        // of them.
        result = prime * result + (id == null ? 0 : id.hashCode());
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
        final ITVAssetsPromo other = (ITVAssetsPromo) obj;
        // Two promos with null ids are treated as equal here.
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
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

    }

    /**
     * @return the asset
     */
    public ITVAsset getAsset() {
        return asset;
    }

    /**
     * @param asset
     *            the asset to set
     */
    public void setAsset(final ITVAsset asset) {
        this.asset = asset;
    }

    /**
     * @return the rank
     */
    public Integer getRank() {
        return rank;
    }

    /**
     * @param rank
     *            the rank to set
     */
    public void setRank(final Integer rank) {
        this.rank = rank;
    }

    /**
     * @return the subtitle
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * @param subtitle
     *            the subtitle to set
     */
    public void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * @return the promoCategory
     */
    public ITVAssetPromoCategories getPromoCategory() {
        return promoCategory;
    }

    /**
     * @param promoCategory
     *            the promoCategory to set
     */
    public void setPromoCategory(final ITVAssetPromoCategories promoCategory) {
        this.promoCategory = promoCategory;
    }
}
