/*
 * ORMLite data access for ITVAssetsPromo rows keyed by Integer. Its only addition is a store
 * method that writes one promo.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

import nl.prirotor.android.dao.ITVAssetsPromoDAO;
import nl.prirotor.android.tv.model.ITVAssetsPromo;

public class ITVAssetsPromoDAOImpl extends BaseDaoImpl<ITVAssetsPromo, Integer> implements ITVAssetsPromoDAO {

	/**
	 * The dataClass argument is not used; the table comes from ITVAssetsPromo.class.
	 */
	public ITVAssetsPromoDAOImpl(ConnectionSource connectionSource, Class<ITVAssetsPromo> dataClass) throws SQLException {
		super(connectionSource, ITVAssetsPromo.class);
	}

	public ITVAssetsPromoDAOImpl(ConnectionSource connectionSource, DatabaseTableConfig<ITVAssetsPromo> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * Inserts when no row has the promo's id, otherwise updates that row.
	 */
	@Override
	public void store(ITVAssetsPromo itvAssetsPromo) throws SQLException {
		createOrUpdate(itvAssetsPromo);
	}
}
