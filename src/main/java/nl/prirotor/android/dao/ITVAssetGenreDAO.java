/*
 * ORMLite Dao for ITVAssetGenre with Integer keys, adding a single save, a list createOrUpdate and
 * a per-asset lookup.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.tv.model.ITVAssetGenre;

public interface ITVAssetGenreDAO extends Dao<ITVAssetGenre, Integer> {
	public void save(ITVAssetGenre genre) throws SQLException;

	public void createOrUpdate(List<ITVAssetGenre> assetGenres)
			throws SQLException;

	/**
	 * Returns a primitive int and declares no SQLException, so it can return neither null nor a
	 * checked error.
	 */
	public int getFirstGenreForAsset(String assetId);
}
