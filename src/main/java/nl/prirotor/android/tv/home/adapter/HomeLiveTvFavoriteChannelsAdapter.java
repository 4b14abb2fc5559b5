/*
 * Builds the favorite live TV column. For logged-in subscribers it counts the home live channels
 * synchronously and loads the favorites asynchronously. When the number of favorites differs from
 * that count, a dummy channel with id -1 is appended and rendered as an "add channel" footer wired
 * to the listener passed in. For other users the column holds only the dummy, rendered as a
 * message. dataSetChange rebuilds the list synchronously with the same count comparison, but it
 * checks only the login state.
 */
package nl.prirotor.android.tv.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.asynctask.PrirotorDataLoader;
import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.data.PrirotorDataManager;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.view.VideoThumb;
import nl.prirotor.android.utils.AppUtils;

/**
 * HomeLiveTvFavoriteChannelsAdapter is an adapter class for the favorite live TV channel column.
 */
public class HomeLiveTvFavoriteChannelsAdapter extends BaseAdapter {

    /** The live channels. */
    private List<Channel> favoriteLiveChannels = new ArrayList<Channel>();

    /** The mInflator. */
    private LayoutInflater mInflator;

    /** Type count of normal item. */
    private static final int TYPE_ITEMS = 0;

    /** Type count of footer item. */
    private static final int TYPE_FOOTER_ITEM = 1;

    /** Max count of footer item. */
    private static final int TYPE_MAX_COUNT = TYPE_FOOTER_ITEM + 1;

    /**
     * Value of button enable.
     */
    private boolean isAddMoreItemEnable = false;

    /** The context. */
    private Context mContext;

    /**
     * intialize listener variable.
     */
    private View.OnClickListener listener;

    /**
     * Number of home live channels; a favorites list of any other size gets the add-channel
     * footer.
     */
    private int liveChannelCount;

    /**
     * listener is attached to the add-channel footer; it is kept so it also works after a later login.
     */
    public HomeLiveTvFavoriteChannelsAdapter(final Context context, final View.OnClickListener listener) {

        mInflator = LayoutInflater.from(context);
        mContext = context;
        this.listener = listener;

        // On SQLException the count stays at its default of 0.
        if (AppUtils.isUserLoggedIn() && AppUtils.isUserSubscribeForInternetAndTv()) {
            try {
                liveChannelCount = PrirotorDataManagerFactory.getInstance().getHomeLiveChannels().size();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            new PrirotorDataLoader() {
                @Override
                public List<? extends PrirotorEntity> doDBCall(PrirotorDataManager db) {
                    List<Channel> result = null;
                    try {
                        result = db.getFavoriteLiveChannels(false);
                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(), e.getMessage());
                    }

                    return result;
                }

                @Override
                protected void onPostExecute(List<? extends PrirotorEntity> result) {

                    super.onPostExecute(result);
                    if (result != null) {

                        // Unchecked cast of the loader's generic result to the channel list.
                        updateFavoriteChannelsAdapterItems((List<Channel>) result);
                    }
                }

            }.executeAsync();
        } else {
            // Without a subscription the list holds only the dummy, flagged as a footer, so
            // getView shows the message row.
            liveChannelCount = 1;
            isAddMoreItemEnable = true;
            updateLiveChannelWithDummy();
            notifyDataSetChanged();
        }
    }

    /**
     * Update favorite channels adapter items.
     *
     * @param channels
     *            the channels
     */
    private void updateFavoriteChannelsAdapterItems(List<Channel> channels) {
        favoriteLiveChannels = channels;

        // With 12 home live channels and 5 favorites, 5 != 12, so the dummy is appended at index
        // 5, the count becomes 6 and position 5 is the footer. With all 12 as favorites there is
        // neither a dummy nor a footer.
        if (favoriteLiveChannels.size() != liveChannelCount) {
            updateLiveChannelWithDummy();
            isAddMoreItemEnable = true;
        } else {
            isAddMoreItemEnable = false;
        }

        super.notifyDataSetChanged();
    }

    private void updateLiveChannelWithDummy() {
        Channel dummyChannels = new Channel();
        dummyChannels.setId(-1);
        // Appended at the end, where getItemViewType looks for the footer.
        favoriteLiveChannels.add(favoriteLiveChannels.size(), dummyChannels);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return favoriteLiveChannels.size();

    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Channel getItem(final int pos) {
        return favoriteLiveChannels.get(pos);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(final int pos) {
        return pos;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_ITEMS;
        // The footer is always the last position, and only while isAddMoreItemEnable is set.
        if (position == getCount() - 1 && isAddMoreItemEnable) {
            type = TYPE_FOOTER_ITEM;
        }

        return type;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        /** Assign view to the resultview initially */
        View resultView = convertView;

        /** Get the type of the view */
        int type = getItemViewType(position);

        switch (type) {
        /** Handle switch based on the type*/
            case TYPE_ITEMS:
                Channel channel = getItem(position);
                // Only real channels are bound to a VideoThumb; convertView is reused only when it
                // already is one.
                if (channel.getId() != -1) {
                    VideoThumb videoCard;
                    if (resultView == null) {
                        videoCard = new VideoThumb(mContext);
                        resultView = videoCard;
                    } else if (resultView != null && resultView instanceof VideoThumb) {
                        videoCard = (VideoThumb) convertView;
                    } else {
                        videoCard = new VideoThumb(mContext);
                        resultView = videoCard;
                        convertView.setTag(resultView);
                    }
                    // When the cache has programs for this channel, the one running now is set as
                    // its current program before binding.
                    List<Program> channelPrograms = PrirotorCacheFactory.getInstance().getCurrentPrograms(channel.getId());
                    if (channelPrograms != null && channelPrograms.size() > 0) {
                        Program currentProgram = AppUtils.getCurrentRunningProgram(channelPrograms);
                        if (currentProgram != null) {
                            channel.setCurrentProgram(currentProgram);
                        }
                    }
                    videoCard.setChannel(channel);
                }
                break;

            case TYPE_FOOTER_ITEM:

                /** identify the login status of the Active user */
                if (AppUtils.isUserLoggedIn() && AppUtils.isUserSubscribeForInternetAndTv()) {
                    // Subscribers get a tappable add-channel row using the constructor's listener;
                    // login is checked at bind time, so a login after construction is picked up.
                    resultView = mInflator.inflate(R.layout.favorite_live_tv_add_new_channel, null);
                    resultView.setOnClickListener(listener);
                } else {
                    // Other users get a message row instead of the add action.
                    resultView = mInflator.inflate(R.layout.home_live_tv_column_view, null);
                    TextView txtView = (TextView) resultView.findViewById(R.id.home_live_tv_colum_message);
                    txtView.setText(mContext.getResources().getString(R.string.lbl_no_live_tv_channels_Mijn_selectie));
                    txtView.setVisibility(View.VISIBLE);
                }
                break;

        }

        return resultView;
    }

    /**
     * if data changes for any update.
     */
    public void dataSetChange() {
        // Clearing first means the size check below is always true, so favorites are always
        // re-queried synchronously here.
        favoriteLiveChannels.clear();
        if (AppUtils.isUserLoggedIn()) {
            if (favoriteLiveChannels.size() <= 0) {
                favoriteLiveChannels = PrirotorDataManagerFactory.getInstance().getFavoriteLiveChannels(false);
            }

            try {
                // The count is refreshed; on SQLException the previous count is kept.
                liveChannelCount = PrirotorDataManagerFactory.getInstance().getHomeLiveChannels().size();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            if (favoriteLiveChannels.size() != liveChannelCount) {
                updateLiveChannelWithDummy();
                isAddMoreItemEnable = true;
            } else {
                isAddMoreItemEnable = false;
            }
        } else {
            // Logged-out users fall back to the dummy-only list, as in the constructor.
            liveChannelCount = 1;
            isAddMoreItemEnable = true;
            updateLiveChannelWithDummy();
            notifyDataSetChanged();
        }
        super.notifyDataSetChanged();
    }

}
