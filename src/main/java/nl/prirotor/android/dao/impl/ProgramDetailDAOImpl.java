/*
 * ORMLite DAO for ProgramDetail rows keyed by Integer, with no methods of its own; it can be built
 * from the entity class or from a table config, and all reads and writes come from BaseDaoImpl.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

import nl.prirotor.android.dao.ProgramDetailDAO;
import nl.prirotor.android.tv.model.ProgramDetail;

/**
 * Implementation Class of required program related db operation.
 * 
 */
public class ProgramDetailDAOImpl extends BaseDaoImpl<ProgramDetail, Integer>
		implements ProgramDetailDAO
{

	/**
	 * Constructs a ProgramDetailDAOImpl.
	 * 
	 * @param connectionSource
	 * @param dataClass
	 * @throws SQLException
	 */
	public ProgramDetailDAOImpl(ConnectionSource connectionSource,
			Class<ProgramDetail> dataClass) throws SQLException
	{
		// With ProgramDetail.class passed here, the base class derives the table layout from the
		// entity's annotations instead of from a config.
		super(connectionSource, ProgramDetail.class);

	}

	public ProgramDetailDAOImpl(ConnectionSource connectionSource,
			DatabaseTableConfig<ProgramDetail> tableConfig) throws SQLException
	{
		super(connectionSource, tableConfig);

	}

}
