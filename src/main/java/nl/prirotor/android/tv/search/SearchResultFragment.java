/*
 * Runs a search in one of two modes and fills one result list. VOD mode sends a web request and
 * receives categories of results; the category flagged as default is shown first. Any other mode
 * searches programs in the local data manager and keeps only programs on the user's selected
 * channels. Tablets list the VOD categories in a side heading list. Phones pick a category from a
 * dialog opened by a button placed in the action bar. defaultPosition, mData, filterTitle and the
 * adapters are shared between the response handler, the heading list and the dialog. Each of these
 * sets the result list from the chosen category.
 */
package nl.prirotor.android.tv.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.asynctask.PrirotorDataLoader;
import nl.prirotor.android.base.BaseFragment;
import nl.prirotor.android.custom.SearchResultAdapter;
import nl.prirotor.android.data.PrirotorDataManager;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.ZNavigationHandler;
import nl.prirotor.android.tv.categories.CustomListView;
import nl.prirotor.android.tv.discover.ListinScrollViewUtils;
import nl.prirotor.android.tv.discover.ViewHelper;
import nl.prirotor.android.tv.epg.ProgramDetailsActivity;
import nl.prirotor.android.tv.json.model.SearchResultCategoriesModel;
import nl.prirotor.android.tv.json.model.SearchVODModel;
import nl.prirotor.android.tv.menu.SearchModeEnum;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.utils.AppUtils;

/**
 * what:        Search result fragment for both Phones and Tablets
 * <p/>
 * Tablets show the result categories in a list.
 * Phones show the VOD result categories in a dropdown filter.
 */

@SuppressWarnings("deprecation")
public class SearchResultFragment extends BaseFragment implements Response.ErrorListener {

    /**
     * searchResultHeadingList is looked up only on tablets and stays null on phones. Every use of
     * it sits behind an isTablet() check.
     */
    private CustomListView searchResultList, searchResultHeadingList;

    private SearchModeEnum searchMode;

    /**
     * The last VOD response, stored only on phones. The filter button passes it to the category
     * dialog.
     */
    private SearchVODModel mData;

    private SearchResultSwimLaneItemAdapter searchAdapter;

    private TextView headerView;

    /**
     * Index of the selected VOD category. It is set by the response scan and by dialog clicks, and
     * read when building heading adapters and the filter title.
     */
    private int defaultPosition;

    private SearchResultHeadingAdapter searchHeadingAdapter;

    private ViewGroup footerView;

    private SearchResultAdapter tvgidSearchAdapter;

    /**
     * Selected channel ids, captured when a TV guide search starts. onAPILoad drops every program
     * whose channel is not in this list.
     */
    private List<Integer> channelIds;

    private View searchFilterView;

    private Dialog searchResultDialog;

    private ListView searchListView;

    private Button searchButton;

    /**
     * Label shown on the phone filter button. It is kept between calls so a recreated button shows
     * the last chosen category.
     */
    private String filterTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_result_fragment, container, false);

        if (PrirotorEPGApp.isTablet()) {
            searchResultHeadingList = (CustomListView) v.findViewById(R.id.search_result_category);
        }
        searchResultList = (CustomListView) v.findViewById(R.id.search_result_list);
        headerView = (TextView) v.findViewById(R.id.header_text);
        headerView.setText("");
        // One footer view, inflated without a parent, is handed to every
        // SearchResultSwimLaneItemAdapter. It is hidden after each VOD response.
        footerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.pagination_footer_view,
                null, false);
        Bundle data = getArguments();
        // The null check on searchMode means only the first onCreateView of this instance starts a
        // search. Later calls skip it because refreshSearch has already set searchMode.
        if (null != data && null == searchMode) {
            searchMode = (SearchModeEnum) data.getSerializable("search_mode");
            showProgressLoader();
            refreshSearch(data.getString("search_query"), searchMode);
        }
        return v;
    }

    /**
     * Public entry point for a new query. It first empties and hides the list and clears the
     * header, so results from an earlier search are never shown while the new one loads.
     */
    public void refreshSearch(String searchQuery, SearchModeEnum searchMode) {
        searchResultList.setVisibility(View.INVISIBLE);
        searchResultList.setAdapter(null);
        headerView.setText("");
        String key = null;
        this.searchMode = searchMode;

        // The mode is compared by name, ignoring case. Every mode other than VOD takes the TV
        // guide branch.
        if (SearchModeEnum.VOD.name().equalsIgnoreCase(searchMode.name())) {
            showProgressLoader();
            try {
                // The query is URL-encoded as UTF-8, so "de wereld" becomes "de+wereld". If
                // encoding throws, key stays null and that null is sent.
                key = URLEncoder.encode(searchQuery, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            HttpRequests.getSearchVOD(getActivity(), key, new Response.Listener<SearchVODModel>() {
                @Override
                public void onResponse(final SearchVODModel response) {
                    if (null != response) {
                        AppUtils.sendScreenNameAnalytics("/" + response.getComponent() + "/" + response.getLabel());
                    }

                    if (null != response && null != response.getCategories() && response.getCategories().size() > 0) {
                        searchResultList.setVisibility(View.VISIBLE);
                        if (response.getCategories().size() > 0) {
                            // The first category flagged default wins and break ends the scan. If
                            // none is flagged, defaultPosition keeps its earlier value while still
                            // in range, else 0; it is 0 on first use.
                            for (int i = 0; i < response.getCategories().size(); i++) {
                                if (response.getCategories().get(i).isDefault()) {
                                    defaultPosition = i;

                                    if (null != response.getCategories().get(i).getResults()) {
                                        headerView.setText(Html.fromHtml(response.getCategories().get(i).getResults().getLabel()));
                                    }

                                    if (null != response.getCategories().get(i).getResults() && null != response.getCategories().get(i).getResults().getContent() && null != response.getCategories().get(i).getResults().getContent().getItems()) {
                                        searchAdapter = new SearchResultSwimLaneItemAdapter(getActivity(), searchResultList, response.getCategories().get(i).getResults().getContent(), footerView);
                                        searchResultList.setAdapter(searchAdapter);
                                        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                if (null != searchAdapter.getItem(position).getAction() && null != searchAdapter.getItem(position).getAction().getUrl()) {
                                                    ZNavigationHandler.navigateToPage(getActivity(), searchAdapter.getItem(position).getAction());
                                                }
                                            }
                                        });
                                    }
                                    break;
                                }
                            }

                            // Covers a defaultPosition left from an earlier, longer result set.
                            // For example, index 5 with only 3 categories is reset to 0.
                            if (defaultPosition >= response.getCategories().size()) {
                                defaultPosition = 0;
                            }

                            // mData and filterTitle must be set before showSearchResultFilter. The
                            // button's click handler reads mData, and the button text comes from
                            // filterTitle.
                            if (PrirotorEPGApp.isTablet()) {
                                setSearchHeadingData(response);
                            } else {
                                mData = response;
                                filterTitle = response.getCategories().get(defaultPosition).getLabel();
                                showSearchResultFilter();
                            }

                        }
                    }
                    // Runs for every response, including null or empty ones. In those cases the
                    // list stays invisible and the header stays empty.
                    hideProgressLoader();
                    footerView.setVisibility(View.GONE);
                }
            }, this, null);
        } else {
            // The TV guide mode has no category filter, so a filter button left from an earlier
            // VOD search is hidden.
            hideSearchResultFilter();

            searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In this mode the list adapter is the SearchResultAdapter filled in
                    // onAPILoad, so every item is a Program.
                    Program selectedProgram = (Program) searchResultList.getAdapter().getItem(position);
                    // The detail intent carries no extras. The chosen program is passed on only
                    // through this state manager call, which must run before startActivity.
                    PrirotorEPGApp.getPrirotorTVStateChangeManager().selectProgram(selectedProgram);
                    // redirect to program detail page.
                    startActivity(new Intent(getActivity(), ProgramDetailsActivity.class));
                }
            });
            // The list is filled asynchronously by getAllPrograms through onAPILoad.
            getAllPrograms(searchQuery);
            if (PrirotorEPGApp.isTablet()) {
                // Tablets show a single fixed TV guide heading in place of VOD categories.
                setTVGuideSearchTitle();
            }
        }
    }

    private void getAllPrograms(final String query) {
        showProgressLoader();
        // Channel ids are read before the load starts. onAPILoad later filters against this
        // snapshot.
        channelIds = PrirotorDataManagerFactory.getInstance().getSelectedChannelIds();
        new PrirotorDataLoader() {

            @Override
            public List<? extends PrirotorEntity> doDBCall(PrirotorDataManager db) {
                List<Program> results = null;
                try {
                    // If the search throws, an empty list is passed to onPostExecute.
                    results = db.searchPrograms(query);
                } catch (Exception e) {
                    Log.e("Cyrarex", "Error search fragment " + e.getMessage());
                    // An empty list lets onPostExecute still build an empty adapter and a header
                    // showing zero results.
                    results = new ArrayList<Program>();
                    hideProgressLoader();
                }
                return results;
            }

            @Override
            protected void onPostExecute(List<? extends PrirotorEntity> results) {
                onAPILoad((List<Program>) results, query);

            }
        }.execute();
    }

    /**
     * Builds a fresh adapter from the search results and keeps only programs that have a channel
     * whose id is among the selected channel ids.
     */
    private void onAPILoad(List<Program> results, final String query) {
        tvgidSearchAdapter = new SearchResultAdapter(getActivity(), R.layout.search_list_item);
        for (Program item : results) {
            if (null != item.getChannel() && channelIds.contains(item.getChannel().getId()))
            tvgidSearchAdapter.add(item);
        }
        searchResultList.setAdapter(tvgidSearchAdapter);
        searchResultList.setVisibility(View.VISIBLE);
        // The count in the header is the size of the full results list before channel filtering.
        // For example, 10 matches with 6 on selected channels list 6 rows and put 10 in the
        // header.
        headerView.setText(Html.fromHtml(getString(R.string.search_tvguide_header, results.size(), query)));
        hideProgressLoader();
    }

    /***
     * Populates the heading list with the TV guide title.
     **/

    private void setTVGuideSearchTitle() {
        // A one-item list with a locally built category. It is flagged default and marked selected
        // at index 0.
        ArrayList<SearchResultCategoriesModel> titleList = new ArrayList<SearchResultCategoriesModel>();
        SearchResultCategoriesModel title = new SearchResultCategoriesModel();
        title.setDefault(true);
        title.setLabel(getString(R.string.search_tvguide_title));
        titleList.add(title);
        searchHeadingAdapter = new SearchResultHeadingAdapter(getActivity(), titleList, 0);
        searchResultHeadingList.setAdapter(searchHeadingAdapter);
        // The listener is cleared, so tapping the single TV guide title does nothing.
        searchResultHeadingList.setOnItemClickListener(null);
    }

    /**
     * Each heading click rebuilds the result list from the category at that index in vodDetail,
     * the response captured here. Unlike the phone dialog, these clicks do not change
     * defaultPosition.
     */
    private void setSearchHeadingData(final SearchVODModel vodDetail) {
        searchHeadingAdapter = new SearchResultHeadingAdapter(getActivity(), vodDetail.getCategories(), defaultPosition);
        searchResultHeadingList.setAdapter(searchHeadingAdapter);

        searchResultHeadingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchHeadingAdapter.setSelectedPosition(position);
                // The list and header are cleared first, so a category without results leaves both
                // empty rather than showing the previous category.
                searchResultList.setAdapter(null);
                headerView.setText("");
                if (null != vodDetail.getCategories().get(position).getResults()) {
                    headerView.setText(Html.fromHtml(vodDetail.getCategories().get(position).getResults().getLabel()));
                    if (null != vodDetail.getCategories().get(position).getResults().getContent() && null != vodDetail.getCategories().get(position).getResults().getContent().getItems()) {
                        searchAdapter = new SearchResultSwimLaneItemAdapter(getActivity(), searchResultList, vodDetail.getCategories().get(position).getResults().getContent(), footerView);
                        searchResultList.setAdapter(searchAdapter);
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The header already holds the empty text set by refreshSearch. Only the list adapter is
        // cleared here.
        Log.e("Cyrarex", "Error search fragment " + error.getMessage());
        hideProgressLoader();
        searchResultList.setAdapter(null);
    }

    /**
     * Shown only while the fragment is attached and in VOD mode. Each call inflates a new custom
     * view and sets it on the support action bar, aligned to the right.
     */
    public void showSearchResultFilter() {
        if (null != getActivity() && SearchModeEnum.VOD.name().equalsIgnoreCase(searchMode.name())) {
            final android.support.v7.app.ActionBar.LayoutParams lp = new  android.support.v7.app.ActionBar.LayoutParams(
                    android.support.v7.app.ActionBar.LayoutParams.WRAP_CONTENT,
                    android.support.v7.app.ActionBar.LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT);
            searchFilterView = LayoutInflater.from(getActivity()).inflate(R.layout.ontdek_genres_layout, null);
            ActionBar bar = ((ActionBarActivity) getActivity()).getSupportActionBar();
            bar.setCustomView(searchFilterView, lp);
            bar.getCustomView().setVisibility(View.VISIBLE);
            bar.setDisplayShowCustomEnabled(true);
            searchButton = (Button) searchFilterView.findViewById(R.id.btnGenres);

            // An empty or null filterTitle keeps the button's own text from the layout.
            if(!TextUtils.isEmpty(filterTitle)){
                searchButton.setText(Html.fromHtml(filterTitle));
            }

            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initPopUpView(v, mData);
                }
            });
        }

    }

    /**
     * Only hides the custom view; it stays set on the action bar. Calling this before any filter
     * was shown does nothing.
     */
    public void hideSearchResultFilter() {
        if (null != searchFilterView) {
            searchFilterView.setVisibility(View.GONE);
        }
    }

    /***
     * Gets the rectangle of the view.
     *
     * @param v
     *            the view
     * @return rectangle or null
     */
    public static Rect locateView(final View v) {
        // Returns null when v is null or when getLocationOnScreen throws. For example, a 50x30
        // view at screen point (100, 200) gives the rectangle left 100, top 200, right 150, bottom
        // 230.
        Rect location = null;
        int[] loc_int = new int[2];
        if (null != v) {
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

    /***
     * Show Dropdownlist
     *
     *
     */
    @SuppressWarnings("deprecation")
    private void initPopUpView(final View v, final SearchVODModel searchVODModel) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.filter_popup_view, null);
        // A new dialog is created on every button click, and searchResultDialog always refers to
        // the latest one.
        searchResultDialog = new Dialog(getActivity(), R.style.RightDialogTheme);
        searchResultDialog.setContentView(layout);

        searchListView = (ListView) searchResultDialog.findViewById(R.id.category_list);
        WindowManager.LayoutParams wmlp = searchResultDialog.getWindow().getAttributes();
        Rect location = SearchResultFragment.locateView(v);
        // With TOP|LEFT gravity, x and y are offsets from the top-left. The dialog starts at the
        // button's right edge, just under its bottom minus the dialog_padding_bottom dimension.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = location.right;
        wmlp.y = location.bottom - (int) getResources().getDimension(R.dimen.dialog_padding_bottom);

        int totalHeight = ListinScrollViewUtils.getlistViewHeight(searchListView);
        // Shrink the dialog when there isn't enough space to show the entire category list
        int dialogMaxHeight = ViewHelper.getDeviceHeight(getActivity()) - location.bottom - ViewHelper.getNavigationBarHeight(getActivity());
        if (dialogMaxHeight < totalHeight) {
            wmlp.height = dialogMaxHeight;
        }
        searchHeadingAdapter = new SearchResultHeadingAdapter(getActivity(), searchVODModel.getCategories(), defaultPosition);
        searchListView.setAdapter(searchHeadingAdapter);

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchHeadingAdapter.setSelectedPosition(position);
                // defaultPosition is updated here, so the selection survives the next dialog and
                // the fallback in the next VOD response.
                defaultPosition = position;
                searchResultList.setAdapter(null);
                headerView.setText("");
                if (null != searchVODModel.getCategories().get(position).getResults()) {
                    headerView.setText(Html.fromHtml(searchVODModel.getCategories().get(position).getResults().getLabel()));
                    if (null != searchVODModel.getCategories().get(position).getResults().getContent() && null != searchVODModel.getCategories().get(position).getResults().getContent().getItems()) {
                        searchAdapter = new SearchResultSwimLaneItemAdapter(getActivity(), searchResultList, searchVODModel.getCategories().get(position).getResults().getContent(), footerView);
                        searchResultList.setAdapter(searchAdapter);
                    }
                }
                // filterTitle is stored as well as shown, so a later showSearchResultFilter
                // restores this label on the new button.
                filterTitle = searchVODModel.getCategories().get(position).getLabel();
                searchButton.setText(Html.fromHtml(filterTitle));
                searchResultDialog.dismiss();
            }
        });
        searchResultDialog.show();

    }

}
