/*
 * ORMLite Dao for ITVRelatedAssets with Integer keys, adding a store method for one object.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import nl.prirotor.android.tv.model.ITVRelatedAssets;

public interface ITVRelatedAssetsDAO extends Dao<ITVRelatedAssets, Integer> {

	public void store(ITVRelatedAssets assets) throws SQLException;
}
