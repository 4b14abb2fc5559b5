package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import nl.prirotor.android.model.ChannelPreferencesVersion;

/**
 * ORMLite DAO for ChannelPreferencesVersion, keyed by an Integer id.
 */
public interface ChannelPreferencesDAO extends Dao<ChannelPreferencesVersion, Integer>{
	/**
	 * Persist a {@link ChannelPreferencesVersion} object to the database
	 * 
	 * @param cpv
	 * @throws SQLException
	 */
	public void save(ChannelPreferencesVersion cpv) throws SQLException;
}
