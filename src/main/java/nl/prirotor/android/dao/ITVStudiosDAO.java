/*
 * ORMLite Dao for ITVStudios with Integer keys, adding a save that takes a list of studios.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.tv.model.ITVStudios;

public interface ITVStudiosDAO extends Dao<ITVStudios, Integer> {
	public void save(List<ITVStudios> studios) throws SQLException;
}
