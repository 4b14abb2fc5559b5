/*
 * Persists Package rows through ORMLite and keeps their channel links in step. The list save
 * writes each package and then, for every channel id it carries, adds a missing PackageChannel
 * link, creating a minimal Channel row when that id is unknown; it reaches the link and channel
 * DAOs through the shared database helper factory. The transactional batch save gives each package
 * a list position derived from its name before writing it. Other methods wipe the table, read by
 * id or by product pack, and flag packages whose lookId appears in a given list.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import nl.prirotor.android.dao.ChannelDAO;
import nl.prirotor.android.dao.PackageChannelsDAO;
import nl.prirotor.android.dao.PackageDAO;
import nl.prirotor.android.db.PrirotorDatabaseHelperFactory;
import nl.prirotor.android.enums.PackageNameEnum;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.ITVProductPack;
import nl.prirotor.android.tv.model.Package;
import nl.prirotor.android.tv.model.PackageChannel;

public class PackagesDAOImpl extends BaseDaoImpl<Package, Integer> implements
		PackageDAO
{

	public PackagesDAOImpl(ConnectionSource connectionSource,
			Class<Package> dataClass) throws SQLException
	{
		super(connectionSource, Package.class);
	}

	public PackagesDAOImpl(ConnectionSource connectionSource,
			DatabaseTableConfig<Package> config) throws SQLException
	{
		super(connectionSource, config);
	}

	@Override
	public void save(List<Package> packages) throws SQLException
	{
		// A null list does nothing; packages are written one at a time with no surrounding
		// transaction, so a failure leaves earlier ones stored.
		if (packages != null)
		{
			for (Package pkg : packages)
			{
				save(pkg);
			}
		}
	}

	/**
	 * Links are only ever added here: an id no longer in getChannelIds keeps its existing
	 * PackageChannel row.
	 */
	private void save(Package pkg) throws SQLException
	{
		// Writing the package first gives it a row that the links created below can reference
		// through setPackage.
		createOrUpdate(pkg);

		if (pkg.getChannelIds() != null)
		{
			// -- Create all PackageChannels in the database
			PackageChannelsDAO pcDao = PrirotorDatabaseHelperFactory.getInstance()
					.getPackageChannelsDAO();
			ChannelDAO channelDao = PrirotorDatabaseHelperFactory.getInstance()
					.getChannelDAO();

			for (int channelId : pkg.getChannelIds())
			{
				PackageChannel pkgChannel = pcDao.getPackageChannel(
						pkg.getId(), channelId);

				// An id already linked to this package is skipped, so saving the same package
				// again creates no duplicate links.
				if (pkgChannel == null)
				{
					pkgChannel = new PackageChannel();

					Channel channel = channelDao.getChannel(channelId);

					// An unknown channel id gets a minimal row with that id and the name "dummy",
					// so the link points at a stored channel.
					if (channel == null)
					{
						channel = new Channel();
						channel.setId(channelId);
						channel.setName("dummy");
						channelDao.save(channel);
					}

					pkgChannel.setChannelId(channel.getId());
					pkgChannel.setPackage(pkg);

					pcDao.store(pkgChannel);
				}
			}
		}
	}

	@Override
	public void saveOrUpdatePackages(final Collection<Package> packages)
			throws SQLException
	{
		// The whole batch runs in one transaction, so an exception from any write rolls back every
		// package in it.
		TransactionManager.callInTransaction(connectionSource,
				new Callable<Void>()
				{
					public Void call() throws SQLException
					{
						// Named tiers take fixed positions and every other package is numbered
						// from 5 in iteration order; for example a TV_PLUS match followed by two
						// unknown names gives positions 2, 5 and 6.
						int counter = 5;

						for (Package pack : packages)
						{

							if (PackageNameEnum.TV_STANDAARD.getType()
									.equalsIgnoreCase(pack.getName()))
								pack.setListIndex(1);
							else if (PackageNameEnum.TV_PLUS.getType()
									.equalsIgnoreCase(pack.getName()))
								pack.setListIndex(2);
							else if (PackageNameEnum.TV_EXTRA.getType()
									.equalsIgnoreCase(pack.getName()))
								pack.setListIndex(3);
							else if (pack.getName().contains(
									PackageNameEnum.TV_ROYAL.getType()))
								pack.setListIndex(3);
							else
								pack.setListIndex(counter++);

							createOrUpdate(pack);
						}
						return null;
					}
				});
	}

	@Override
	public void deleteAllPackages() throws SQLException
	{
		// Removes every Packages row with raw SQL, without loading the rows; PackageChannel rows
		// are left alone.
		executeRaw("delete from Packages");
	}

	@Override
	public Package getPackageById(int packageId) throws SQLException
	{
		return queryForId(packageId);
	}

	@Override
	public List<Package> getPackagesForProductPacks(
			List<ITVProductPack> productPacks) throws SQLException
	{

		// An empty input yields an empty list; queryForId returns null for an id with no row, and
		// that null is added as is, so the result keeps the order and size of productPacks.
		List<Package> result = new LinkedList<Package>();

		if (productPacks.iterator().hasNext())
		{
			for (ITVProductPack pack : productPacks)
			{
				int packageId = pack.getPack().getId();

				result.add(getPackageById(packageId));
			}
		}

		return result;

	}

	@Override
	public void updateLiveChannels(List<String> strings) throws SQLException
	{
		// Every stored package is rewritten: customerPackage becomes 1 when its lookId is in
		// strings and 0 otherwise, each update issued on its own.
		final List<Package> packages = queryForAll();

		for (Package p : packages)
		{
			if (strings.contains(p.getLookId()))
			{
				p.setCustomerPackage(1);
			}
			else
			{
				p.setCustomerPackage(0);
			}
			update(p);
		}

	}

}
