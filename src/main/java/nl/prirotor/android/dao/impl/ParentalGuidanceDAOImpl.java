/*
 * ORMLite DAO for ParentalGuidance rows, built from a table config on top of PrirotorDaoImpl, that
 * can empty the table with raw SQL or store one entry.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

import nl.prirotor.android.dao.ParentalGuidanceDAO;
import nl.prirotor.android.db.impl.PrirotorDaoImpl;
import nl.prirotor.android.tv.model.ParentalGuidance;

public class ParentalGuidanceDAOImpl extends PrirotorDaoImpl<ParentalGuidance>
		implements ParentalGuidanceDAO
{
	public ParentalGuidanceDAOImpl(ConnectionSource connectionSource,
			DatabaseTableConfig<ParentalGuidance> config) throws SQLException
	{
		super(connectionSource, config);
	}

	@Override
	public void deleteAllParentalGuidance() throws SQLException
	{
		executeRaw("delete from ParentalGuidance");
	}

	/**
	 * createOrUpdate inserts when no row has this entry's id and updates that row otherwise.
	 */
	@Override
	public void store(ParentalGuidance parentalGuidance) throws SQLException
	{
		createOrUpdate(parentalGuidance);
	}

}
