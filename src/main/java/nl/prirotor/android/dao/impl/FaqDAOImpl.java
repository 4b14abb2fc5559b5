/*
 * Gives the Faq table a DAO built on PrirotorDaoImpl and created from an ORMLite table
 * configuration.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

import nl.prirotor.android.dao.FaqDAO;
import nl.prirotor.android.db.impl.PrirotorDaoImpl;
import nl.prirotor.android.tv.model.Faq;

/**
 * Faq DAO that adds nothing; all behaviour comes from PrirotorDaoImpl.
 */
public class FaqDAOImpl extends PrirotorDaoImpl<Faq> implements FaqDAO {

	/**
	 * The table config supplies the table name and field mapping to the superclass.
	 */
	public FaqDAOImpl(ConnectionSource connectionSource, DatabaseTableConfig<Faq> tableConfig)
			throws SQLException {
		super(connectionSource, tableConfig);
	}

}
