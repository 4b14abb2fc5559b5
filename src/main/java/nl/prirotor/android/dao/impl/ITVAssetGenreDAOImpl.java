/*
 * Stores the links between ITV assets and ITV genres, and reads the first linked genre for an
 * asset. A list is saved in one transaction through save, which skips links that lack an asset id
 * or a genre. getFirstGenreForAsset turns query errors into a -1 result instead of throwing.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import nl.prirotor.android.dao.ITVAssetGenreDAO;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.tv.model.ITVAssetGenre;

public class ITVAssetGenreDAOImpl extends BaseDaoImpl<ITVAssetGenre, Integer> implements ITVAssetGenreDAO {

    private static final String TAG = ITVAssetGenreDAOImpl.class.getSimpleName();

    public ITVAssetGenreDAOImpl(ConnectionSource connectionSource, Class<ITVAssetGenre> dataClass)
            throws SQLException {
        super(connectionSource, ITVAssetGenre.class);
    }

    public ITVAssetGenreDAOImpl(ConnectionSource connectionSource,
            DatabaseTableConfig<ITVAssetGenre> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public int getFirstGenreForAsset(String assetId) {
        try {
            QueryBuilder<ITVAssetGenre, Integer> queryBuilder = queryBuilder();
            queryBuilder.where().eq("assetId", Integer.parseInt(assetId));
            List<ITVAssetGenre> list = query(queryBuilder.prepare());
            if (list != null && list.size() > 0) {
                return list.get(0).getItvGenre().getId();
            }
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
        }
        return -1;
    }

    @Override
    public void createOrUpdate(final List<ITVAssetGenre> list) throws SQLException {
        // All saves share one transaction, so a failure rolls back the links written before it.
        // The list must not be null.
        TransactionManager.callInTransaction(connectionSource,
                new Callable<Void>() {
                    
            public Void call() throws SQLException {
                for (ITVAssetGenre iag : list) {
                    save(iag);
                }
                return null;
            }
        });
    }

    @Override
    public void save(ITVAssetGenre itvAssetGenre) throws SQLException {
        // A link whose asset has no id, or that has no genre, is skipped without any error.
        if(itvAssetGenre.getAsset().getId() != null && itvAssetGenre.getItvGenre() != null) {
            createOrUpdate(itvAssetGenre);
        }
    }
}
