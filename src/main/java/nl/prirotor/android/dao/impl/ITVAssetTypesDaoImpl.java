/*
 * Persists ITVAssetType rows through ORMLite, keyed by a String id, and saves lists of types as
 * inserts or updates.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.dao.ITVAssetTypesDAO;
import nl.prirotor.android.tv.model.ITVAssetType;

public class ITVAssetTypesDaoImpl extends BaseDaoImpl<ITVAssetType, String> implements ITVAssetTypesDAO {

    public ITVAssetTypesDaoImpl(ConnectionSource connectionSource, Class<ITVAssetType> dataClass)
            throws SQLException {
        super(connectionSource, ITVAssetType.class);
    }

    public ITVAssetTypesDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<ITVAssetType> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public void save(List<ITVAssetType> assetTypes) throws SQLException {
        // A null list does nothing. Each type is created or updated on its own, with no
        // transaction around the loop.
        if(assetTypes != null) {
            for(ITVAssetType item: assetTypes) {
                createOrUpdate(item);
            }
        }
        
    }

}
