/*
 * Links an ITVProduct to a Package as a join row with a generated key. ITVProduct.parse creates
 * one such row for each package id it resolves locally, setting pack and product, and saves the
 * whole list in one call. The parse method here reads nothing from JSON. Equality and hash depend
 * only on the generated id.
 */
package nl.prirotor.android.tv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.ITVProductsPackDAOImpl;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "ITVProductPack", daoClass = ITVProductsPackDAOImpl.class)
public class ITVProductPack extends PrirotorEntity {

    private static final long serialVersionUID = -7978546062045613081L;

    public static final String ITVPRODUCT_ID_FIELD_NAME = "productId";

    public static final String PACKAGE_ID_FIELD_NAME = "packageId";

    /**
     * Stays 0 until ORMLite inserts the row and assigns a key.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * The foreign columns "productId" and "packageId" store only the referenced keys and are not
     * indexed.
     */
    @DatabaseField(foreign = true, columnName = ITVPRODUCT_ID_FIELD_NAME)
    private ITVProduct product;

    @DatabaseField(foreign = true, columnName = PACKAGE_ID_FIELD_NAME)
    private Package pack;

    /**
     * @return the product
     */
    public ITVProduct getProduct() {
        return product;
    }

    /**
     * @param product
     *            the product to set
     */
    public void setProduct(final ITVProduct product) {
        this.product = product;
    }

    /**
     * @return the pack
     */
    public Package getPack() {
        return pack;
    }

    /**
     * @param pack
     *            the pack to set
     */
    public void setPack(final Package pack) {
        this.pack = pack;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hash is id + 31, matching equals. Unsaved links (id 0) all hash to 31 and compare equal.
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
        final ITVProductPack other = (ITVProductPack) obj;
        // The product and package references are ignored; only the generated key decides equality.
        if (id != other.id) {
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

}
