/*
 * ORMLite Dao for URLConfiguration with Integer keys, offering a list save, a list saveOrUpdate
 * and a delete-all.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.tv.model.URLConfiguration;

public interface URLConfigDAO extends Dao<URLConfiguration,Integer>{

	public void save(List<URLConfiguration> urlConfigurations) throws SQLException;
	public void saveOrUpdate(List<URLConfiguration> urlConfigurations) throws SQLException;
	
	public void deleteAllURLConfiguration() throws SQLException;
	/**
	 * Finds one configuration by three strings together: key, group and client id.
	 */
	public URLConfiguration getUrlConfiguration(String key, String group, String clientId) throws SQLException;
}
