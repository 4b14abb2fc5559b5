/*
 * ORMLite data access for ITVStudios rows keyed by Integer. Its one addition, save, stores a list
 * of studios row by row.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.dao.ITVStudiosDAO;
import nl.prirotor.android.tv.model.ITVStudios;

public class ITVStudiosDAOImpl extends BaseDaoImpl<ITVStudios, Integer> implements ITVStudiosDAO {

	/**
	 * The dataClass argument plays no part; ITVStudios.class defines the table.
	 */
	public ITVStudiosDAOImpl(ConnectionSource connectionSource, Class<ITVStudios> dataClass) throws SQLException {
		super(connectionSource, ITVStudios.class);
	}

	public ITVStudiosDAOImpl(ConnectionSource connectionSource, DatabaseTableConfig<ITVStudios> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * Skips a null list. Each studio is created, or updated when a row with its id exists, in list
	 * order. The first failure ends the loop.
	 */
	@Override
	public void save(List<ITVStudios> assets) throws SQLException {
		if(assets != null){
			for(ITVStudios itvStudios : assets){
				createOrUpdate(itvStudios);
			}
		}
	}
}
