/*
 * Builds the start screen by requesting the start-page model over HTTP, sorting its swimlanes by
 * type and showing them in a ListView nested inside a ScrollView through StartParentAdapter.
 * Header-lane items feed a horizontal RecyclerView that tablets add as a list header. EPG and tips
 * lanes get empty placeholder content with a loader flag and are filled later. Each async path
 * (the tips carousel, top channels through two Traxis tasks, live channels through a background
 * task and a plain thread) appends SwimLaneItems to the shared lane content, clears the loader and
 * calls fillListView. fillListView either creates the adapter or notifies it, then re-measures the
 * list height. Login and watch-list changes rerun the whole request.
 */
package nl.prirotor.android.tv.start;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.prirotor.android.asynctask.VoidAsyncPriorityTask;
import nl.prirotor.android.asynctask.PrirotorTraxisAsyncTask;
import nl.prirotor.android.base.BaseFragment;
import nl.prirotor.android.common.Constants;
import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.data.PrirotorDataManager;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.CarouselItemDataLoadListener;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.enums.ComponentType;
import nl.prirotor.android.enums.EPGSwimlaneSourceType;
import nl.prirotor.android.enums.SwimLaneItemType;
import nl.prirotor.android.enums.SwimLaneType;
import nl.prirotor.android.ooh.impl.ProgramPlayablePolicy;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.discover.ListinScrollViewUtils;
import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;
import nl.prirotor.android.tv.json.model.ActionComponent;
import nl.prirotor.android.tv.json.model.StartModel;
import nl.prirotor.android.tv.json.model.SwimLaneComponent;
import nl.prirotor.android.tv.json.model.SwimLaneContent;
import nl.prirotor.android.tv.json.model.SwimLaneItem;
import nl.prirotor.android.tv.json.model.SwimLanesContainerComponent;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApi;
import nl.prirotor.android.utils.AppUtils;

/**
 * Start fragment used to marshall <code>ListView</code> with <code>SwimLaneComponent</code>.
 */
public class StartFragment extends BaseFragment implements Response.Listener<StartModel>, Response.ErrorListener {

    /**
     * A null value means the next fillListView creates and attaches a fresh adapter. Otherwise
     * fillListView only notifies the existing one that lanes changed in place.
     */
    private StartParentAdapter parentAdapter;
    private ListView parentListView;
    /**
     * Only created on tablets. While it is non-null, fillListView adds the header height to the
     * measured list, and onResponse removes the old instance before adding a new one.
     */
    private RecyclerView headerSwimListView;
    /**
     * Built from the header lane's items. If a later response has no header lane, the adapter from
     * the previous response stays in this field.
     */
    private HeaderSwimLaneRecyclerAdapter headerAdapter;
    /**
     * The list the parent adapter shows; onResponse replaces it with a new list for every
     * response. Async callbacks mutate the SwimLaneComponent objects inside it rather than the
     * list itself.
     */
    private ArrayList<SwimLaneComponent> swimLanes;
    /**
     * Read from the fragment arguments. It is used both for the request and for the error dialog.
     */
    private String url;
    private ScrollView mainScrollView;
    /**
     * Written by refreshChannels on a worker thread, not on the UI thread.
     */
    private List<Channel> liveChannels;
    /**
     * Overwritten with the latest top-channel result each time updateLiveTVAdapterItems completes.
     */
    protected List<Channel> topChannels;
    /**
     * Holds the last tips carousel result; each callback replaces it.
     */
    protected List<CarouselItem> tvTips;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Keeps the window from resizing or panning when the soft keyboard opens, so the nested
        // scroll layout is not re-measured by the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        View v = inflater.inflate(R.layout.start_layout, container, false);
        parentListView = (ListView) v.findViewById(R.id.parent_list_view);
        mainScrollView = (ScrollView) v.findViewById(R.id.main_scroll);
        // The fragment must be created with an arguments bundle. Without one, getArguments returns
        // null and this call throws.
        url = getArguments().getString(Constants.URL);
        // The request starts before the view is returned. This works because parentListView and
        // mainScrollView are already assigned when the response callback uses them.
        initStartPage();
        return v;
    }


    /**
     * Shows the progress loader and issues the start-content request, passing this fragment as
     * both success and error listener. The loader is hidden again by onErrorResponse or by
     * fillListView.
     */
    private void initStartPage() {
        showProgressLoader();
        HttpRequests.getStartContent(getActivity(), url, this, this, null);
    }

    /**
     * Shows an error dialog built from the Volley error and the requested URL, then hides the
     * loader. The list keeps whatever it showed before.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showErrorDialog(getActivity(), error, url);
        hideProgressLoader();

    }

    @Override
    public void onResponse(StartModel response) {
        //Set adapter to null to refresh data.
        parentAdapter = null;
        // The analytics screen name joins the response component and label. For example, component
        // "A" and label "B" give "/A/B".
        if (response != null)
            AppUtils.sendScreenNameAnalytics("/" + response.getComponent() + "/" + response.getLabel());
        // A null response gives null content. The loop below is then skipped, and the list is
        // filled with an empty lane list.
        SwimLanesContainerComponent content = response != null ? (SwimLanesContainerComponent) response.getContent() : null;

        swimLanes = new ArrayList<>();
        // Lanes are only processed while the fragment is attached, because the header adapter
        // needs the activity as its context.
        if (content != null && getActivity() != null) {
            for (int i = 0; i < content.getSwimlanes().size(); i++) {
                // Lane types are matched case-insensitively against enum names. The header lane is
                // never added to swimLanes; its items reach the screen only through headerAdapter.
                if (SwimLaneType.HEADERSWIMLANE.name().equalsIgnoreCase(content.getSwimlanes().get(i).getComponent())) {
                    List<SwimLaneItem> headerSwimLaneList = content.getSwimlanes().get(i).getContent().getItems();
                    // Only items that carry a menu identifier switch fragment. The click assumes
                    // the hosting activity is a Starter.
                    headerAdapter = new HeaderSwimLaneRecyclerAdapter(getActivity(), headerSwimLaneList, new HeaderSwimLaneRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, SwimLaneItem item) {

                            //Change fragment here.
                            if (item.getMenuIdentifier() != null) {
                                ((Starter)getActivity()).changeFragemntbySwimHeader(item);
                            }
                        }
                    });

                } else if (SwimLaneType.EPGSWIMLANE.name().equalsIgnoreCase(content.getSwimlanes().get(i).getComponent())) {
                    // EPG lanes are routed by source: HOTCHANNELS goes through the top-channel
                    // path and LIVECHANNELS through the live-channel path. An EPG lane with any
                    // other source is not added to swimLanes at all.
                    if (EPGSwimlaneSourceType.HOTCHANNELS.name().equalsIgnoreCase(content.getSwimlanes().get(i).getSource())) {
                        // getEPGData swaps in empty placeholder content before the lane is added,
                        // so the adapter first sees an empty lane with its loader on.
                        getEPGData(content.getSwimlanes().get(i));
                        swimLanes.add(content.getSwimlanes().get(i));
                    } else if (EPGSwimlaneSourceType.LIVECHANNELS.name().equalsIgnoreCase(content.getSwimlanes().get(i).getSource())) {
                        getLiveTvData(content.getSwimlanes().get(i));
                        swimLanes.add(content.getSwimlanes().get(i));
                    }
                } else if (SwimLaneType.TIPSSWIMLANE.name().equalsIgnoreCase(content.getSwimlanes().get(i).getComponent())) {
                    // The tips lane gets placeholder content the same way; the carousel callback
                    // fills it later.
                    getTips(content.getSwimlanes().get(i));
                    swimLanes.add(content.getSwimlanes().get(i));
                } else {
                    // Lanes of any other type are shown exactly as the JSON delivered them, with
                    // no further loading.
                    swimLanes.add(content.getSwimlanes().get(i));
                }
            }
        }

        // The header lane is rebuilt on every response, and only on tablets. On other devices
        // headerAdapter is built but this code never attaches it to a view.
        if (PrirotorEPGApp.isTablet() && getActivity() != null) {
            if (headerSwimListView != null) {
                // Removing the previous header keeps headers from stacking when the page is
                // reloaded after a login or watch-list change.
                parentListView.removeHeaderView(headerSwimListView);
            }

            headerSwimListView = new RecyclerView(getActivity());
            LinearLayoutManager layouManager = new LinearLayoutManager(getActivity());
            layouManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            headerSwimListView.setLayoutManager(layouManager);
            // The fixed height comes from header_swimlane_height, the same dimension fillListView
            // adds to the measured list height.
            headerSwimListView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.header_swimlane_height)));
            headerSwimListView.setAdapter(headerAdapter);
            // The header is added before fillListView sets the adapter. Older ListView versions
            // accept headers only before setAdapter is called.
            parentListView.addHeaderView(headerSwimListView);
        }

        // Every fill measures the list: because the ListView sits inside a ScrollView, its height
        // is set from its children plus the tablet header height, and a lane grows when the async
        // callbacks fill it.
        fillListView();
        // Resets the outer ScrollView to the top, because the list inside it has just been
        // re-measured.
        mainScrollView.scrollTo(0, 0);
        if (parentListView != null) {
            // smoothScrollToPositionFromTop needs API level 11. Older devices fall back to a plain
            // setSelection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                parentListView.smoothScrollToPositionFromTop(0, 0);
                // A one-shot listener: once the smooth scroll comes to rest, it removes itself and
                // posts setSelection(0), snapping the list exactly to the first row.
                parentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    public void onScrollStateChanged(final AbsListView view, int scrollState) {
                        if (scrollState == SCROLL_STATE_IDLE) {
                            view.setOnScrollListener(null);

                            // Posting defers the selection until after the current scroll-state
                            // callback has returned.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    view.setSelection(0);
                                }
                            });
                        }
                    }

                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
                // Scrolls again on the next message loop pass, after the layout triggered by
                // fillListView. The immediate call above may run before the new adapter has been
                // laid out.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        parentListView.smoothScrollToPositionFromTop(0, 0);
                    }
                });
            } else {
                parentListView.setSelection(0);
            }
        }
    }


    /**
     * Every async path calls this on the UI thread. The first call after a response creates the
     * adapter over the current swimLanes; later calls only notify it, because lanes are filled in
     * place. It hides the progress loader on every call, and onResponse calls it synchronously, so
     * the page loader disappears while individual lanes still show their own loaders.
     */
    private void fillListView() {
        if (getActivity() != null) {
            if (parentAdapter == null) {
                parentAdapter = new StartParentAdapter(getActivity(), swimLanes);
                parentListView.setAdapter(parentAdapter);
            } else {
                parentAdapter.notifyDataSetChanged();
            }

            if (headerSwimListView != null) {
                // The tablet header height is passed in so the computed ListView height also
                // covers the header row.
                ListinScrollViewUtils.setListViewHeightBasedOnChildren(parentListView, getResources().getDimensionPixelSize(R.dimen.header_swimlane_height));
            } else {
                ListinScrollViewUtils.setListViewHeightBasedOnChildren(parentListView, 0);
            }

            hideProgressLoader();
        }
    }

    /**
     * A successful login closes the drawer when the host is a Starter. In every case the page is
     * reloaded, because channel choice and icon flags depend on login state.
     */
    @Override
    public void onLoginStateChanged() {

        if (AppUtils.isUserLoggedIn() && getActivity() instanceof Starter) {
            ((Starter) getActivity()).closeDrawer();
        }
        initStartPage();
    }

    /**
     * A watch-list change reloads the whole start page.
     */
    @Override
    public void onWatchListChange() {
        initStartPage();
    }

    /**
     * Fetch the tvTips and marshall the <code>ListView</code> with right adapter to show the carousels.
     *
     * @param swimLaneComponent Related <code>SwimLaneComponent</code>
     */
    private void getTips(final SwimLaneComponent swimLaneComponent) {

        // The placeholder content replaces whatever content came in the JSON. The loader is set to
        // true and nextPage to an empty string, so the lane renders as loading until the carousel
        // callback fills it.
        SwimLaneContent content = new SwimLaneContent();
        content.setLoader(true);
        content.setNextPage("");
        List<SwimLaneItem> swimLaneItems = new ArrayList<>();
        swimLaneComponent.setContent(content);
        content.setItems(swimLaneItems);

        PrirotorDataManagerFactory.getInstance().getTvTipCarouselItems(new CarouselItemDataLoadListener() {
            @Override
            public void onDataLoad(List<CarouselItem> result) {
                tvTips = result;
                // A null or empty result adds no items. Only the loader is cleared and the list
                // redrawn.
                if (tvTips != null && tvTips.size() > 0) {
                    // One formatter serves all tips. The pattern gives the abbreviated weekday,
                    // the two-digit day, the abbreviated month and the 24-hour time, all in the
                    // device locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM HH:mm", Locale.getDefault());
                    for (CarouselItem tvTip : tvTips) {
                        SwimLaneItem swimLaneItem = new SwimLaneItem();
                        swimLaneItem.setComponent(SwimLaneItemType.EPGSWIMLANEITEM.name());
                        swimLaneItem.setLabel(tvTip.getText());
                        if (!TextUtils.isEmpty(tvTip.getImageUrl())) {
                            // The image is taken from the thumbnail URL by swapping its path
                            // segment, so "x/thumb/y" becomes "x/swimlane/y". The check above
                            // tests the image URL, not the thumbnail URL.
                            String imageUrl = tvTip.getThumbURL().replace("/thumb/", "/swimlane/");
                            swimLaneItem.setImage(imageUrl);
                        }
                        // The TIPS action carries the whole tip so the click handler can open it.
                        ActionComponent action = new ActionComponent();
                        action.setComponent(ComponentType.TIPS.name());
                        action.setTip(tvTip);
                        swimLaneItem.setAction(action);
                        if (tvTip.getStartTime() != null) {
                            swimLaneItem.setDetailLabel(sdf.format(tvTip.getStartTime()));
                        }
                        swimLaneComponent.getContent().getItems().add(swimLaneItem);
                    }
                    // totalCount is set to the number of items actually added, not to the server's
                    // count.
                    swimLaneComponent.getContent().setTotalCount(swimLaneComponent.getContent().getItems().size());
                }
                // The loader is cleared on both the filled and the empty path, so the lane stops
                // showing its spinner either way.
                swimLaneComponent.getContent().setLoader(false);
                fillListView();
            }
        });
    }

    /**
     * Installs the same empty placeholder as getTips, then starts the two-step top-channel load
     * that fills it.
     */
    private void getEPGData(final SwimLaneComponent swimLaneComponent) {

        SwimLaneContent content = new SwimLaneContent();
        content.setLoader(true);
        content.setNextPage("");
        List<SwimLaneItem> swimLaneItems = new ArrayList<>();
        swimLaneComponent.setContent(content);
        content.setItems(swimLaneItems);
        fetchTopChannels(swimLaneComponent);
    }

    /**
     * Installs the same placeholder, then loads live channels off the UI thread, because
     * preFetchData reads the local database.
     */
    private void getLiveTvData(final SwimLaneComponent swimLaneComponent) {
        SwimLaneContent content = new SwimLaneContent();
        content.setLoader(true);
        content.setNextPage("");
        List<SwimLaneItem> swimLaneItems = new ArrayList<>();
        swimLaneComponent.setContent(content);
        content.setItems(swimLaneItems);
        ChannelsAsyncTask channelsAsyncTask = new ChannelsAsyncTask(swimLaneComponent);
        channelsAsyncTask.execute();
    }


    /**
     * Runs preFetchData in the background. It does nothing on completion, because preFetchData's
     * own callbacks update the lane through clearLiveLoader.
     */
    private final class ChannelsAsyncTask extends VoidAsyncPriorityTask {
        /**
         * The lane this task fills. It was given its placeholder content before the task started.
         */
        SwimLaneComponent swimLaneComponent;

        public ChannelsAsyncTask(SwimLaneComponent swimLaneComponent) {
            this.swimLaneComponent = swimLaneComponent;
        }

        @Override
        public Void doInBackground() {
            preFetchData(swimLaneComponent);
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // Do not update view here.
        }
    }


    /**
     * First of two Traxis calls for the top-channel lane. This one only collects channel ids, so
     * current programs can be cached before the items are built.
     */
    private void fetchTopChannels(final SwimLaneComponent swimLaneComponent) {

        new PrirotorTraxisAsyncTask() {

            // Set in doApiCall and read in onPostExecute. This relies on the task running
            // doApiCall before onPostExecute.
            private boolean isError = false;

            @Override
            public List<? extends PrirotorEntity> doApiCall(TraxisLoginApi api) {

                List<Channel> topChannels = null;
                try {
                    topChannels = api.getTopChannels();
                } catch (Exception e) {
                    // Any exception is logged and flagged, and the null result is ignored.
                    Log.e(getClass().getSimpleName(), "error fetchTopChannel " + e.getMessage());
                    isError = true;
                }
                return topChannels;
            }

            @Override
            protected void onPostExecute(List<? extends PrirotorEntity> result) {
                super.onPostExecute(result);
                // On an error or an empty result, the lane only has its loader cleared and the
                // list redrawn.
                if (!isError) {
                    List<Integer> topChannelIds = new ArrayList<>();

                    List<Channel> topChannels = (List<Channel>) result;
                    if (topChannels != null && topChannels.size() > 0) {

                        for (Channel channels : topChannels) {
                            // Null entries are skipped, so the id list can be shorter than the
                            // result list.
                            if (channels != null) {
                                topChannelIds.add(channels.getId());
                            }
                        }
                        preFetchChannels(topChannelIds, swimLaneComponent);
                    } else {
                        swimLaneComponent.getContent().setLoader(false);
                        fillListView();
                    }
                } else {
                    swimLaneComponent.getContent().setLoader(false);
                    fillListView();
                }
            }


        }.executeAsync();
    }


    /**
     * Falls back to the selected channel ids when the id list is null. The only caller here,
     * fetchTopChannels, passes a non-null list.
     */
    private void preFetchChannels(List<Integer> topChannelIds, final SwimLaneComponent swimLaneComponent) {
        PrirotorDataManager db = PrirotorDataManagerFactory.getInstance();
        db.getCurrentRunningProgramsHome(topChannelIds == null ? db.getSelectedChannelIds() : topChannelIds, new DataLoadListener() {
            @Override
            public void onDataLoad(List<? extends PrirotorEntity> result) {
                if (result != null && result.size() > 0) {
                    // The cache holds a list of programs per channel id. A missing entry starts a
                    // new list, and the program, unless already there, is appended and stored back.
                    // getCurrentRunningProgram later picks the running one from that list.
                    for (Program program : (List<Program>) result) {
                        Integer channelId = program.getChannel().getId();
                        List<Program> chProgram = PrirotorCacheFactory.getInstance().getCurrentPrograms(channelId);
                        if (chProgram == null) {
                            chProgram = new ArrayList<Program>();
                        }
                        if (!chProgram.contains(program)) {
                            chProgram.add(program);
                        }
                        PrirotorCacheFactory.getInstance().putCurrentPrograms(channelId, chProgram);
                    }
                    // Once the cache holds the programs, updateLiveTVAdapterItems builds the lane
                    // items from a second top-channel request.
                    updateLiveTVAdapterItems(swimLaneComponent);
                } else {
                    swimLaneComponent.getContent().setLoader(false);
                    fillListView();
                }

            }

            // A failed load still clears the lane's loader and redraws it.
            @Override
            public void onError(Exception exception) {
                swimLaneComponent.getContent().setLoader(false);
                fillListView();
            }
        });
    }

    private void updateLiveTVAdapterItems(final SwimLaneComponent swimLaneComponent) {


        // Second top-channel request for this lane. If it throws, the result is null, no items are
        // added, and the loader is still cleared.
        new PrirotorTraxisAsyncTask() {

            @Override
            public List<? extends PrirotorEntity> doApiCall(TraxisLoginApi api) {

                List<Channel> topChannels = null;
                try {
                    topChannels = api.getTopChannels();
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "error updateLiveTVAdapterItems " + e.getMessage());
                }
                return topChannels;
            }

            @Override
            protected void onPostExecute(List<? extends PrirotorEntity> result) {
                super.onPostExecute(result);
                // The result is kept in the topChannels field and also handed to
                // AppUtils.setMeestBekeknList, including when it is null.
                topChannels = (List<Channel>) result;
                AppUtils.setMeestBekeknList(topChannels);
                if (topChannels != null) {
                    for (Channel channel : topChannels) {
                        if (channel != null) {


                            // The running program is picked from the cached list. If none is
                            // found, the channel keeps whatever current program it already had.
                            List<Program> channelPrograms = PrirotorCacheFactory.getInstance().getCurrentPrograms(channel.getId());

                            if (channelPrograms != null && channelPrograms.size() > 0) {
                                Program currentProgram = AppUtils.getCurrentRunningProgram(channelPrograms);
                                if (currentProgram != null) {
                                    channel.setCurrentProgram(currentProgram);
                                }
                            }
                            Program currentProgram = channel.getCurrentProgram();

                            SwimLaneItem swimLaneItem = new SwimLaneItem();
                            swimLaneItem.setComponent(SwimLaneItemType.EPGNOWPLAYINGSWIMLANEITEM.name());
                            if (currentProgram != null) {
                                swimLaneItem.setLabel(currentProgram.getTitle());
                                // Times are shown as 24-hour HH:mm. A program from 20:30 to 21:15
                                // shows start "20:30" and end "21:15".
                                SimpleDateFormat localDateFormat = new SimpleDateFormat("HH:mm");
                                swimLaneItem.setStartTime(localDateFormat.format(currentProgram.getStartDateTimeObj()));
                                swimLaneItem.setEndTime(localDateFormat.format(currentProgram.getEndDateTimeObj()));
                                swimLaneItem.setProgress(AppUtils.getProgressForCurrentProgram(currentProgram));
                            } else {
                                // A channel with no current program still gets an item, with empty
                                // label and times and zero progress.
                                swimLaneItem.setLabel("");
                                swimLaneItem.setStartTime("");
                                swimLaneItem.setEndTime("");
                                swimLaneItem.setProgress(0);
                            }
                            swimLaneItem.setChannelIcon(channel.getIconUrl());
                            swimLaneItem.setImage(channel.getThumbUrl());
                            ActionComponent action = new ActionComponent();
                            // Top-channel items carry a TOPCHANNELS action with the channel
                            // attached for click handling.
                            action.setComponent(ComponentType.TOPCHANNELS.name());
                            action.setChannel(channel);
                            swimLaneItem.setAction(action);
                            swimLaneItem.setShowSeriesIcon(false);

                            if (currentProgram != null) {
                                // The playable policy decides the icons. PLAY_ICON shows the play
                                // icon. Any other result hides it and shows the non-play icon only
                                // to logged-in users.
                                switch (ProgramPlayablePolicy.getProgramIcon(currentProgram.getChannel(), currentProgram)) {
                                    case PLAY_ICON:
                                        swimLaneItem.setPlayIcon(true);
                                        break;
                                    default:
                                        swimLaneItem.setPlayIcon(false);
                                        if (AppUtils.isUserLoggedIn()) {
                                            swimLaneItem.setNonPlayIcon(true);
                                        } else {
                                            swimLaneItem.setNonPlayIcon(false);
                                        }
                                        break;
                                }
                            } else {
                                // Without a current program the play icon is shown.
                                swimLaneItem.setPlayIcon(true);
                            }
                            swimLaneComponent.getContent().getItems().add(swimLaneItem);
                        }
                    }

                    // totalCount equals the number of items built, which can be fewer than the
                    // channels because null channels are skipped.
                    swimLaneComponent.getContent().setTotalCount(swimLaneComponent.getContent().getItems().size());
                }
                swimLaneComponent.getContent().setLoader(false);

                fillListView();
            }

        }.executeAsync();
    }

    /**
     * Runs on the ChannelsAsyncTask background thread. A database error leaves channels null, and
     * an empty id list is still passed to the program loader.
     */
    private void preFetchData(final SwimLaneComponent swimLaneComponent) {
        PrirotorDataManager db = PrirotorDataManagerFactory.getInstance();
        List<Channel> channels = null;
        try {
            channels = db.getLiveChannels();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        List<Integer> channelIds = new ArrayList<Integer>();
        if (channels != null) {
            for (Channel ch : channels) {
                channelIds.add(ch.getId());
            }
        }
        // The data manager delivers current programs for these ids. The callback caches them per
        // channel and then rebuilds the lane from the live or user channel list.
        db.getCurrentRunningProgramsHome(channelIds, new DataLoadListener() {
            @Override
            public void onDataLoad(List<? extends PrirotorEntity> result) {
                if (result != null && result.size() > 0) {
                    List<Program> programs = (List<Program>) result;

                    for (Program program : programs) {
                        Integer channelId = program.getChannel().getId();
                        List<Program> chProgram = PrirotorCacheFactory.getInstance().getCurrentPrograms(channelId);
                        if (chProgram == null) {
                            chProgram = new ArrayList<Program>();
                        }
                        if (!chProgram.contains(program)) {
                            chProgram.add(program);
                        }
                        PrirotorCacheFactory.getInstance().putCurrentPrograms(channelId, chProgram);
                    }
                    // refresh starts another thread, so the item building in refreshChannels does
                    // not run in this callback.
                    try {
                        refresh(swimLaneComponent);
                    } catch (SQLException e) {
                        clearLiveLoader(swimLaneComponent);
                    }
                } else {
                    // With no programs, the lane is left empty and only its loader is cleared.
                    clearLiveLoader(swimLaneComponent);
                }
            }

            @Override
            public void onError(Exception exception) {
                // A load error clears the loader the same way.
                clearLiveLoader(swimLaneComponent);
            }
        });
    }


    // fillListView touches views, so it is posted to the UI thread; if the fragment is already
    // detached, getActivity is null and the lane is not redrawn.
    private void clearLiveLoader(final SwimLaneComponent swimLaneComponent) {
        swimLaneComponent.getContent().setLoader(false);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fillListView();
                }
            });
        }
    }

    /**
     * Builds the live lane on a new thread. Only when the network is available are the channels
     * rebuilt; otherwise the thread ends without touching the lane.
     */
    private void refresh(final SwimLaneComponent swimLaneComponent) throws SQLException {
        Thread t = new Thread(new Runnable() {
            public void run() {
                if (PrirotorEPGApp.isNetworkAvailable()) {
                    try {
                        refreshChannels(swimLaneComponent);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        clearLiveLoader(swimLaneComponent);
                    }
                }
            }
        });
        t.start();
    }


    /**
     * Runs on the refresh worker thread. Package data is updated first, then channels are read
     * from the database.
     */
    private void refreshChannels(final SwimLaneComponent swimLaneComponent) throws SQLException {

        AppUtils.updatePackages();
        if (!AppUtils.isUserLoggedIn()) {
            // Logged-out users see all live channels; logged-in users see their own channel list.
            liveChannels = PrirotorDataManagerFactory.getInstance().getLiveChannels();
        } else {
            liveChannels = PrirotorDataManagerFactory.getInstance().getUserChannels();
        }

        // Each channel yields one item, built the same way as in updateLiveTVAdapterItems, except
        // the action is NOW_ON_TV instead of TOPCHANNELS.
        for (Channel channel : liveChannels) {

            List<Program> channelPrograms = PrirotorCacheFactory.getInstance().getCurrentPrograms(channel.getId());

            if (channelPrograms != null && channelPrograms.size() > 0) {
                // The running program is chosen from the programs preFetchData cached for this
                // channel id.
                Program currentProgram = AppUtils.getCurrentRunningProgram(channelPrograms);
                if (currentProgram != null) {
                    channel.setCurrentProgram(currentProgram);
                }
            }
            Program currentProgram = channel.getCurrentProgram();

            SwimLaneItem swimLaneItem = new SwimLaneItem();
            swimLaneItem.setComponent(SwimLaneItemType.EPGNOWPLAYINGSWIMLANEITEM.name());
            if (currentProgram != null) {
                swimLaneItem.setLabel(currentProgram.getTitle());
                SimpleDateFormat localDateFormat = new SimpleDateFormat("HH:mm");
                swimLaneItem.setStartTime(localDateFormat.format(currentProgram.getStartDateTimeObj()));
                swimLaneItem.setEndTime(localDateFormat.format(currentProgram.getEndDateTimeObj()));
                // Progress comes from AppUtils for the chosen program. A channel without a program
                // gets 0 below.
                swimLaneItem.setProgress(AppUtils.getProgressForCurrentProgram(currentProgram));
            } else {
                swimLaneItem.setLabel("");
                swimLaneItem.setStartTime("");
                swimLaneItem.setEndTime("");
                swimLaneItem.setProgress(0);
            }
            swimLaneItem.setChannelIcon(channel.getIconUrl());
            swimLaneItem.setImage(channel.getThumbUrl());
            ActionComponent action = new ActionComponent();
            action.setComponent(ComponentType.NOW_ON_TV.name());
            action.setChannel(channel);
            swimLaneItem.setAction(action);
            swimLaneItem.setShowSeriesIcon(false);
            if (currentProgram != null) {
                // Same icon rule as the top-channel lane: play icon for PLAY_ICON, otherwise a
                // non-play icon only when logged in.
                switch (ProgramPlayablePolicy.getProgramIcon(currentProgram.getChannel(), currentProgram)) {
                    case PLAY_ICON:
                        swimLaneItem.setPlayIcon(true);
                        break;
                    default:
                        swimLaneItem.setPlayIcon(false);
                        if (AppUtils.isUserLoggedIn()) {
                            swimLaneItem.setNonPlayIcon(true);
                        } else {
                            swimLaneItem.setNonPlayIcon(false);
                        }
                        break;
                }
            } else {
                swimLaneItem.setPlayIcon(true);
            }

            // Items are appended on the worker thread. The list is only redrawn once
            // clearLiveLoader posts fillListView to the UI thread.
            swimLaneComponent.getContent().getItems().add(swimLaneItem);
        }

        swimLaneComponent.getContent().setTotalCount(swimLaneComponent.getContent().getItems().size());
        // Clears the loader and posts the redraw. If the fragment has been detached by now, the
        // items stay in the lane but are not drawn.
        clearLiveLoader(swimLaneComponent);
    }

}
