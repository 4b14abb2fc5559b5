/*
 * Provides an ORMLite DAO for FeaturedProgram rows with an Integer key. It adds no methods, so
 * every read and write uses inherited BaseDaoImpl operations.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

import nl.prirotor.android.dao.FeaturedProgramsDAO;
import nl.prirotor.android.tv.model.FeaturedProgram;

public class FeaturedProgramsDAOImpl extends BaseDaoImpl<FeaturedProgram, Integer>
        implements FeaturedProgramsDAO {
    /**
     * Builds the DAO from the FeaturedProgram entity class, which ORMLite reads to map the table.
     */
    public FeaturedProgramsDAOImpl(ConnectionSource connectionSource, Class<FeaturedProgram> dataClass)
            throws SQLException {
        super(connectionSource, FeaturedProgram.class);
    }

    public FeaturedProgramsDAOImpl(ConnectionSource connectionSource,
                                      DatabaseTableConfig<FeaturedProgram> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }
}
