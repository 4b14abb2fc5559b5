/*
 * ORMLite DAO for ProgramDetailPG rows keyed by Integer, with no methods of its own; it is built
 * from the entity class or a table config, and every query and write comes from BaseDaoImpl.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

import nl.prirotor.android.dao.ProgramDetailPGDAO;
import nl.prirotor.android.tv.model.ProgramDetailPG;

/**
 * Implementation Class of required program related db operation.
 * 
 */
public class ProgramDetailPGDAOImpl extends
		BaseDaoImpl<ProgramDetailPG, Integer> implements ProgramDetailPGDAO
{

	/**
	 * Constructs a ProgramDetailPGDAOImpl.
	 * 
	 * @param connectionSource
	 * @param dataClass
	 * @throws SQLException
	 */
	public ProgramDetailPGDAOImpl(ConnectionSource connectionSource,
			Class<ProgramDetailPG> dataClass) throws SQLException
	{
		// The base class reads the table layout from annotations on ProgramDetailPG here, while
		// the config constructor below takes it from the given config instead.
		super(connectionSource, ProgramDetailPG.class);

	}

	public ProgramDetailPGDAOImpl(ConnectionSource connectionSource,
			DatabaseTableConfig<ProgramDetailPG> tableConfig)
			throws SQLException
	{
		super(connectionSource, tableConfig);

	}

}
