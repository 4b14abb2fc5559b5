/*
 * ORMLite Dao for Package with Integer keys: list saves, delete-all, live-channel updates from
 * service keys, and lookups by product packs or by id.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import nl.prirotor.android.tv.model.ITVProductPack;
import nl.prirotor.android.tv.model.Package;

public interface PackageDAO extends Dao<Package, Integer> {
	public void save(List<Package> objects) throws SQLException;

	public void deleteAllPackages() throws SQLException;
	public void saveOrUpdatePackages(Collection<Package> objects) throws SQLException;
	/**
	 * Has no public modifier, but interface methods are public anyway.
	 */
	void updateLiveChannels(List<String> imiServiceKeys)
			throws SQLException;
	public List<Package> getPackagesForProductPacks(
			List<ITVProductPack> productPacks) throws SQLException;

	public Package getPackageById(int packageId) throws SQLException;
}
