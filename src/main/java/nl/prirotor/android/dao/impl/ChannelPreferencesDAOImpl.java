/*
 * Persists ChannelPreferencesVersion rows through ORMLite with an Integer key. Saving a version
 * inserts it, or updates the row that has the same id.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

import nl.prirotor.android.dao.ChannelPreferencesDAO;
import nl.prirotor.android.model.ChannelPreferencesVersion;

public class ChannelPreferencesDAOImpl extends BaseDaoImpl<ChannelPreferencesVersion, Integer> implements
		ChannelPreferencesDAO {

	public ChannelPreferencesDAOImpl(ConnectionSource connectionSource,
			Class<ChannelPreferencesVersion> dataClass) throws SQLException {
		super(connectionSource, ChannelPreferencesVersion.class);
	}

	public ChannelPreferencesDAOImpl(ConnectionSource connectionSource,
			DatabaseTableConfig<ChannelPreferencesVersion> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	@Override
	public void save(ChannelPreferencesVersion channelPreferencesVersion) throws SQLException {
		// createOrUpdate checks the id: an existing row with this id is updated, otherwise a new
		// row is inserted.
		createOrUpdate(channelPreferencesVersion);
	}
}
