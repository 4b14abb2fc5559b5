package nl.prirotor.android.tv.livetv.favorite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.prirotor.android.custom.dnd.DropListener;
import nl.prirotor.android.custom.dnd.RemoveListener;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.LiveTvEnumType;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.tv.livetv.CustomChannelsGridAdapter;
import nl.prirotor.android.tv.livetv.LiveTvFragment;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.view.GridThumb;
import nl.prirotor.android.utils.AppUtils;

/**
 * Grid of the favorite channels ("Mijn selectie"). Outside change mode a tap plays the channel, and
 * a blank channel (no id) at the end of the list shows as a cell for adding channels. In change
 * mode each cell has a remove button and can be dragged onto another cell to move it there. The
 * favorite number of a channel is its place in the grid, counted from 1.
 */
public class FavoriteChannelsGridAdapter extends CustomChannelsGridAdapter implements DropListener, RemoveListener {

    private final LiveTvFragment fragment;

    private boolean changeMode = false;

    public FavoriteChannelsGridAdapter(Context context, List<Channel> channels, LiveTvFragment fragment,
            LiveTvEnumType selectedEnumType) {
        super(context, channels, selectedEnumType);
        this.fragment = fragment;
    }

    public void setChangeMode(boolean changeMode) {
        this.changeMode = changeMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelView channelView;
        GridThumb gridThumb;
        Channel channel = getItem(position);

        // Listeners are attached only to new cells; they read the channel or position from the
        // cell, so a recycled cell acts on whatever was bound to it last.
        if (convertView == null) {
            gridThumb = new GridThumb(context, position);
            channelView = new ChannelView(context, this);
            channelView.addView(gridThumb.getView());
            channelView.setTag(gridThumb);

            // A long press starts a drag (in change mode) of the view in the tag.
            gridThumb.getChannelHolder().setTag(channelView);
            gridThumb.getChannelHolder().setOnLongClickListener(fragment);
            gridThumb.getChannelHolder().setOnClickListener(new CellClickListener(gridThumb));
            gridThumb.getRemoveFavoriteButton().setOnClickListener(new RemoveClickListener(channelView));
            gridThumb.getEmptyPlaceholder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // opens the full channel grid for adding favorites
                    PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_LIVE_TV_FAVORITE_ADD_MODE);
                }
            });
        } else {
            channelView = (ChannelView) convertView;
            gridThumb = (GridThumb) channelView.getTag();
        }
        channelView.setPosition(position);

        if (channel.getId() == null) {
            gridThumb.getChannelHolder().setVisibility(View.INVISIBLE);
            gridThumb.getRemoveFavoriteLayout().setVisibility(View.GONE);
            gridThumb.getEmptyPlaceholder().setVisibility(View.VISIBLE);
        } else {
            gridThumb.setChannel(channel);
            gridThumb.setCurrentProgram(getCurrentProgram(channel));
            gridThumb.getEmptyPlaceholder().setVisibility(View.GONE);
            gridThumb.getChannelHolder().setVisibility(View.VISIBLE);
            gridThumb.getChannelHolder().setSelected(selectedChannelId == channel.getId().intValue());
            gridThumb.getRemoveFavoriteLayout().setVisibility(changeMode ? View.VISIBLE : View.GONE);
        }
        return channelView;
    }

    /**
     * Moves the channel at position from to position to; the channels between shift up or down
     * one place.
     */
    @Override
    public void onDrop(int from, int to) {
        Channel channel = channels.remove(from);
        if (to > 0 && to == channels.size() && channels.get(to - 1).getId() == null) {
            to--;
        }
        channels.add(to, channel);
        saveFavorites(null);
        notifyDataSetChanged();
    }

    /**
     * Takes the channel at the position out of the favorites. It is also listed with the
     * fragment, which removes it for good when favorites are next saved from the full channel
     * grid.
     */
    @Override
    public void onRemove(int which) {
        Channel channel = channels.remove(which);
        channel.setFavorite(null);
        fragment.getChannelsToRemoveFromFavorite().add(channel);
        saveFavorites(channel);
        notifyDataSetChanged();
    }

    /**
     * Numbers the favorites by their place in the grid and stores the numbers; a removed channel
     * is stored without a number.
     */
    private void saveFavorites(Channel removed) {
        Map<Integer, Integer> favorites = new HashMap<Integer, Integer>();
        int favorite = 1;
        for (Channel channel : channels) {
            if (channel.getId() != null) {
                channel.setFavorite(favorite);
                favorites.put(channel.getId(), favorite);
                favorite++;
            }
        }
        if (removed != null) {
            favorites.put(removed.getId(), null);
        }
        PrirotorDataManagerFactory.getInstance().updateFavChannels(favorites);
    }

    private final class CellClickListener implements View.OnClickListener {

        private final GridThumb viewHolder;

        public CellClickListener(GridThumb viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View view) {
            // Ignored in change mode. Logged-in users get the channel options, while others go
            // straight to playChannel.
            if (!changeMode) {
                if (AppUtils.isUserLoggedIn()) {
                    onChannelClick(OPTIONS.FAVORITE, viewHolder.getChannel());
                } else {
                    playChannel(viewHolder.getChannel(), true);
                }
            }
        }
    }

    private final class RemoveClickListener implements View.OnClickListener {

        private final ChannelView channelView;

        public RemoveClickListener(ChannelView channelView) {
            this.channelView = channelView;
        }

        @Override
        public void onClick(View view) {
            onRemove(channelView.getPosition());
        }
    }
}
