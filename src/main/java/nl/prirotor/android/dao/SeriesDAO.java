/*
 * ORMLite Dao for Series keyed by String, with save, lookup by series id, and an alarm query that
 * returns Program rows rather than Series.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.Series;

public interface SeriesDAO extends Dao<Series, String> {

	public void save(Series series) throws SQLException;

	public Series getSeries(String seriesId) throws SQLException;

	public List<Program> getAllProgramAlarm() throws SQLException;
}
