/*
 * Links one ITVAsset to one ITVGenres row as a join-table entity with a database-generated integer
 * key. Its parse method reads nothing, so rows are built with the setters rather than from JSON.
 * Equality and hash depend only on the generated id, so any two unsaved rows (both id 0) compare
 * equal.
 */
package nl.prirotor.android.tv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.ITVAssetGenreDAOImpl;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "ITVAssetGenres", daoClass = ITVAssetGenreDAOImpl.class)
public class ITVAssetGenre extends PrirotorEntity {

    private static final long serialVersionUID = 2677946824215507794L;

    public static final String ITVGENRE_ID_FIELD_NAME = "itvGenreId";

    public static final String ITVASSET_ID_FIELD_NAME = "assetId";

    /**
     * Stays 0 until ORMLite inserts the row and assigns a key.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Indexed foreign column "assetId" holding only the asset's key. The same indexing applies to
     * the genre column below.
     */
    @DatabaseField(foreign = true, columnName = ITVASSET_ID_FIELD_NAME, index = true)
    private ITVAsset asset;

    @DatabaseField(foreign = true, columnName = ITVGENRE_ID_FIELD_NAME, index = true)
    private ITVGenres itvGenre;

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(final int id) {
        this.id = id;
    }

    /**
     * @return the asset
     */
    public ITVAsset getAsset() {
        return asset;
    }

    /**
     * @param assets
     *            the asset to set
     */
    public void setAsset(final ITVAsset assets) {
        this.asset = assets;
    }

    /**
     * @return the itvGenre
     */
    public ITVGenres getItvGenre() {
        return itvGenre;
    }

    /**
     * @param itvGenre
     *            the itvGenre to set
     */
    public void setItvGenre(final ITVGenres itvGenre) {
        this.itvGenre = itvGenre;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hash is the id shifted by 31, matching equals. For example, id 5 gives 36, and every
        // unsaved row hashes to 31.
        return id + 31;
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
        final ITVAssetGenre other = (ITVAssetGenre) obj;
        // Only the generated id is compared; the asset and genre references are ignored.
        if (id != other.id) {
            return false;
        }
        return true;
    }
}
