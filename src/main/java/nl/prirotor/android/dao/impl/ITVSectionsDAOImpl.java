/*
 * ORMLite data access for ITVSections rows keyed by Integer. save writes a whole list, one row at
 * a time.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.dao.ITVSectionsDAO;
import nl.prirotor.android.tv.model.ITVSections;

public class ITVSectionsDAOImpl extends BaseDaoImpl<ITVSections, Integer> implements ITVSectionsDAO {

	/**
	 * The dataClass argument is ignored; the table comes from ITVSections.class.
	 */
	public ITVSectionsDAOImpl(ConnectionSource connectionSource, Class<ITVSections> dataClass) throws SQLException {
		super(connectionSource, ITVSections.class);
	}
	
	public ITVSectionsDAOImpl(ConnectionSource connectionSource, DatabaseTableConfig<ITVSections> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}
	
	/**
	 * A null list writes nothing. Items are inserted or updated by id in list order. An exception
	 * stops the loop, and the items after it are not written.
	 */
	@Override
	public void save(List<ITVSections> assets) throws SQLException {
		if(assets != null){
			for(ITVSections itvSections : assets){
				createOrUpdate(itvSections);
			}
		}
	}
}
