package nl.prirotor.android.dao.impl;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

import nl.prirotor.android.dao.RegionDAO;
import nl.prirotor.android.db.impl.PrirotorDaoImpl;
import nl.prirotor.android.tv.model.Regions;

/**
 * Stores Regions rows. All behaviour comes from PrirotorDaoImpl, and it is built only from a table
 * config.
 */
public class RegionDAOImpl extends PrirotorDaoImpl<Regions> implements RegionDAO
{
	public RegionDAOImpl(ConnectionSource connectionSource, DatabaseTableConfig<Regions> config)
			throws SQLException
	{
		super(connectionSource, config);
	}
}
