/*
 * Keeps the links between packages and channel ids. Writes go through getPackageChannel first, so
 * a link that already exists for the same package and channel is updated in place instead of added
 * again. Reads either fill a given Package with its channel ids or list the packages linked to one
 * channel.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import nl.prirotor.android.dao.PackageChannelsDAO;
import nl.prirotor.android.tv.model.Package;
import nl.prirotor.android.tv.model.PackageChannel;

public class PackageChannelsDAOImpl extends BaseDaoImpl<PackageChannel, Integer> implements PackageChannelsDAO {

	public PackageChannelsDAOImpl(ConnectionSource connectionSource, Class<PackageChannel> dataClass) throws SQLException {
		super(connectionSource, PackageChannel.class);
	}

	public PackageChannelsDAOImpl(ConnectionSource connectionSource, DatabaseTableConfig<PackageChannel> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * The list must not be null. Copying the stored row's id onto the incoming link makes
	 * createOrUpdate update that row; otherwise it inserts a new one.
	 */
	@Override
	public void saveOrUpdatePackageChannels(List<PackageChannel> packages) throws SQLException {
		for (PackageChannel pc : packages) {
			PackageChannel pc2 = getPackageChannel(pc.getPackage().getId(), pc.getChannelId());
			if (pc2 != null) {
				pc.setId(pc2.getId());
			}
			createOrUpdate(pc);
		}
	}

	/**
	 * The query filters only on packageId. The channel id is matched in memory over that package's
	 * links, and the first match is returned, or null if none.
	 */
	@Override
	public PackageChannel getPackageChannel(int packageId, int channelId) throws SQLException {
		List<PackageChannel> toReturn = new LinkedList<PackageChannel>();
		QueryBuilder<PackageChannel, Integer> queryBuilder = queryBuilder();
		queryBuilder.where().eq("packageId", packageId);
		List<PackageChannel> result = query(queryBuilder.prepare());
		for (PackageChannel packageChannel : result) {
			if (packageChannel.getChannelId() == channelId) {
				toReturn.add(packageChannel);
			}
		}
		return toReturn != null && toReturn.size() > 0? toReturn.get(0):null;
	}

	@Override
	public void getPackageChannelsForPackages(List<Package> packages) throws SQLException {
		if (packages != null) {
			for (Package pkg : packages) {
				getPackageChannelsForPackage(pkg);
			}
		}
	}

	/**
	 * Calls addChannel on the package once per link row stored for its id. The package must not be
	 * null.
	 */
	@Override
	public void getPackageChannelsForPackage(Package pkg) throws SQLException {
		QueryBuilder<PackageChannel, Integer> queryBuilder = queryBuilder();
		queryBuilder.where().eq("packageId", pkg.getId());
		List<PackageChannel> pcs = query(queryBuilder.prepare());
		if (pcs != null) {
			for (PackageChannel pc : pcs) {
				pkg.addChannel(pc.getChannelId());
			}
		}
	}

	/**
	 * Same lookup as in saveOrUpdatePackageChannels, so storing a link twice for one package and
	 * channel keeps a single row.
	 */
	@Override
	public void store(PackageChannel pkgChannel) throws SQLException {
		PackageChannel pc = getPackageChannel(pkgChannel.getPackage().getId(), pkgChannel.getChannelId());
		if(pc != null){
			pkgChannel.setId(pc.getId());
		}
		createOrUpdate(pkgChannel);
	}

	/**
	 * Returns one Package per link row for the channel, in query order. No links give an empty
	 * list; only the null branch gives null.
	 */
	@Override
	public List<Package> getPackagesForChannel(Integer channelId) throws SQLException {
		List<Package> packages = new LinkedList<Package>();
		QueryBuilder<PackageChannel, Integer> queryBuilder = queryBuilder();
		queryBuilder.where().eq("channelId", channelId);
		List<PackageChannel> pcs = query(queryBuilder.prepare());
		if (pcs != null) {
			for (PackageChannel pc : pcs) {
				packages.add(pc.getPackage());
			}
		} else {
			packages = null;
		}
		return packages;
	}
}
