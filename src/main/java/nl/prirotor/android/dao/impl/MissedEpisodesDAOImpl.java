/*
 * ORMLite data access for MissedEpisodes rows keyed by Integer. It offers only the base DAO's
 * queries and writes, with two ways to build it.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

import nl.prirotor.android.dao.MissedEpisodesDAO;
import nl.prirotor.android.tv.model.MissedEpisodes;

public class MissedEpisodesDAOImpl extends BaseDaoImpl<MissedEpisodes, Integer> implements MissedEpisodesDAO {
	
	/**
	 * Builds from MissedEpisodes.class whatever class is passed. The other constructor takes the
	 * table layout from a prepared config.
	 */
	public MissedEpisodesDAOImpl(ConnectionSource connectionSource,Class<MissedEpisodes> dataClass) throws SQLException {
		super(connectionSource, MissedEpisodes.class);
	}
	
	public MissedEpisodesDAOImpl(ConnectionSource connectionSource, DatabaseTableConfig<MissedEpisodes> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}
	
}
