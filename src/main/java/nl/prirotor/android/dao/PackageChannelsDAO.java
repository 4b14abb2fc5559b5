/*
 * ORMLite Dao for PackageChannel rows with Integer keys, linking packages to channels through list
 * and single saves, lookup by package and channel id, and the packages for a channel.
 */
package nl.prirotor.android.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.tv.model.Package;
import nl.prirotor.android.tv.model.PackageChannel;

public interface PackageChannelsDAO extends Dao<PackageChannel, Integer> {
	public void saveOrUpdatePackageChannels(List<PackageChannel> objects) throws SQLException;
	public PackageChannel getPackageChannel(int packageId, int channelId) throws SQLException;
	/**
	 * Both of these are void despite the get prefix, so the call itself hands nothing back to the
	 * caller.
	 */
	public void getPackageChannelsForPackage(Package pack) throws SQLException;
	public void getPackageChannelsForPackages(List<Package> packages) throws SQLException;

	public List<Package> getPackagesForChannel(Integer channelId) throws SQLException;

	public void store(PackageChannel channel) throws SQLException;
}
