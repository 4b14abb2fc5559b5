package nl.prirotor.android.tv.profile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.prirotor.android.base.BaseFragment;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.ZNavigationHandler;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.discover.ListinScrollViewUtils;
import nl.prirotor.android.tv.discover.ViewHelper;
import nl.prirotor.android.tv.json.model.SwimLaneItem;
import nl.prirotor.android.tv.json.model.WatchListCategoriesModel;
import nl.prirotor.android.tv.json.model.WatchListModel;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.utils.AppUtils;

/**
 * <p/>
 * This fragment shows the watch list
 */
public class WatchListFragment extends BaseFragment implements Response.Listener<WatchListModel>, Response.ErrorListener,
        WatchListAdapter.OnDeleteItemClick {

    /* To hold the default selected category */
    private int defaultPosition;
    /**
     * the {@link ActionBar} object
     */
    private ActionBar mActionBar;
    /**
     * To hold the header text on top of the watchlist
     */
    private TextView mHeaderView;
    /**
     * To hold the divider view
     */
    private View mDivider;
    /**
     * To hold the listView to display the right side items
     */
    private ListView mWatchListView;
    /**
     * To hold the listView for left side categories
     */
    private ListView mWatchListCategoriesListView;
    /**
     * To initiate the category adpaater object for the list view
     */
    private WatchListCategoriesAdapter mFiltersAdapter;
    /**
     * To initiate the category heading adapter object
     */
    private WatchlistCategoriesHeadingAdapter mWatchListHeadingAdapter;
    /**
     * Watch list category filter title
     */
    private String mWatchlistCategoriesFilterTitle;
    /**
     * Dialog for category filter
     */
    private Dialog mWatchlistCategoriesFilterResultDialog;
    /**
     * The button to open filter
     */
    private Button mWatchlistCategoriesFilterButton;
    /**
     * The Categories filter layout view
     */
    private View mWatchlistFilterCategoriesView;

    /**
     * To hold the watch list adapter object
     */
    private WatchListAdapter mWatchListAdapter;


    /**
     * Default constructor for BaseFragment
     */
    public WatchListFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The search result layout is reused for the watch list, so its header text and divider
        // are hidden below.
        View v = inflater.inflate(R.layout.search_result_fragment, container, false);
        mWatchListView = (ListView) v.findViewById(R.id.search_result_list);

        // The category column is looked up only on tablets. On phones this field stays null, so
        // setWatchlistHeadingData must only be called from the tablet branch.
        if (PrirotorEPGApp.isTablet()) {
            mWatchListCategoriesListView = (ListView) v.findViewById(R.id.search_result_category);
        }

        mHeaderView = (TextView) v.findViewById(R.id.header_text);
        mDivider = v.findViewById(R.id.header_divider);

        mHeaderView.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must be an ActionBarActivity. The action bar kept here is also
        // where the phone filter button is placed.
        mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        mActionBar.setTitle(getResources().getString(R.string.watchlist_button));

        // The loader is hidden by the error callback, or by onResponse once a response with at
        // least one category has been applied.
        showProgressLoader();
        HttpRequests.getWatchListComponent(getActivity(), this, this, null);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("TvGuide", "Error Provider: " + error.getMessage());
        hideProgressLoader();
    }

    /**
     * A null response, or one with no categories, leaves the screen unchanged.
     */
    @Override
    public void onResponse(final WatchListModel response) {
        if (response != null) {
            if (response.getCategories() != null && response.getCategories().size() > 0) {

                if (response != null) {
                    if (response.getCategories() != null && response.getCategories().size() > 0) {
                        for (int i = 0; i < response.getCategories().size(); i++) {
                            // The first category flagged as default wins and the loop stops there.
                            // If none is flagged, defaultPosition keeps its earlier value (0 at
                            // first) and no list adapter is set in this loop.
                            if (response.getCategories().get(i).isDefault()) {
                                defaultPosition = i;

                                /* To initiate the watchlist component adpater passing required obejcts */
                                mWatchListAdapter = new WatchListAdapter(getActivity(), response.getCategories().get(defaultPosition).getItems().getContent().getItems(), this);
                                mWatchListView.setAdapter(mWatchListAdapter);

                                mWatchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        // A row opens a page only when it has an action with a
                                        // URL; other taps are ignored.
                                        if (mWatchListAdapter.getItem(position).getAction() != null && mWatchListAdapter.getItem(position).getAction().getUrl() != null) {

                                            ZNavigationHandler.navigateToPage(getActivity(), mWatchListAdapter.getItem(position).getAction());
                                        }


                                    }
                                });
                                /* To break the for loop once default property is found and responded correctly from the adapter */
                                break;
                            }
                        }

                        /* if loop is for mobile and else block is for tablet to set the watchlist data */
                        if (!PrirotorEPGApp.isTablet()) {
                            // On phones the filter is shown only when there is more than one
                            // category to choose from. Its button is made once, and each response,
                            // a refresh through onWatchListChange too, gets a new dialog.
                            // showWatchlistFilter must run first, because it creates the button
                            // that initCategoriesView uses as the dialog anchor and as the title
                            // holder.
                            if (response.getCategories().size() > 1) {

                                if (mWatchlistFilterCategoriesView == null) {
                                    showWatchlistFilter();
                                }
                                initCategoriesView(mWatchlistCategoriesFilterButton, response);
                            }

                        } else {
                            setWatchlistHeadingData(response);
                        }
                    }
                }
            /* to hide the progressbar once the data is initialized correctly*/
                hideProgressLoader();
            }
        }
    }

    /**
     * To set left category layout inforamtion
     *
     * @param response To have the parsed model information
     */
    private void setWatchlistHeadingData(final WatchListModel response) {

        // The tablet heading list starts with the default category highlighted.
        mWatchListHeadingAdapter = new WatchlistCategoriesHeadingAdapter(getActivity(), response.getCategories(), defaultPosition);
        mWatchListCategoriesListView.setAdapter(mWatchListHeadingAdapter);
        /* To set the watch list adapter, also when no category is flagged as default */
        mWatchListAdapter = new WatchListAdapter(getActivity(), response.getCategories().get(defaultPosition).getItems().getContent().getItems(), this);
        mWatchListView.setAdapter(mWatchListAdapter);

        mWatchListCategoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {

                mWatchListHeadingAdapter.setSelectedPosition(position);
                // Picking a category swaps the items of the list adapter set above.
                mWatchListAdapter.notifyDataSetChanged(response.getCategories().get(position).getItems().getContent().getItems());
            }
        });
    }

    /**
     * To define a rect object for the anchor view.
     *
     * @param v The view object.
     * @return Returns rect object.
     */
    public static Rect locateView(View v) {
        // Returns null when the view is null or its screen location cannot be read. Otherwise it
        // returns the view's bounds in screen pixels. For example, a 300x50 view at (100, 200)
        // gives left 100, top 200, right 400, bottom 250.
        Rect location = null;
        int[] loc_int = new int[2];
        if (v != null) {
            try {
                v.getLocationOnScreen(loc_int);
            } catch (NullPointerException npe) {
                return location;
            }
            location = new Rect();
            location.left = loc_int[0];
            location.top = loc_int[1];
            location.right = location.left + v.getWidth();
            location.bottom = location.top + v.getHeight();
        }
        return location;
    }

    private void initCategoriesView(View v, final WatchListModel response) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.filter_popup_view, null);
        mWatchlistCategoriesFilterResultDialog = new Dialog(getActivity(), R.style.RightDialogTheme);
        mWatchlistCategoriesFilterResultDialog.setContentView(layout);
        ListView searchListView = (ListView) mWatchlistCategoriesFilterResultDialog.findViewById(R.id.category_list);

        WindowManager.LayoutParams wmlp = mWatchlistCategoriesFilterResultDialog.getWindow().getAttributes();
        Rect location = locateView(v);

        // The dialog's top-left corner is pinned to the anchor's bottom-left corner, so location
        // must not be null here.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = location.left;
        wmlp.y = location.bottom;

        // The dialog height is capped to the space below the anchor, minus the navigation bar. For
        // example, a device height of 1920, anchor bottom 300 and bar 144 give 1476; a list
        // measuring 1600 is cut to 1476.
        int totalHeight = ListinScrollViewUtils.getlistViewHeight(searchListView);
        int dialogMaxHeight = ViewHelper
                .getDeviceHeight(getActivity()) - location.bottom - ViewHelper.getNavigationBarHeight(getActivity());
        if (dialogMaxHeight < totalHeight)
            wmlp.height = dialogMaxHeight;
        mFiltersAdapter = new WatchListCategoriesAdapter(getActivity(), response.getCategories(), defaultPosition);
        searchListView.setAdapter(mFiltersAdapter);
        /* To set the watch list adapter */
        mWatchListAdapter = new WatchListAdapter(getActivity(), response.getCategories().get(defaultPosition).getItems().getContent().getItems(), this);
        mWatchListView.setAdapter(mWatchListAdapter);

        /* To initialize the title for the content type filter */
        mWatchlistCategoriesFilterTitle = response.getCategories().get(defaultPosition).getLabel();
        mWatchlistCategoriesFilterButton.setText(Html.fromHtml(mWatchlistCategoriesFilterTitle));


        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {

                // A selection highlights the chosen category, swaps the list items, shows the
                // category's label on the button and closes the dialog.
                mFiltersAdapter.setSelectedPosition(position);
                mWatchListAdapter.notifyDataSetChanged(response.getCategories().get(position).getItems().getContent().getItems());
                mWatchlistCategoriesFilterTitle = response.getCategories().get(position).getLabel();
                mWatchlistCategoriesFilterButton.setText(Html.fromHtml(mWatchlistCategoriesFilterTitle));
                mWatchlistCategoriesFilterResultDialog.dismiss();
            }
        });
    }

    public void showWatchlistFilter() {
        // Does nothing when the fragment is not attached to an activity.
        if (getActivity() != null) {
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT);
            mWatchlistFilterCategoriesView = LayoutInflater.from(getActivity()).inflate(R.layout.watchlist_filter_layout,
                    null);
            mActionBar.setCustomView(mWatchlistFilterCategoriesView, params);
            mActionBar.getCustomView().setVisibility(View.VISIBLE);
            mActionBar.setDisplayShowCustomEnabled(true);
            mWatchlistCategoriesFilterButton = (Button) mWatchlistFilterCategoriesView.findViewById(R.id.btnGenres);
            // Reapplies a title that is already known, so the button keeps its label when the view
            // is rebuilt.
            if (!TextUtils.isEmpty(mWatchlistCategoriesFilterTitle)) {
                mWatchlistCategoriesFilterButton.setText(Html.fromHtml(mWatchlistCategoriesFilterTitle));
            }
            mWatchlistCategoriesFilterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays null until initCategoriesView has run, so earlier taps are
                    // ignored.
                    if (mWatchlistCategoriesFilterResultDialog != null)
                        mWatchlistCategoriesFilterResultDialog.show();
                }
            });

        }
    }

    @Override
    public void onDeleteClicked(final int pos) {

        // The item is captured before the optimistic removal, so it can be restored if the server
        // call fails.
        final SwimLaneItem item = mWatchListAdapter.getItem(pos);
        mWatchListAdapter.getItems().remove(pos);
        mWatchListAdapter.notifyDataSetChanged();

        HttpRequests.toogleWatchList(getActivity(), item.getRemoveURL(),
                Request.Method.DELETE, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getString(R.string.item_removed_watchlist), Toast.LENGTH_LONG).show();
                        }
                        AppUtils.sendEventAnalytics(AnalyticsEventCategory.WATCHLIST,
                                AnalyticsEventAction.REMOVE, item.getGaMetadata(), null);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getString(R.string.generic_server_error_message), Toast.LENGTH_SHORT).show();
                        }
                        // The item is restored at its old index while that index is still inside
                        // the list. Otherwise it is appended; for example, pos 5 in a list now
                        // holding 3 items goes to the end.
                        if (pos < mWatchListAdapter.getItems().size()) {
                            mWatchListAdapter.getItems().add(pos, item);
                        } else {
                            mWatchListAdapter.getItems().add(item);
                        }

                        mWatchListAdapter.notifyDataSetChanged();
                    }
                });

    }

    @Override
    public void onWatchListChange() {
        // Any change reloads the whole watch list through the same callbacks as the first load.
        HttpRequests.getWatchListComponent(getActivity(), this, this, null);
    }
}
