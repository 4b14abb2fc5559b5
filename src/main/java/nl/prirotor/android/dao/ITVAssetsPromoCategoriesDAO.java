/*
 * ORMLite Dao for ITVAssetPromoCategories with Integer keys, adding store overloads for one entry
 * or a list.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.tv.model.ITVAssetPromoCategories;

public interface ITVAssetsPromoCategoriesDAO extends Dao<ITVAssetPromoCategories, Integer>{

	void store(ITVAssetPromoCategories categories) throws SQLException;

	void store(List<ITVAssetPromoCategories> categories) throws SQLException;
	
}
