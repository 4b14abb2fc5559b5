/*
 * Builds the live TV channel column. At construction an async loader fetches the user's own
 * channels for logged-in subscribers, or the general live channels otherwise, and passes them to
 * updateLiveTVAdapterItems. Lists longer than SEARCH_LIMIT are shown in pages of FIX_OFFSET_VALUE
 * channels. A trailing null entry renders as a "load more" footer, and clicking it (this adapter's
 * onClick) appends the next page. An empty list gets a dummy channel with id -1, which renders as
 * a "no live TV channels" message. onDataChanged can reload from the data manager and restart
 * paging from the first page.
 */
package nl.prirotor.android.tv.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.view.VideoThumb;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

/**
 * HomeLiveTvAdapter is an adapter class for the live TV channel column.
 */
public class HomeLiveTvAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * View type for channel rows and the dummy message row; both type values must stay below
     * TYPE_MAX_COUNT for list view recycling.
     */
    private static final int TYPE_ITEMS = 0;

    /** Type count of footer item. */
    private static final int TYPE_FOOTER_ITEM = 1;

    /** Max count of footer item. */
    private static final int TYPE_MAX_COUNT = TYPE_FOOTER_ITEM + 1;

    /**
     * Page size: how many channels each page appends, including the first.
     */
    private static final int FIX_OFFSET_VALUE = 10;

    /**
     * Paging starts only when the full list has more than this many channels; with 100 or fewer
     * all are shown at once with no footer.
     */
    private static final int SEARCH_LIMIT = 100;

    /** The live channels. */
    private List<Channel> liveChannels = new ArrayList<Channel>();

    /** List to show visible items. */
    private List<Channel> totalSearchResults = new ArrayList<Channel>();

    /** The value of footer items enable */
    private boolean isFooterEnable;

    /** The inflater. */
    private LayoutInflater inflater;

    /**
     * Index in liveChannels of the next channel to show; 0 means paging has not started or the
     * whole list is shown.
     */
    private int searchOffset = 0;

    /**
     * Used to build VideoThumb views and read resource strings.
     */
    private Context mContext;

    /**
     * Instantiates a new home live tv adapter.
     * 
     * @param context
     *            the context
     */
    public HomeLiveTvAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;

        // onPostExecute skips the update when the query threw and doDBCall returned null, leaving
        // the column empty.
        new PrirotorDataLoader() {
            @Override
            public List<? extends PrirotorEntity> doDBCall(PrirotorDataManager db) {
                List<? extends PrirotorEntity> results = null;
                try {
                    /** Subscribed users see their own channels, others the live channels. **/
                    if (AppUtils.isUserLoggedIn() && AppUtils.isUserSubscribeForInternetAndTv()) {
                        results = db.getUserChannels();
                    } else {
                        results = db.getLiveChannels();
                    }

                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), e.getMessage());
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(List<? extends PrirotorEntity> result) {
                super.onPostExecute(result);

                if (result != null) {
                    updateLiveTVAdapterItems((List<Channel>) result);
                }
            }
        }.executeAsync();
    }

    @Override
    public int getViewTypeCount() {

        // Two view types, so the list view keeps separate recycle pools for channel views and
        // footer views.
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_ITEMS;
        // Only the last position can be a footer, and only while isFooterEnable is true; that
        // position then holds the null placeholder added by addMoreResult.
        if (position == getCount() - 1 && isFooterEnable) {
            type = TYPE_FOOTER_ITEM;
        } else if (position == getCount() - 1 && isFooterEnable) {
        }

        return type;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return totalSearchResults.size();

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Channel getItem(int position) {
        return totalSearchResults.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View resultView = convertView;

        int type = getItemViewType(position);

        switch (type) {
            case TYPE_ITEMS:
                Channel channel = getItem(position);

                // The dummy channel (id -1), or a null or id-less entry, gets a freshly inflated
                // message view rather than a recycled one.
                if (channel == null || channel.getId() == null || channel.getId() == -1) {
                    resultView = inflater.inflate(R.layout.home_live_tv_column_view, null);
                    TextView txtView = (TextView) resultView.findViewById(R.id.home_live_tv_colum_message);
                    txtView.setText(mContext.getResources().getString(R.string.lbl_no_live_tv_channels));
                    txtView.setVisibility(View.VISIBLE);
                } else {
                    VideoThumb videoCard;
                    // convertView is reused only when it is already a VideoThumb; otherwise a new
                    // one is built.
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
                    /**
                     * Get current programs for a channel.
                     **/
                    List<Program> channelPrograms = PrirotorCacheFactory.getInstance().getCurrentPrograms(channel.getId());

                    // When the cache has programs for this channel, the one running now becomes
                    // the channel's current program before binding; otherwise the channel keeps
                    // the program it already had.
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

                // The footer is inflated on every bind and wired to this adapter's onClick.
                resultView = inflater.inflate(R.layout.overall_search_footer_btn, null);

                ViewHolderFooter viewHolderFooter = new ViewHolderFooter();
                viewHolderFooter.addMoreBtn = (Button) resultView.findViewById(R.id.overall_search_footer_addmore_btn);
                // Removes any compound drawables from the layout's button so it shows only the
                // load-more text.
                viewHolderFooter.addMoreBtn.setCompoundDrawables(null, null, null, null);
                viewHolderFooter.addMoreBtn.setText(mContext.getResources().getString(R.string.lbl_load_more));
                viewHolderFooter.addMoreBtn.setOnClickListener(this);
                break;
        }

        return resultView;
    }

    /**
     * Update live tv adapter items.
     * 
     * @param channels
     *            the channels
     */
    private void updateLiveTVAdapterItems(List<Channel> channels) {
        // Adopts the loaded list; an empty one gets the dummy channel so the column shows a
        // message instead of nothing.
        liveChannels = channels;
        if (liveChannels.size() == 0) {
            updateLiveChannelWithDummy();
        }
        if (liveChannels != null && liveChannels.size() != 0) {
            addMoreResult(liveChannels);
        }
        super.notifyDataSetChanged();
    }

    /**
     * Adding more search result.
     * @param results
     *            the results
     */
    private void addMoreResult(List<Channel> results) {
        // First page: with more than SEARCH_LIMIT channels, the first FIX_OFFSET_VALUE are copied,
        // a null footer marker is appended and the footer is enabled. With 150 channels this gives
        // rows 0–9 plus the footer, a count of 11 and an offset of 10.
        if (searchOffset == 0) {
            if (results.size() > SEARCH_LIMIT) {
                searchOffset = searchOffset + FIX_OFFSET_VALUE;
                List<Channel> tempList = new ArrayList<Channel>(results.subList(0, searchOffset));
                totalSearchResults.addAll(tempList);
                totalSearchResults.add(totalSearchResults.size(), null);
                isFooterEnable = true;
            } else {
                // Assigned by reference, so totalSearchResults and liveChannels are the same list
                // here.
                totalSearchResults = results;
                isFooterEnable = false;
            }
        } else if (searchOffset != 0) {
            // Later pages first drop the trailing null, then append the next slice. With 150
            // channels at offset 30, 150 > 40, so channels 30–39 are added, the footer is re-added
            // and the offset becomes 40.
            if (results.size() > (searchOffset + FIX_OFFSET_VALUE)) {
                totalSearchResults.remove(totalSearchResults.size() - 1);
                List<Channel> tempList = new ArrayList<Channel>(results.subList(searchOffset, (searchOffset + FIX_OFFSET_VALUE)));
                totalSearchResults.addAll(tempList);
                totalSearchResults.add(totalSearchResults.size(), null);
                searchOffset = searchOffset + FIX_OFFSET_VALUE;
                isFooterEnable = true;
            } else if (results.size() <= (searchOffset + FIX_OFFSET_VALUE)) {
                totalSearchResults.remove(totalSearchResults.size() - 1);
                List<Channel> tempList = new ArrayList<Channel>(results.subList(searchOffset, results.size()));
                totalSearchResults.addAll(tempList);
                isFooterEnable = false;
            }

        }
    }

    /**
     * hold on a Data change.
     * 
     * @param updateChannels
     *            whether the live channels are reloaded
     */
    public void onDataChanged(boolean updateChannels) {
        // Reloads when nothing is loaded yet or the caller asks for it; otherwise the current
        // paging state is kept and only a redraw happens.
        boolean reload = liveChannels.size() <= 0 || updateChannels;
        if (reload) {
            try {
                // On SQLException the previous list is kept.
                liveChannels = PrirotorDataManagerFactory.getInstance().getHomeLiveChannels();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (liveChannels.size() == 0) {
            updateLiveChannelWithDummy();
        }
        if (reload) {
            // Paging restarts from the first page into a new results list.
            searchOffset = 0;
            totalSearchResults = new ArrayList<Channel>();
            addMoreResult(liveChannels);
        }
        notifyDataSetChanged();
    }

    /**
     * The dummy goes to the front; getView recognizes it by its id of -1.
     */
    private void updateLiveChannelWithDummy() {
        Channel dummyChannels = new Channel();
        dummyChannels.setId(-1);
        liveChannels.add(0, dummyChannels);
    }

    /**
     * Holds the footer button only while getView wires it up.
     */
    private static final class ViewHolderFooter {
        /** The add more button. */
        private Button addMoreBtn;

    }

    @Override
    public void onClick(View v) {
        // Records the load-more tap for analytics, then appends the next FIX_OFFSET_VALUE channels
        // from liveChannels.
        AppUtils.publishStaticsInfo(ComScoreEvent.HOME_LAADMEER, AnalyticsEventCategory.UI_CATEGORY,
                AnalyticsEventAction.HOME_LAADMEER, null);
        addMoreResult(liveChannels);
        super.notifyDataSetChanged();
    }
}
