/*
 * ORMLite Dao for ITVAssetType keyed by String rather than Integer, adding a list save.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.tv.model.ITVAssetType;

public interface ITVAssetTypesDAO extends Dao<ITVAssetType, String> {
	public void save(List<ITVAssetType> assetTypes) throws SQLException;
}
