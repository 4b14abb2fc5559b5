/*
 * Declares channel storage and lookups: saving one channel or a list, finding a channel by a
 * Traxis id string or an int id, and fetching the live, home, top and selected channel lists.
 */
package nl.prirotor.android.dao;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.db.PrirotorDao;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.TopChannels;

/**
 * Builds on PrirotorDao, not ORMLite's Dao directly, so no key type is given here.
 */
public interface ChannelDAO extends PrirotorDao<Channel> {

	public void save(Channel c) throws SQLException;

	public void save(List<Channel> channels) throws SQLException;

	public Channel getChannelByTraxisId(String channelId) throws SQLException;

	/**
	 * Declares no SQLException, so an implementation must handle database errors inside the
	 * method.
	 */
	public Channel getChannel(Channel channel);

	public Channel getChannel(int channelId) throws SQLException;

	public List<Channel> getLiveChannels() throws SQLException;

	/**
	 * Turns a list of TopChannels entries into the matching Channel list.
	 */
	public List<Channel> getTopLiveChannelsByTraxisId(List<TopChannels> top)
			throws SQLException;

	public List<Channel> getHomeLiveChannels() throws SQLException;

	public List<Channel> getSelectedChannels() throws SQLException;
}
