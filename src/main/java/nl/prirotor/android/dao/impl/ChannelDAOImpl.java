/*
 * Stores and queries Channel rows on top of PrirotorDaoImpl, merging incoming channels into stored
 * ones instead of overwriting them. save finds a stored row through getChannel, matching by
 * channel id or else by look id. A match has its access flags OR-ed with the incoming ones and is
 * updated; no match means the channel is inserted. The read methods filter on the selected, live,
 * allowedToWatch and traxisId columns.
 */
package nl.prirotor.android.dao.impl;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.dao.ChannelDAO;
import nl.prirotor.android.db.impl.PrirotorDaoImpl;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.TopChannels;

public class ChannelDAOImpl extends PrirotorDaoImpl<Channel> implements ChannelDAO {

    private static final String LISTINDEX = "listIndex";

    public ChannelDAOImpl(ConnectionSource connectionSource, DatabaseTableConfig<Channel> tableConfig)
            throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public void save(List<Channel> channels) throws SQLException {
        // A null list is ignored. Each channel goes through the merging save one row at a time,
        // without a transaction.
        if (channels != null) {
            for (Channel channel : channels) {
                save(channel);
            }
        }
    }

    @Override
    public void save(Channel channel) throws SQLException {
        Channel c;
        try {
            c =  getChannel(channel);
        } catch (IllegalStateException e) {
            if (e.getCause() instanceof SQLException) {
                throw (SQLException) e.getCause();
            }
            throw e;
        }
        if (c != null) {
            // A stored match whose id is null is left alone, and nothing is written.
            if (c.getId() != null) {
                Channel channelToSave = c;
                // Flags combine with OR, so true on either side wins. Stored live=false with
                // incoming live=true saves live=true, and stored allowedToWatch=true with incoming
                // false stays true. Apart from these flags and a missing look id, the stored row
                // is written back as it was.
                channelToSave.setLive(channel.isLive() || c.isLive());
                channelToSave.setAllowedToWatch(c.isAllowedToWatch() || channel.isAllowedToWatch());
                channelToSave.setInHome(channel.isInHome() || c.isInHome());
                channelToSave.setOutOfHome(channel.isOutOfHome() || c.isOutOfHome());
                channelToSave.setInCountry(channel.isInCountry() || c.isInCountry()? true : false);
                // The stored look id wins; the incoming one is used only when the stored one is
                // null.
                channelToSave.setLookID(c.getLookID() != null ? c.getLookID() : channel.getLookID());
                channelToSave.setId(c.getId() != null ? c.getId() : channel.getId());
                update(channelToSave);
            }
        } else {
            create(channel);
        }
    }

    /**
     * Matches on the channelId column when the channel has an id, otherwise on traxisId using its
     * look id. With neither set, no query runs and null is returned. Otherwise it returns the
     * first matching row or null, and wraps any SQLException in IllegalStateException.
     */
    public Channel getChannel(Channel channel) {
        try {
            QueryBuilder<Channel, Integer> queryBuilder = queryBuilder();
            Where<Channel, Integer> where = queryBuilder.where();
            boolean result = false;
            if (channel.getId() != null) {
                result = true;
                where.eq("channelId", channel.getId());
            } else if (channel.getLookID() != null) {
                result = true;
                where.eq("traxisId", channel.getLookID());
            }
            if (result) {
                queryBuilder.prepare();
                List<Channel> resultList = query(queryBuilder.prepare());

                if (resultList != null && resultList.size() > 0) {
                    return resultList.get(0);
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }


    @Override
    public List<Channel> getSelectedChannels() throws SQLException {
        QueryBuilder<Channel, Integer> channelsQb = queryBuilder();
        // selected is compared with 1, and rows come back by listIndex ascending.
        channelsQb.where().eq("selected", 1);
        channelsQb.orderBy(LISTINDEX, true);
        channelsQb.prepare();
        return query(channelsQb.prepare());
    }

    @Override
    public Channel getChannel(int channelId) throws SQLException {
        return queryForId(channelId);
    }

    @Override
    public List<Channel> getLiveChannels() throws SQLException {
        QueryBuilder<Channel, Integer> channelsQb = queryBuilder();
        channelsQb.where().eq("live", true);
        channelsQb.orderBy(LISTINDEX, true);
        return query(channelsQb.prepare());
    }

	@Override
	public List<Channel> getHomeLiveChannels() throws SQLException {
		QueryBuilder<Channel, Integer> queryBuilder = queryBuilder();
        // Adds the allowedToWatch filter to the live filter and sets no ORDER BY, so row order is
        // up to the database.
        queryBuilder.where().eq("live", true).and().eq("allowedToWatch",true);       
        return query(queryBuilder.prepare());
	}

    @Override
    public List<Channel> getTopLiveChannelsByTraxisId(List<TopChannels> topChannels) throws SQLException {
        // Collects the traxis id of each TopChannels entry and fetches the matching channels in
        // one IN query. Results follow database order, not the order of topChannels, and a null
        // list throws NullPointerException at size().
        List<String> traxisIds = new ArrayList<String>(topChannels.size());
        for (TopChannels topChannel: topChannels) {
            traxisIds.add(topChannel.getTraxisId());
        }
        return query(queryBuilder().where().in("traxisId", traxisIds).prepare());
    }

    /**
     * Matches on the traxisId column and returns the first row found, or null.
     */
    @Override
    public Channel getChannelByTraxisId(String lookId) throws SQLException {
        QueryBuilder<Channel, Integer> queryBuilder = queryBuilder();
        queryBuilder.where().eq("traxisId", lookId);
        List<Channel> channels = query(queryBuilder.prepare());
        return channels != null && channels.size() > 0 ? channels.get(0) : null;
    }
}
