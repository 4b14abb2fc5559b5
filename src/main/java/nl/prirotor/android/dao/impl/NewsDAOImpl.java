/*
 * Data access for TVNews built on the project's PrirotorDaoImpl base, which supplies all of its
 * behaviour. It can only be created from a table config.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

import nl.prirotor.android.dao.NewsDAO;
import nl.prirotor.android.db.impl.PrirotorDaoImpl;
import nl.prirotor.android.tv.model.TVNews;

public class NewsDAOImpl extends PrirotorDaoImpl<TVNews> implements NewsDAO {
	public NewsDAOImpl(ConnectionSource connectionSource,
			DatabaseTableConfig<TVNews> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}
}
