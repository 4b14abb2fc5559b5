/*
 * ORMLite Dao for ITVSections with Integer keys, adding a save that takes a list of sections.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.tv.model.ITVSections;

public interface ITVSectionsDAO extends Dao<ITVSections, Integer> {
	public void save(List<ITVSections> series) throws SQLException;
}
