/*
 * ORMLite data access for ITVAssetsPG rows keyed by Integer. It adds nothing to the base DAO's
 * queries and writes.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

import nl.prirotor.android.dao.ITVAssetsPGDAO;
import nl.prirotor.android.tv.model.ITVAssetsPG;

public class ITVAssetsPGDAOImpl extends BaseDaoImpl<ITVAssetsPG, Integer> implements ITVAssetsPGDAO {

	/**
	 * Always builds from ITVAssetsPG.class, so the dataClass argument has no effect on the table.
	 */
	public ITVAssetsPGDAOImpl(ConnectionSource connectionSource, Class<ITVAssetsPG> dataClass) throws SQLException {
		super(connectionSource, ITVAssetsPG.class);
	}

	public ITVAssetsPGDAOImpl(ConnectionSource connectionSource, DatabaseTableConfig<ITVAssetsPG> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}
}
