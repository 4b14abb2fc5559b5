/*
 * ORMLite Dao for Genre with Integer keys, adding a save that takes a whole list.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.tv.model.Genre;

public interface GenreDAO extends Dao<Genre, Integer> {
	public void save(List<Genre> objects) throws SQLException;
}
