/*
 * Links an ITVAsset to a ParentalGuidance row as a join-table entity with a generated key. Its
 * parse method reads nothing, so rows are assembled through the setters. Equality and hash use
 * only the generated id. The file also nests ITVPackageNameEnum, which pairs a short package code
 * with a display label.
 */
package nl.prirotor.android.tv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.ITVAssetsPGDAOImpl;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "ITVAssetsPG", daoClass = ITVAssetsPGDAOImpl.class)
public class ITVAssetsPG extends PrirotorEntity {

    private static final long serialVersionUID = 445924550308436555L;

    public static final String ITVPG_ID_FIELD_NAME = "pgId";

    public static final String ITVASSET_ID_FIELD_NAME = "assetId";

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Unlike the genre link, neither foreign column here is indexed.
     */
    @DatabaseField(foreign = true, columnName = ITVASSET_ID_FIELD_NAME, index = false)
    private ITVAsset assets;

    @DatabaseField(foreign = true, columnName = ITVPG_ID_FIELD_NAME, index = false)
    private ParentalGuidance parentalGuidance;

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
     * @return the itvAsset
     */
    public ITVAsset getAsset() {
        return assets;
    }

    /**
     * @param assets
     *            the itvAsset to set
     */
    public void setAsset(final ITVAsset assets) {
        this.assets = assets;
    }

    /**
     * @return the parentalGuidance
     */
    public ParentalGuidance getParentalGuidance() {
        return parentalGuidance;
    }

    /**
     * @param parentalGuidance
     *            the parentalGuidance to set
     */
    public void setParentalGuidance(final ParentalGuidance parentalGuidance) {
        this.parentalGuidance = parentalGuidance;
    }

    /*
     * (non-Javadoc)
     * 
     * @see PrirotorEntity#parse(org.json.JSONObject)
     */
    @Override
    protected void parse(final JSONObject jsonObject) throws JSONException, ParseException {
        // intentionally blank - no implementation
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hash is id + 31, matching equals. For example, id 7 gives 38, and unsaved rows (id 0)
        // all give 31.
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
        final ITVAssetsPG other = (ITVAssetsPG) obj;
        // The asset and guidance references take no part in equality.
        if (id != other.id) {
            return false;
        }
        return true;
    }

    /**
     * Each constant pairs a short code with a label; for example, TV_PLUS has code "PE". To map a
     * code back to a constant, iterate values() and compare getCode().
     */
    public enum ITVPackageNameEnum {
        TV_EXTRA("E", "TV Extra"), TV_STANDAARD("SPE", "TV Standaard"), TV_PLUS("PE", "TV Plus");

        /**
         * Set once in the constructor; there are no setters for these fields.
         */
        private String code;
        private String type;

        ITVPackageNameEnum(final String code, final String type) {
            this.code = code;
            this.type = type;
        }

        public String getCode() {
            return code;
        }

        public String getType() {
            return type;
        }

    }
}
