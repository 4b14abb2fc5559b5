/*
 * Builds the left side menu: it requests the menu over the network and, when that fails or returns
 * null, reads a bundled menu.json asset instead, then shows the components through
 * MenuListAdapter. Tapping a row reports it to the MenuItemSelectedListener and stores the
 * position in the app's shared state, so the selection survives the view being recreated. Focusing
 * the search field swaps the menu list for a suggestion list. A TV guide / on demand toggle picks
 * both the suggestion request and the search mode that is handed to the listener. The auth button
 * either confirms a logout or opens the login screen, and its label is compared with the login
 * flag to detect login changes reported by the state manager or found on resume.
 */
package nl.prirotor.android.tv.menu;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyrarex.mobvolley.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.common.PrirotorProgressDialog;
import nl.prirotor.android.custom.OneSelectionButton;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.json.model.MenuComponent;
import nl.prirotor.android.tv.json.model.MenuModel;
import nl.prirotor.android.tv.json.model.SearchSuggestionItemModel;
import nl.prirotor.android.tv.json.model.SearchSuggestionModel;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.tv.signupflow.LogoutAsyncTask;
import nl.prirotor.android.tv.signupflow.PreLoginActivity;
import nl.prirotor.android.tv.signupflow.callback.LogoutCallback;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

/**
 * The fragment for left side menu
 */
public class MenuFragment extends Fragment implements PrirotorTVStateChangeListener,
        AdapterView.OnItemClickListener, View.OnClickListener, SearchView.OnQueryTextListener,
        Response.Listener<MenuModel>, Response.ErrorListener {

    /**
     * Replaced by displayMenu with the loaded items and empty before that; onItemClick indexes
     * into it with the tapped row position.
     */
    private List<MenuComponent> menuItems;
    private MenuListAdapter adapter;
    private ListView menuList;
    private ListView searchList;
    private SearchSuggestionAdapter searchSuggestionAdapter;
    private InputMethodManager inputMethodManager;
    private View searchLayout;
    /**
     * Selected menu row. onCreateView overwrites the initial 0 from the shared state, and a
     * negative value makes displayMenu pick the component flagged as default.
     */
    private int lastPosition = 0;
    private MenuItemSelectedListener mListener;
    private Button authButton;
    /**
     * True after the user taps a toggle, which stops focus gain from reselecting the toggle;
     * cleared whenever suggestions are requested.
     */
    private boolean updateByUser;
    /**
     * Remembers the chosen toggle, so that gaining focus with a non-empty query restores it.
     */
    private boolean isTVGuide;
    private SearchView searchView;
    private OneSelectionButton tvGids;
    private OneSelectionButton ondemand;
    private Button mSearchBtn;
    private TextView btnCancel;
    private PrirotorProgressDialog progressDialog;
    private MenuModel menu;
    /**
     * True only while the asset menu is shown; a successful network response clears it.
     */
    private boolean usingOffLineMenu;

    /**
     * Receiver of menu and search events; without one, clicks and searches are not reported.
     */
    public interface MenuItemSelectedListener {
        /**
         * Refresh page after menu selection
         * @param component
         * @param position
         * @param selected
         */
        void onItemSelected(MenuComponent component, int position, boolean selected);
        /**
         * Method called when menu data has been loaded
         * @param component
         * @param position
         */
        void onMenuLoaded(MenuComponent component,int position);
        /**
         * Method called when user starts a search
         * @param query
         * @param querySearchMode
         */
        void onSearch(String query, SearchModeEnum querySearchMode);
    }

    /**
     * Method used to initialize a parent activity for notification purposes
     * @param mListener
     */
    public void setMenuItemSelectedListenr(MenuItemSelectedListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so onStateChange is only received while the
        // fragment is started.
        PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        View view = inflater.inflate(R.layout.menu_fragment_layout, null);

        menuList = (ListView) view.findViewById(R.id.menuListView);
        searchList = (ListView) view.findViewById(R.id.searchListView);

        searchSuggestionAdapter = new SearchSuggestionAdapter(getActivity(), new ArrayList<String>());
        searchList.setAdapter(searchSuggestionAdapter);
        // setQuery with submit true goes through onQueryTextSubmit, so tapping a suggestion starts
        // a search with that text.
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchList.getAdapter() instanceof SearchSuggestionAdapter) {
                    searchView.setQuery(searchSuggestionAdapter.getItem(position), true);
                }
            }
        });

        menuList.setOnItemClickListener(this);

        // Starts empty so the field is never null before the menu arrives.
        menuItems = new ArrayList<>();

        searchView = (SearchView) view.findViewById(R.id.edtSearchView);
        authButton = (Button) view.findViewById(R.id.auth_button);
        authButton.setOnClickListener(this);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        mSearchBtn = (Button) view.findViewById(R.id.BtnSearch);
        searchLayout = view.findViewById(R.id.lysearchView);
        tvGids = (OneSelectionButton) view.findViewById(R.id.tvgids);
        ondemand = (OneSelectionButton) view.findViewById(R.id.on_demand);
        tvGids.setOnClickListener(this);
        ondemand.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        searchView.setOnQueryTextListener(this);

        // Replaces the soft input mode set at the top of this method, so the window leaves
        // onCreateView in pan mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Asynchronous; the result arrives later in onResponse or onErrorResponse.
        initMenuList();

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity()
                    .getComponentName()));
        }
        // The query text view inside the SearchView, whose text is made black.
        TextView textView = (TextView) searchView.findViewById(R.id.search_src_text);
        textView.setTextColor(getActivity().getResources().getColor(R.color.black));
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the view flips it between its collapsed icon and its expanded field.
                searchView.setIconified(!searchView.isIconified());
            }
        });
        searchView.clearFocus();
        // On focus gain the search UI replaces the menu list and auth button; losing focus changes
        // nothing here, and the cancel button restores the menu.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (view.hasFocus()) {
                    btnCancel.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.VISIBLE);
                    mSearchBtn.setVisibility(View.VISIBLE);
                    authButton.setVisibility(View.GONE);
                    menuList.setVisibility(View.GONE);
                    searchList.setVisibility(View.VISIBLE);

                    // The currently selected menu component, whose search mode supplies the
                    // default toggle.
                    MenuComponent component = (adapter != null && lastPosition >= 0)
                            ? adapter.getItem(lastPosition) : null;

                    // Unless the user picked a toggle: with an empty query, a selected component
                    // whose search mode equals "tvguide" in any case selects TV guide, and
                    // anything else, including no component, selects on demand. With a non-empty
                    // query, the remembered isTVGuide value is restored.
                    if (!updateByUser) {
                        if (TextUtils.isEmpty(searchView.getQuery())) {
                            if (component != null && SearchModeEnum.TVGUIDE.name().equalsIgnoreCase
                                    (component.getSearchMode())) {
                                selectTvGrid();
                                isTVGuide = true;
                            } else {
                                selectOnDemand();
                                isTVGuide = false;
                            }
                        } else {
                            if (isTVGuide) {
                                selectTvGrid();
                            } else {
                                selectOnDemand();
                            }
                        }
                    }

                    // An empty query clears the suggestion list; otherwise suggestions are fetched
                    // again for the current toggle.
                    if (TextUtils.isEmpty(searchView.getQuery())) {
                        ArrayList<String> searchHistoryList = new ArrayList<>();
                        searchSuggestionAdapter.notifyDataSetChanged(searchHistoryList);
                    } else {
                        setSearchSuggestionList(searchView.getQuery().toString());
                    }
                }
            }
        });


        // The label set here is what isLoginStateChanged compares against, so it must stay
        // lbl_loggout exactly when the user is logged in.
        if (AppUtils.isUserLoggedIn()) {
            authButton.setText(getString(R.string.lbl_loggout));
            authButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loggout_icon, 0, 0, 0);

        } else {
            authButton.setText(getString(R.string.lbl_login));
            authButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Restores the selection from the shared state before any menu response is handled.
        lastPosition = PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedMenuPosition();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Menu navigation is only reported while the search field is empty, but the highlight
        // moves either way.
        if (searchView.getQuery().length() == 0) {
            if (mListener != null) {
                // The third argument is true when the already selected row is tapped again.
                mListener.onItemSelected(menuItems.get(position), position, lastPosition == position);
                lastPosition = position;
                PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().setSelectedMenuPosition(lastPosition);
            }
        }

        // Rows exist only once displayMenu has set the adapter, so it is not null here.
        adapter.setSelectedPosition(position);
    }

    /**
     * Only updates the checked state and the hint; callers set isTVGuide themselves.
     */
    public void selectTvGrid() {
        tvGids.setChecked(true);
        ondemand.setChecked(false);
        searchView.setQueryHint(getString(R.string.hint_search_label_grids));
    }

    public void selectOnDemand() {
        tvGids.setChecked(false);
        ondemand.setChecked(true);
        searchView.setQueryHint(getString(R.string.hint_search_label_demands));
    }

    public void initMenuList() {
        // The fragment is both the success and the error listener of the menu request.
        HttpRequests.getMenuComponent(getActivity(), this, this, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaves search: restores the menu list and its highlight at lastPosition, then clears
            // the query without submitting.
            case R.id.btnCancel:
                searchLayout.setVisibility(View.GONE);
                authButton.setVisibility(View.VISIBLE);
                menuList.setVisibility(View.VISIBLE);
                searchList.setVisibility(View.GONE);
                searchView.setEnabled(false);
                searchView.setFocusable(false);
                mSearchBtn.setVisibility(View.GONE);
                searchView.setQueryHint(getString(R.string.hint_search_label));
                authButton.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.setSelectedPosition(lastPosition);
                    adapter.notifyDataSetChanged(menuItems, false);
                }
                // Clearing the query also fires onQueryTextChange with an empty string, which
                // empties the suggestions.
                searchView.setQuery("", false);
                searchView.clearFocus();
                btnCancel.setVisibility(View.GONE);
                break;
            case R.id.tvgids:
                // Marks the choice as user-made until the next suggestion request clears it.
                updateByUser = true;
                searchView.setQueryHint(getString(R.string.hint_search_label_grids));
                isTVGuide = true;
                AppUtils.sendEventAnalytics(AnalyticsEventCategory.SEARCH, AnalyticsEventAction.SELECT,
                        "TV Gids", null);
                if (TextUtils.isEmpty(searchView.getQuery())) {
                    ArrayList<String> searchHistoryList = new ArrayList<>();
                    searchSuggestionAdapter.notifyDataSetChanged(searchHistoryList);
                } else {
                    setSearchSuggestionList(searchView.getQuery().toString());
                }
                break;
            case R.id.on_demand:
                updateByUser = true;
                searchView.setQueryHint(getString(R.string.hint_search_label_demands));
                isTVGuide = false;
                AppUtils.sendEventAnalytics(AnalyticsEventCategory.SEARCH, AnalyticsEventAction.SELECT,
                        "On Demand", null);
                if (TextUtils.isEmpty(searchView.getQuery())) {
                    ArrayList<String> searchHistoryList = new ArrayList<>();
                    searchSuggestionAdapter.notifyDataSetChanged(searchHistoryList);
                } else {
                    setSearchSuggestionList(searchView.getQuery().toString());
                }
                break;
            case R.id.BtnSearch:
                searchQueryData(searchView.getQuery().toString());
                break;
            // Logged in: confirm the logout. Otherwise open the login screen with both flags set,
            // clearing activities above it if it is already in the stack.
            case R.id.auth_button:
                if (AppUtils.isUserLoggedIn()) {
                    logOut();
                } else {
                    Intent intentLogin = new Intent(getActivity(), PreLoginActivity.class);
                    intentLogin.putExtra("fromLeftMenu", true);
                    intentLogin.putExtra("fromMyAccount", true);
                    intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentLogin);
                }
                break;
        }
    }

    /**
     * User wanted to initiate app logout
     */
    public void logOut() {
        // Non-cancelable confirmation. On OK it shows one progress dialog, starts the logout task
        // and resets the live channel data and sends the event right away, without waiting for the
        // task's callback.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // Setting Dialog Message
        alertDialog.setMessage(getString(R.string.alert_dialog_logout));

        // Setting Negative "NO" Btn
        alertDialog.setNegativeButton(getResources().getString(R.string.annuleren),
                null);
        // Setting Positive "Yes" Btn
        alertDialog.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Reuses a progress dialog that is still showing rather than stacking a
                        // second one.
                        if (progressDialog == null) {
                            progressDialog = PrirotorProgressDialog.show(getActivity(), "", "");
                        }
                        new LogoutAsyncTask(new LogoutCallback() {
                            @Override
                            public void onLogout() {
                                // On success the dialog is only dismissed while the fragment is
                                // still attached; the error path dismisses it unconditionally.
                                if (progressDialog != null && getActivity() != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }

                            @Override
                            public void onError(String errorTitle, String errorText) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                        }).executeAsync();
                        PrirotorDataManagerFactory.getInstance().resetLiveChannelPackage();
                        PrirotorDataManagerFactory.getInstance().resetLiveChannel();
                        AppUtils.publishStaticsInfo(
                                ComScoreEvent.MEER_ACCOUNT_UITLOGGEN,
                                AnalyticsEventCategory.UI_CATEGORY,
                                AnalyticsEventAction.MEER_ACCOUNT_UITLOGGEN, null);
                    }
                });

        // showing the dialog
        AlertDialog dialog = alertDialog.create();
        // Only the two buttons can close the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchQueryData(query);
        // Returning false leaves the SearchView free to run its default submit handling as well.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {

        // Typing requests suggestions for the new text, and clearing the field empties the list.
        if (!TextUtils.isEmpty(query)) {
            setSearchSuggestionList(query);

        } else {
            ArrayList<String> searchHistoryList = new ArrayList<>();
            searchSuggestionAdapter.notifyDataSetChanged(searchHistoryList);
        }

        return false;
    }

    private void setSearchSuggestionList(String query) {
        // Clearing this lets the next focus gain apply the default toggle rules again.
        updateByUser = false;
        // The checked toggle decides which endpoint is asked: TV guide, or VOD for anything else.
        if (tvGids.isChecked()) {
            HttpRequests.getTVGuideSuggestions(getActivity(), suggestionListener, query, suggestionErrorListener);
        } else {
            HttpRequests.getVODSuggestions(getActivity(), suggestionListener, query, suggestionErrorListener);
        }
    }

    /**
     * Copies each suggestion keyword, in response order, into a new list for the adapter.
     */
    private Response.Listener<SearchSuggestionModel> suggestionListener = new Response.Listener<SearchSuggestionModel>() {
        @Override
        public void onResponse(SearchSuggestionModel response) {
            ArrayList<String> keywords = new ArrayList<>();
            for (SearchSuggestionItemModel suggestionItem : response.getItems()) {
                keywords.add(suggestionItem.getKeywoord());
            }
            searchSuggestionAdapter.notifyDataSetChanged(keywords);
        }
    };

    /**
     * A failed suggestion request leaves the list empty instead of showing stale entries.
     */
    private Response.ErrorListener suggestionErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ArrayList<String> keywords = new ArrayList<>();
            searchSuggestionAdapter.notifyDataSetChanged(keywords);
        }
    };

    /**
     * Needs a listener and non-empty text. The keyboard is hidden first, and the search is
     * dispatched 100 ms later; the toggle is read when the delayed task runs, not when it is
     * posted.
     */
    private void searchQueryData(final String query) {
        if(mListener!=null && !TextUtils.isEmpty(query)) {
            hideSoftInput();
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    if (tvGids.isChecked()) {
                        AppUtils.sendEventAnalytics(AnalyticsEventCategory.SEARCH,
                                AnalyticsEventAction.SEARCH, "TV Gids", null);
                        mListener.onSearch(query, SearchModeEnum.TVGUIDE);
                    } else {
                        AppUtils.sendEventAnalytics(AnalyticsEventCategory.SEARCH,
                                AnalyticsEventAction.SEARCH, "On Demand", null);
                        mListener.onSearch(query,SearchModeEnum.VOD);
                    }
                }
            };
            handler.postDelayed(r, 100);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any network or server failure of the menu request falls back to the bundled asset.
        loadOffLineMenu();
    }

    /**
     * When no internet connection or server issues then load offline menu from local asset file
     */
    private void loadOffLineMenu() {
        // Does nothing when detached. An IOException while opening or parsing the asset is
        // swallowed, and the menu keeps whatever it showed before.
        try {
            if(getActivity() != null) {
                InputStream is = getActivity().getAssets().open("menu.json");
                try {
                    MenuModel offLinMenu = JsonUtils.parseJson(is, MenuModel.class);
                    displayMenu(offLinMenu);
                    // Set only after displayMenu has returned without an exception.
                    usingOffLineMenu = true;
                } finally {
                    is.close();
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Replaces the items, applies the search settings and builds a fresh adapter, then restores or
     * picks the selection.
     */
    private void displayMenu(MenuModel response){
        menuItems = response.getItems();

        setMenuData(response);
        adapter = new MenuListAdapter(getActivity(), menuItems, false);
        menuList.setAdapter(adapter);
        // With no stored selection, the first component flagged default is reported through
        // onMenuLoaded. For example, with items A, B(default), C the listener receives B and 1,
        // and lastPosition becomes 1. Without a listener nothing is reported and lastPosition
        // stays negative.
        if (lastPosition < 0) {
            for (int i=0 ; i < menuItems.size() ;i++) {
                if(menuItems.get(i).isDefault()){
                    if (mListener != null) {
                        mListener.onMenuLoaded(menuItems.get(i), i);
                        lastPosition = i;
                        break;
                    }
                }
            }
        } else {
            // Re-highlights the stored row and writes it back to the shared state.
            refershSelectedPosition(lastPosition);
        }
    }

    @Override
    public void onResponse(MenuModel response) {
        // A null body is treated like a failure and falls back to the asset menu.
        if (response != null) {
            usingOffLineMenu = false;
            displayMenu(response);
        } else {
            loadOffLineMenu();
        }
    }

    /**
     * Set menu data
     * @param response
     */
    public void setMenuData(MenuModel response) {
        // The search and watchlist URLs are set only from the VOD entry. Without it the On Demand toggle is
        // hidden. Without a search block the toggles are left unchanged.
        menu = response;

        if (menu.getSearch() != null) {
            if (menu.getSearch().getVod() != null) {
                PrirotorEPGApp.setSearchURL(menu.getSearch().getVod().getAction().getUrl());
                PrirotorEPGApp.setWatchListURL(menu.getSearch().getVod().getAction().getWatchlistURL());
                ondemand.setText(menu.getSearch().getVod().getLabel());
            } else {
                ondemand.setVisibility(View.GONE);
            }
            if(menu.getSearch().getTvGuide() != null){
                tvGids.setText(menu.getSearch().getTvGuide().getLabel());
            }
        }
    }

    /**
     *
     * @return the menu data currently shown
     */
    public MenuModel getMenuData() {
        // Null until the first menu, online or offline, has been displayed.
        return menu;
    }

    /**
     * When already a component is selected and further navigation is triggered from somewhere else like TvGuide 
     * then force refresh of selected item
     * @param pos
     */
    public void refershSelectedPosition(int pos) {
        // Before the first menu is displayed this call does nothing, and the position is neither
        // stored nor shown.
        if (adapter != null) {
            lastPosition = pos;
            PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().setSelectedMenuPosition(lastPosition);
            adapter.setSelectedPosition(pos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches login changes made while the fragment was not started and so not registered for
        // state events.
        updateAuthButtonState();
    }

    /**
     * Fetches the input method service once and caches it; nothing is hidden when no view in the
     * activity has focus.
     */
    protected void hideSoftInput() {
        View currentFocus = getActivity().getCurrentFocus();
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    private void updateAuthButtonState() {
        // Only acts on a change; it then reloads the menu and swaps the button label and icon.
        if (isLoginStateChanged()) {
            initMenuList();
            if (AppUtils.isUserLoggedIn()) {
                authButton.setText(getString(R.string.lbl_loggout));
                authButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loggout_icon, 0, 0, 0);
            } else {
                authButton.setText(getString(R.string.lbl_login));
                authButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onStateChange(EPGTVGidsState state, int eventType) {
        // Only login changes are handled; other event types are ignored.
        switch (eventType) {
            case PrirotorTVStateChangeManager.EVENT_LOGIN_CHANGED:
                updateAuthButtonState();
        }

    }

    /**
     * The button label records the last known state. For example, logged in (true) while the label
     * still reads login (false) gives true, meaning a change.
     */
    private boolean isLoginStateChanged() {
        return AppUtils.isUserLoggedIn() !=
                authButton.getText().toString().equalsIgnoreCase(getString(R.string.lbl_loggout));
    }

    public boolean isUsingOffLineMenu() {
        return usingOffLineMenu;
    }

    /**
     * Read from the live query text, so it is true after cancel or before any typing.
     */
    public boolean isSearchTextEmpty() {
        return TextUtils.isEmpty(searchView.getQuery());
    }

    public SearchView getSearchView() {
        return this.searchView;
    }
}
