/*
 * ORMLite Dao for ITVAssetsPromo with Integer keys, adding a store method for one object.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import nl.prirotor.android.tv.model.ITVAssetsPromo;

public interface ITVAssetsPromoDAO extends Dao<ITVAssetsPromo, Integer> {

	public void store(ITVAssetsPromo assets) throws SQLException;
}
