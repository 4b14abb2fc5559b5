/*
 * ORMLite Dao for ITVProductPack with Integer keys, with lookups that link products and packages.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.tv.model.ITVProduct;
import nl.prirotor.android.tv.model.ITVProductPack;
import nl.prirotor.android.tv.model.Package;

public interface ITVProductPackDAO extends Dao<ITVProductPack, Integer> {
	/**
	 * Looks up one pack by a package id and a product id together.
	 */
	public ITVProductPack getProductPack(Integer packageId, Integer productId)
			throws SQLException;

	public List<Package> getPackagesForProducts(List<ITVProduct> products)
			throws SQLException;
}
