/*
 * ORMLite Dao for ITVSeries with Integer keys, adding a save that takes a list of series.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.tv.model.ITVSeries;

public interface ITVSeriesDAO extends Dao<ITVSeries, Integer> {
	public void save(List<ITVSeries> series) throws SQLException;
}
