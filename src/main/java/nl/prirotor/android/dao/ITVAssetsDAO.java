/*
 * ORMLite Dao for ITVAsset with Integer keys, adding a store method for one asset.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import nl.prirotor.android.tv.model.ITVAsset;

public interface ITVAssetsDAO extends Dao<ITVAsset, Integer> {

	public void store(ITVAsset asset) throws SQLException;
}
