/*
 * Stores ITVProduct rows and their package links. store turns the three date strings into the date
 * fields through DateUtils. It then writes a link row through the shared ITVProductPackDAO for
 * each listed package id not yet linked, and finally inserts or updates the product itself. save
 * on a list calls createOrUpdate directly, so it skips both the date conversion and the links.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.List;

import nl.prirotor.android.dao.ITVProductDAO;
import nl.prirotor.android.db.PrirotorDatabaseHelperFactory;
import nl.prirotor.android.tv.model.ITVProduct;
import nl.prirotor.android.tv.model.ITVProductPack;
import nl.prirotor.android.utils.DateUtils;

public class ITVProductsDAOImpl extends BaseDaoImpl<ITVProduct, Integer> implements ITVProductDAO {

	public ITVProductsDAOImpl(ConnectionSource connectionSource, Class<ITVProduct> dataClass) throws SQLException {
		super(connectionSource, ITVProduct.class);
	}

	public ITVProductsDAOImpl(ConnectionSource connectionSource,	DatabaseTableConfig<ITVProduct> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	@Override
	public void save(List<ITVProduct> products) throws SQLException {
		if(products != null){
			for(ITVProduct product : products){
				createOrUpdate(product);
			}
		}
	}

	/**
	 * The product must not be null. A date string that fails to parse is printed and its date
	 * field keeps its prior value; the product is still stored.
	 */
	@Override
	public void store(ITVProduct product) throws SQLException {
		if (product.getDateAvailableString() != null) {
			try {
				product.setDateAvailable(DateUtils.getAppleTimeForJsonDateTime(product.getDateAvailableString()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		if (product.getEndDateString() != null) {
			try {
				product.setEndDate(DateUtils.getAppleTimeForJsonDateTime(product.getEndDateString()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		if (product.getEventDateString() != null) {
			try {
				product.setEventDate(DateUtils.getAppleTimeForJsonDateTime(product.getEventDateString()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// A null package list adds no links. Nothing here removes links, so ids dropped from the
		// list keep their rows.
		if(product.getPackages() != null){
			// Each link holds a Package with only its id set, so no package row is written here.
			// Link rows are stored before the product row, and a link already stored is kept.
			for(Integer packageId:product.getPackages()){
				if (PrirotorDatabaseHelperFactory.getInstance().getITVProductPackDAO().getProductPack(packageId, product.getId()) != null) {
					continue;
				}
				ITVProductPack itvProductPackage = new ITVProductPack();
				nl.prirotor.android.tv.model.Package pkg = new nl.prirotor.android.tv.model.Package();
				pkg.setId(packageId);
				itvProductPackage.setPack(pkg);
				itvProductPackage.setProduct(product);
				PrirotorDatabaseHelperFactory.getInstance().getITVProductPackDAO().createOrUpdate(itvProductPackage);
			}
		}
		// Runs after the links, so an exception from a link write leaves the product row
		// unwritten.
		createOrUpdate(product);
	}
}
