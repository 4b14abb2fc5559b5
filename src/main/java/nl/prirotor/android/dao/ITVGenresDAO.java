/*
 * ORMLite Dao for ITVGenres with Integer keys, adding single and list saves plus lookups by
 * Integer id and by name.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.tv.model.ITVGenres;

public interface ITVGenresDAO extends Dao<ITVGenres, Integer> {

	public void save(List<ITVGenres> genres) throws SQLException;

	public void save(ITVGenres genre) throws SQLException;

	public ITVGenres getGenreById(Integer id) throws SQLException;

	public ITVGenres getGenreByName(String name) throws SQLException;
}
