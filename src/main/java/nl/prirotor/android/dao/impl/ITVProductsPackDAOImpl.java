/*
 * Reads the link rows between products and packages. getProductPack finds one link by package and
 * product id. getPackagesForProducts gathers the links of several products in one query and hands
 * them to the shared packages DAO, which returns the packages for them.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.prirotor.android.dao.ITVProductPackDAO;
import nl.prirotor.android.db.PrirotorDatabaseHelperFactory;
import nl.prirotor.android.tv.model.ITVProduct;
import nl.prirotor.android.tv.model.ITVProductPack;

public class ITVProductsPackDAOImpl extends BaseDaoImpl<ITVProductPack, Integer> implements ITVProductPackDAO {

	public ITVProductsPackDAOImpl(ConnectionSource connectionSource, Class<ITVProductPack> dataClass) throws SQLException {
		super(connectionSource, ITVProductPack.class);
	}

	public ITVProductsPackDAOImpl(ConnectionSource connectionSource,	DatabaseTableConfig<ITVProductPack> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}
	
	/**
	 * Both ids must match. If several rows match, the first returned is used, and no match gives
	 * null.
	 */
	@Override
	public ITVProductPack getProductPack(Integer packageId, Integer productId) throws SQLException {
		QueryBuilder<ITVProductPack, Integer> queryBuilder = queryBuilder();
		queryBuilder.where().eq("packageId", packageId)
							.and().eq("productId", productId);
		List<ITVProductPack> list = query(queryBuilder.prepare());
		return list != null && list.size() > 0? list.get(0):null;
	}

	@Override
	public List<nl.prirotor.android.tv.model.Package> getPackagesForProducts(List<ITVProduct> products) throws SQLException {
		QueryBuilder<ITVProductPack, Integer> queryBuilder = queryBuilder();
		Where<ITVProductPack, Integer> where = null;
		// products must not be null. An empty list gives no link rows, so no packages.
		Iterator<ITVProduct> iterator = products.iterator();
		// For products with ids 3 and 5 the filter reads productId = 3 OR productId = 5.
		if(iterator.hasNext()){
			ITVProduct prod = iterator.next();
			where = queryBuilder.where().eq("productId", prod.getId());
			while (iterator.hasNext()) {
				ITVProduct itvProduct = iterator.next();
				where.or().eq("productId", itvProduct.getId());
			}
		}
		// With no products there is no where clause, and running the bare builder would return
		// every link row. An empty list is used instead.
		List<ITVProductPack> list = where == null ? new ArrayList<ITVProductPack>() : query(queryBuilder.prepare());
		return PrirotorDatabaseHelperFactory.getInstance().getPackagesDAO().getPackagesForProductPacks(list);
	}
}
