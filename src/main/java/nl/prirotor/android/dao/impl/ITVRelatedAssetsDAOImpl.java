/*
 * ORMLite data access for ITVRelatedAssets rows keyed by Integer, with one added method that
 * stores a single related asset.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

import nl.prirotor.android.dao.ITVRelatedAssetsDAO;
import nl.prirotor.android.tv.model.ITVRelatedAssets;

public class ITVRelatedAssetsDAOImpl extends BaseDaoImpl<ITVRelatedAssets, Integer> implements ITVRelatedAssetsDAO {

	/**
	 * The dataClass argument is ignored in favour of ITVRelatedAssets.class.
	 */
	public ITVRelatedAssetsDAOImpl(ConnectionSource connectionSource, Class<ITVRelatedAssets> dataClass) throws SQLException {
		super(connectionSource, ITVRelatedAssets.class);
	}
	
	public ITVRelatedAssetsDAOImpl(ConnectionSource connectionSource, DatabaseTableConfig<ITVRelatedAssets> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * Inserts when no row has the asset's id, otherwise overwrites that row.
	 */
	@Override
	public void store(ITVRelatedAssets reAsset) throws SQLException {
		createOrUpdate(reAsset);
	}
}
