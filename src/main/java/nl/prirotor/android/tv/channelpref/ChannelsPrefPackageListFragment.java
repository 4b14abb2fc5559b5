/*
 * Builds and maintains a channel-preference list of subscription packages in two sections: base
 * subscriptions and extra channel packages. Each section has a tri-state header and sits in one
 * SeparatedListAdapter. populate must run first. It loads both package lists, creates the
 * adapters, header and footer views, and packageMap, which every later method relies on. Clicks
 * then call the select, deselect and state methods here. These change each Package's selected
 * channels and its state (setState gives 1 for all selected, 0 for none, 2 for some), then notify
 * the adapters and invalidate the list's views. A footer button leads through a confirmation
 * dialog to region search, and a header toggle for the user's own packages is persisted in shared
 * preferences.
 */
package nl.prirotor.android.tv.channelpref;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.WeakHashMap;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.TVPackageAdapter;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.mockmodel.model.TriStateCheckBox;
import nl.prirotor.android.tv.model.Package;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.SeparatedListAdapter;

public class ChannelsPrefPackageListFragment extends ListFragment implements OnClickListener {

    /**
     * Exclusive upper bound on Package.getListIndex for packages whose selection displaces the
     * other base subscriptions. List indexes 1 to 3 take that branch in selectAllChannelsOfPack
     * and deSelectAllChannelsOfPack; index 0 or 4 and above do not.
     */
    private static final int PACK_LIST_THRESHOLD_INDEX = 4;

    private ListView lv;

    private SeparatedListAdapter adapter;

    private ChannelPrefSeparatedListHeaderAdapter headerAdapter;

    /**
     * Section adapters created once in populate; refresh clears and refills these same instances
     * so the SeparatedListAdapter keeps pointing at them.
     */
    private ChannelPrefPackageAdapter abonnmentAdapter, abonnmentExtraAdapter;

    /**
     * updateAbonnments reads indexes 0, 1 and 2 of the base list, so that path needs at least
     * three base subscriptions.
     */
    private List<Package> abonnments, abonnmentsExtras;

    private ToggleButton toggleSubscription;

    /**
     * Filled by populate only when a user is logged in; otherwise it stays an empty list.
     */
    public List<Package> userPackages = new ArrayList<Package>();

    /**
     * handlePackageHeaderClick compares a header checkbox's tag with this title and
     * EXTRAABONNEMENT to decide which section was clicked.
     */
    private static final String ABONNEMENT = "Abonnementen";

    private static final String EXTRAABONNEMENT = "Extra zenderpakketten";

    /**
     * Package id to Package for both sections, rebuilt by populate and refresh; extras are put
     * after base packages, so an extra with the same id replaces the base entry.
     */
    private WeakHashMap<Integer, Package> packageMap = new WeakHashMap<Integer, Package>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Needs the fragment's list view to exist already (getListView). Returns base packages
     * followed by extras in one new list; the listener is handed to both row and header adapters.
     */
    public List<Package> populate(OnClickListener listener) {
        lv = getListView();

        headerAdapter = new ChannelPrefSeparatedListHeaderAdapter(getActivity(),
                R.layout.channelpref_list_header, listener);

        adapter = new SeparatedListAdapter(headerAdapter);

        // Extras are fetched before base subscriptions; an exception from either call is only
        // logged.
        try {
            abonnmentsExtras = PrirotorDataManagerFactory.getInstance().getAbonnmentsExtra();
            abonnments = PrirotorDataManagerFactory.getInstance().getAbonnments();
        } catch (Exception e) {
            Log.e(ChannelsPrefPackageListFragment.class.getSimpleName(), e.getMessage());
        }

        for (Package zpackage : abonnments) {
            packageMap.put(zpackage.getId(), zpackage);
        }
        abonnmentAdapter = new ChannelPrefPackageAdapter(getActivity(),
                R.layout.channelpref_packageitem, abonnments, listener);
        adapter.addSection(
                new ChannelPrefListHeader(ABONNEMENT, 0, false),
                abonnmentAdapter);

        // headerState starts at 2 (some selected). Example: with 5 extras, 5 in state 1 gives 1, 0
        // gives 0, and 3 keeps 2. With no extras, count 0 equals size 0, so the first test wins
        // and the header gets 1.
        int count = 0;
        int headerState = 2;
        for (Package zpackage : abonnmentsExtras) {
            if (zpackage.getState() == 1) {
                count++;
            }
            packageMap.put(zpackage.getId(), zpackage);
        }
        if (count == abonnmentsExtras.size()) {
            headerState = 1;
        } else if (count == 0) {
            headerState = 0;
        }
        abonnmentExtraAdapter = new ChannelPrefPackageAdapter(getActivity(),
                R.layout.channelpref_packageitem, abonnmentsExtras, listener);
        adapter.addSection(new ChannelPrefListHeader(EXTRAABONNEMENT, headerState, true),
                abonnmentExtraAdapter);

        // Inflated with a null parent, so the layout's root params are not applied from a
        // container.
        LayoutInflater inflater = getActivity().getLayoutInflater();

        LinearLayout listFooterView = (LinearLayout) inflater.inflate(
                R.layout.region_buton_layout, null);
        // This fragment handles the region button; onClick routes it to showDialog.
        listFooterView.findViewById(R.id.set_region_channel).setOnClickListener(this);
        lv.setTextFilterEnabled(false);
        lv.addFooterView(listFooterView);

        // Header holding the user's own subscriptions and the toggle; its subscription part is
        // hidden when no user is logged in or the customer has no packages.
        LinearLayout listHeaderView = (LinearLayout) inflater.inflate(
                R.layout.package_pref_listview_header_layout, null);
        if (AppUtils.isUserLoggedIn()) {

            final float SCALE = PrirotorEPGApp.getAppContext().getResources().getDisplayMetrics().density;
            ListView packageList = (ListView) listHeaderView.findViewById(R.id.package_list);
            userPackages = PrirotorDataManagerFactory.getInstance().getCustomerPackages();
            if (userPackages != null && userPackages.size() > 0) {
                TVPackageAdapter tvPackageAdapter = new TVPackageAdapter(getActivity(),
                        R.layout.package_list_item_layout, userPackages, false);
                packageList.setAdapter(tvPackageAdapter);
                ViewGroup.LayoutParams param = packageList.getLayoutParams();
                // The nested list gets a fixed height of the 32 dp row size times the package
                // count, so every row is laid out inside the outer list. For example, 3 packages
                // give three times the converted 32 dp value.
                param.height = AppUtils.getScalePixelsFromDip(SCALE, 32) * userPackages.size();
                packageList.setLayoutParams(param);
                packageList.setDividerHeight(0);
                toggleSubscription = (ToggleButton) listHeaderView
                        .findViewById(R.id.toggle_subscription);
                // The toggle state lives under "showUserPackage" in this preferences file and
                // defaults to false. onClick and resetSubscriptionButtonState write the same key.
                SharedPreferences dbLastUpdateValues = PrirotorEPGApp.getAppContext()
                        .getSharedPreferences("db_last_update_date", Context.MODE_PRIVATE);

                toggleSubscription.setChecked(dbLastUpdateValues.getBoolean(
                        "showUserPackage", false));

                toggleSubscription.setOnClickListener(this);
                if (toggleSubscription.isChecked()) {
                    // uncheck when the selected package count differs from the user's package count
                    for (Package p : abonnments) {
                        if (p.getState() == 1) {
                            count++;
                        }
                    }
                    if (count != userPackages.size()) {
                        toggleSubscription.setChecked(false);
                    }
                }

            } else {
                listHeaderView.findViewById(R.id.my_subscription_layout).setVisibility(View.GONE);
            }
        } else {
            listHeaderView.findViewById(R.id.my_subscription_layout).setVisibility(View.GONE);
        }
        // Header and footer are added before setListAdapter, which ListView on older platform
        // versions requires.
        lv.addHeaderView(listHeaderView);

        setListAdapter(adapter);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setCacheColorHint(Color.TRANSPARENT);
        lv.setDividerHeight(0);

        List<Package> allPakcageList = new ArrayList<Package>();
        allPakcageList.addAll(abonnments);
        allPakcageList.addAll(abonnmentsExtras);
        return allPakcageList;
    }

    /**
     * Re-fetches both lists and rebuilds packageMap, then refills the existing adapters in place,
     * so populate must have run first. Unlike populate, it tests count 0 first, so with no extras
     * the extras header becomes 0.
     */
    public void refresh() {
        try {
            packageMap.clear();
            abonnments = PrirotorDataManagerFactory.getInstance().getAbonnments();
            abonnmentsExtras = PrirotorDataManagerFactory.getInstance().getAbonnmentsExtra();
        } catch (Exception e) {
            Log.e(ChannelsPrefPackageListFragment.class.getSimpleName(), e.getMessage());
        }

        for (Package zpackage : abonnments) {
            packageMap.put(zpackage.getId(), zpackage);
        }
        abonnmentAdapter.clear();
        for (Package pack : abonnments) {
            abonnmentAdapter.add(pack);
        }

        int count = 0;
        for (Package zpackage : abonnmentsExtras) {
            packageMap.put(zpackage.getId(), zpackage);
            if (zpackage.getState() == 1) {
                count++;
            }
        }
        // Section 1 is the extras header. Example: 4 extras with 2 in state 1 gives state 2; all 4
        // gives 1.
        if (count == 0) {
            headerAdapter.updateHeaderState(1, 0);
        } else if (count == abonnmentsExtras.size()) {
            headerAdapter.updateHeaderState(1, 1);
        } else {
            headerAdapter.updateHeaderState(1, 2);
        }
        abonnmentExtraAdapter.clear();
        for (Package pack : abonnmentsExtras) {
            abonnmentExtraAdapter.add(pack);
        }
        // After notifying each adapter, invalidateViews forces the rows already on screen to
        // rebind.
        headerAdapter.notifyDataSetChanged();
        abonnmentAdapter.notifyDataSetChanged();
        abonnmentExtraAdapter.notifyDataSetChanged();
        lv.invalidateViews();
    }

    /**
     * Marks the first base subscription as partially selected without changing its selected
     * channels.
     */
    public void updatedFirstAbonnament() {
        abonnments.get(0).setState(2);
        adapter.notifyDataSetChanged();
        headerAdapter.notifyDataSetChanged();
        lv.invalidateViews();
    }

    /**
     * Dispatches on the header checkbox tag. Base packages only have their rows and the activity's
     * channel selection updated, and any header state other than 1 (including 2) deselects their
     * channels. Extras are also changed through selectAll or deSelectAll on each Package.
     */
    public void handlePackageHeaderClick(TriStateCheckBox checkBox) {
        String tag = checkBox.getTag().toString();

        if (ABONNEMENT.equals(tag)) {
            abonnmentAdapter.updateSelection(checkBox.getState());

            for (Package zpackage : abonnments) {
                ((ChannelPreferencesActivity) getActivity()).updatePackageChannelsSelection(
                        getPackageChannel(zpackage.getId()),
                        checkBox.getState() == 1);
            }

            // The first argument is the section index: 0 for base subscriptions, 1 for extras.
            headerAdapter.updateHeaderState(0, checkBox.getState());
            headerAdapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
            lv.invalidateViews();
        } else if (EXTRAABONNEMENT.equals(tag)) {
            abonnmentExtraAdapter.updateSelection(checkBox.getState());
            for (Package zpackage : abonnmentsExtras) {
                if (checkBox.getState() == 1) {
                    zpackage.selectAll();
                    ((ChannelPreferencesActivity) getActivity()).updatePackageChannelsSelection(
                            getPackageChannel(zpackage.getId()), true);
                } else {
                    zpackage.deSelectAll();
                    ((ChannelPreferencesActivity) getActivity()).updatePackageChannelsSelection(
                            getPackageChannel(zpackage.getId()), false);
                }
            }
            headerAdapter.updateHeaderState(1, checkBox.getState());
            adapter.notifyDataSetChanged();
            headerAdapter.notifyDataSetChanged();
            lv.invalidateViews();
        }
    }

    /**
     * Recomputes only the extras header state from each extra's state. Nothing is notified here,
     * so the change shows when the list next redraws.
     */
    public void updatePackageHeaderCheckBox() {
        int count = 0;
        for (Package zpackage : abonnmentsExtras) {
            if (zpackage.getState() == 1) {
                count++;
            }
        }
        if (count == 0) {
            headerAdapter.updateHeaderState(1, 0);
        } else if (count == abonnmentsExtras.size()) {
            headerAdapter.updateHeaderState(1, 1);
        } else {
            headerAdapter.updateHeaderState(1, 2);
        }
    }

    /**
     * packId must be a key in packageMap. For list indexes 1 to 3, every other base package is
     * cleared, keeps only channels it shares with the chosen pack, and has its channels deselected
     * in the channel list fragment. Only after that is the chosen package selected again. This
     * order leaves shared channels selected in the fragment. Example: list index 2 takes this
     * path; list index 0 takes the else branch.
     */
    public void selectAllChannelsOfPack(int packId, ChannelPrefChannelListFragment channelPrefChannelListFragment) {
        Package pack = packageMap.get(packId);
        pack.selectAll();

        if (pack.getListIndex() > 0 && pack.getListIndex() < PACK_LIST_THRESHOLD_INDEX) {
            for (Package pac : abonnments) {
                if (pac.getId() != packId) {
                    pac.deSelectAll();
                    for (Integer id : pack.getChannelIds()) {
                        if (pac.isChannelMember(id)) {
                            pac.addSelectedChannel(id);
                        }
                    }

                    pack.setState(0);
                    channelPrefChannelListFragment.changePackageChannelsSelection(
                            getPackageChannel(pac.getId()), false);
                }
            }
            for (Package pac : abonnments) {
                if (pac.getId() == packId) {
                    pac.selectAll();

                    pack.setState(1);
                    channelPrefChannelListFragment.changePackageChannelsSelection(
                            getPackageChannel(pac.getId()), true);

                }
            }
        } else {
            // Packages outside the threshold range only add their own channels, leaving other
            // packages untouched.
            channelPrefChannelListFragment.changePackageChannelsSelection(
                    getPackageChannel(pack.getId()), true);
        }

        adapter.notifyDataSetChanged();
        headerAdapter.notifyDataSetChanged();
        lv.invalidateViews();
    }

    /**
     * packId must be a key in packageMap. For list indexes 1 to 3, every other base package is
     * cleared first; the chosen package is then cleared in any case. Unlike
     * selectAllChannelsOfPack, the channel list fragment is not told about the change.
     */
    public void deSelectAllChannelsOfPack(int packId) {
        Package pack = packageMap.get(packId);
        if (pack.getListIndex() > 0 && pack.getListIndex() < PACK_LIST_THRESHOLD_INDEX) {
            // disable other packages selection
            for (Package pac : abonnments) {
                if (pac.getId() != packId) {
                    pac.deSelectAll();
                    for (Integer id : pack.getChannelIds()) {
                        if (pac.isChannelMember(id)) {
                            pac.removeSelectedChannel(id);
                        }
                    }
                }
            }
        }
        pack.deSelectAll();
        adapter.notifyDataSetChanged();
        headerAdapter.notifyDataSetChanged();
        lv.invalidateViews();
    }

    /**
     * Clears every package in both sections through packageMap.
     */
    public void deSelectAllChannelsOfAllPack() {
        for (Package pack : packageMap.values()) {
            pack.deSelectAll();
        }
        adapter.notifyDataSetChanged();
        headerAdapter.notifyDataSetChanged();
        lv.invalidateViews();
    }

    /**
     * Marks the first base package as partial and adds the default channel ids to it, without
     * recomputing its state through setState.
     */
    public void updatePackageForDefault(List<Integer> defaultChannels) {
        Package zpackage = abonnments.get(0);
        if (zpackage != null) {
            zpackage.setState(2);
            for (Integer channelId : defaultChannels) {
                zpackage.addSelectedChannel(channelId);
            }
        }
        adapter.notifyDataSetChanged();
        headerAdapter.notifyDataSetChanged();
        lv.invalidateViews();

    }

    /**
     * Each base package that contains the channel gets it added or removed, and every base package
     * is re-evaluated through setState. updateAbonnments then reconciles the first three, and it
     * must come after setState because it reads those states. Extras are only re-evaluated when
     * they contain the channel.
     */
    public void changeStateOnChannelSelection(Integer channelId, boolean state) {
        for (Package zpackage : abonnments) {
            if (zpackage.isChannelMember(channelId)) {
                if (state) {
                    zpackage.addSelectedChannel(channelId);
                } else {
                    zpackage.removeSelectedChannel(channelId);
                }
            }

            setState(zpackage);
        }

        updateAbonnments();

        for (Package zpackage : abonnmentsExtras) {
            if (zpackage.isChannelMember(channelId)) {
                if (state) {
                    zpackage.addSelectedChannel(channelId);
                } else {
                    zpackage.removeSelectedChannel(channelId);
                }

                setState(zpackage);
            }
        }
        adapter.notifyDataSetChanged();
        headerAdapter.notifyDataSetChanged();
        lv.invalidateViews();
    }

    /**
     * Example: a package of 10 channels with 10 selected gets 1, with 0 gets 0, and with 4 gets 2.
     * A package with no channels counts as fully selected and gets 1.
     */
    private void setState(Package zpackage) {
        if (zpackage.getChannelIds().size() == zpackage.numberOfSelectedChannel()) {
            zpackage.setState(1);
        } else {
            if (zpackage.numberOfSelectedChannel() == 0) {
                zpackage.setState(0);
            } else {
                zpackage.setState(2);
            }
        }
    }

    /**
     * Compares the states and selected-channel counts of base packages 0, 1 and 2. In every
     * combination it handles, two of the three end in state 0, so one package stays marked.
     * Example: index 2 in state 2, index 1 in state 1, index 0 in state 1, with equal counts for
     * indexes 2 and 1, leaves only index 1 at state 1. Combinations not listed keep the states
     * setState gave them.
     */
    private void updateAbonnments() {
        Package sPackage = abonnments.get(0);
        Package pPackage = abonnments.get(1);
        Package ePackage = abonnments.get(2);

        if (ePackage.getState() == 1
                && pPackage.getState() == 1
                && sPackage.getState() == 1) {
            abonnments.get(1).setState(0);
            abonnments.get(0).setState(0);
        } else if (ePackage.getState() == 2
                && pPackage.getState() == 1
                && sPackage.getState() == 1) {
            if (ePackage.numberOfSelectedChannel() == pPackage.numberOfSelectedChannel()) {
                abonnments.get(2).setState(0);
                abonnments.get(1).setState(1);
                abonnments.get(0).setState(0);
            } else {
                abonnments.get(1).setState(0);
                abonnments.get(0).setState(0);
            }
        } else if (ePackage.getState() == 2
                && pPackage.getState() == 2
                && sPackage.getState() == 1) {
            if (ePackage.numberOfSelectedChannel() == pPackage.numberOfSelectedChannel()
                    && ePackage.numberOfSelectedChannel() == sPackage.numberOfSelectedChannel()) {
                abonnments.get(2).setState(0);
                abonnments.get(1).setState(0);
                abonnments.get(0).setState(1);
            } else if (ePackage.numberOfSelectedChannel() == pPackage.numberOfSelectedChannel()) {
                abonnments.get(2).setState(0);
                abonnments.get(1).setState(2);
                abonnments.get(0).setState(0);
            } else {
                abonnments.get(1).setState(0);
                abonnments.get(0).setState(0);
            }
        } else if (ePackage.getState() == 2
                && pPackage.getState() == 2
                && sPackage.getState() == 2) {
            if (ePackage.numberOfSelectedChannel() == sPackage.numberOfSelectedChannel()
                    && pPackage.numberOfSelectedChannel() == sPackage.numberOfSelectedChannel()) {
                abonnments.get(2).setState(0);
                abonnments.get(1).setState(0);
                abonnments.get(0).setState(2);
            } else if (ePackage.numberOfSelectedChannel() == pPackage.numberOfSelectedChannel()) {
                abonnments.get(2).setState(0);
                abonnments.get(1).setState(2);
                abonnments.get(0).setState(0);
            } else {
                abonnments.get(2).setState(2);
                abonnments.get(1).setState(0);
                abonnments.get(0).setState(0);
            }
        } else if (ePackage.getState() == 2
                && pPackage.getState() == 2
                && sPackage.getState() == 0) {
            if (pPackage.numberOfSelectedChannel() == ePackage.numberOfSelectedChannel()) {
                abonnments.get(2).setState(0);
                abonnments.get(1).setState(2);
            } else {
                abonnments.get(2).setState(2);
                abonnments.get(1).setState(0);
            }
        }
    }

    /**
     * Returns the Package's channel id list as it comes from getChannelIds; an id missing from
     * packageMap throws NullPointerException.
     */
    public List<Integer> getPackageChannel(int packageId) {
        return packageMap.get(packageId).getChannelIds();
    }

    /**
     * A live view of packageMap's values, so a later refresh changes what a caller holds.
     */
    public Collection<Package> getPackages() {
        return packageMap.values();
    }

    /**
     * The footer button is tested first, so its clicks never read toggleSubscription, which is
     * only set when populate found customer packages. Checking the toggle sends analytics and a
     * state-change event to select the user's packages. Unchecking it asks the activity to restore
     * default channels.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.set_region_channel) {
            showDialog();
        } else if (view.getId() == toggleSubscription.getId()) {
            if (toggleSubscription.isChecked()) {
                AppUtils.publishStaticsInfo(ComScoreEvent.MEER_TOONABONNEMENT_AAN,
                        AnalyticsEventCategory.UI_CATEGORY,
                        AnalyticsEventAction.TOONABONNEMENT_AAN, null);
                PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_SELECT_USER_PACKAGES);
            } else {
                AppUtils.publishStaticsInfo(ComScoreEvent.MEER_TOONABONNEMENT_UIT,
                        AnalyticsEventCategory.UI_CATEGORY,
                        AnalyticsEventAction.TOONABONNEMENT_UIT, null);
                ((ChannelPreferencesActivity) getActivity()).restoreDefaultChannels();
            }
            Editor edit = PrirotorEPGApp.getAppContext()
                    .getSharedPreferences("db_last_update_date", Context.MODE_PRIVATE).edit();
            edit.putBoolean("showUserPackage", toggleSubscription.isChecked());
            // commit writes the preference synchronously before returning.
            edit.commit();
        }
    }

    /**
     * Only acts when a user is logged in. It clears the persisted flag, and the null check covers
     * the case where populate never assigned the toggle.
     */
    public void resetSubscriptionButtonState() {

        if (AppUtils.isUserLoggedIn()) {
            Editor edit = PrirotorEPGApp.getAppContext()
                    .getSharedPreferences("db_last_update_date", Context.MODE_PRIVATE).edit();
            edit.putBoolean("showUserPackage", false);
            edit.commit();
            if (toggleSubscription != null)
                toggleSubscription.setChecked(false);
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside touches, so only its two buttons close it.
     * Both buttons send analytics first, and only continue goes on to start RegionSearchActivity.
     */
    private void showDialog() {

        final Dialog dialog = new Dialog(getActivity(),
                nl.prirotor.android.tv.R.style.RegionSearchDialog);
        dialog.setContentView(R.layout.region_search_warning);
        dialog.setTitle(R.string.pay_attention);
        dialog.setCancelable(false);
        dialog.show();

        // The same message and title shown in the dialog are also passed to
        // AppUtils.publishMessageToEvent.
        AppUtils.publishMessageToEvent(
                getActivity().getResources().getString(R.string.region_setting_dialog_message),
                getActivity().getResources().getString(R.string.pay_attention));

        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.publishStaticsInfo(ComScoreEvent.MEER_REGIO_ANNULEER,
                        AnalyticsEventCategory.UI_CATEGORY,
                        AnalyticsEventAction.REGIO_ANNULEER, null);
                dialog.cancel();
            }
        });

        Button continueButton = (Button) dialog.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.publishStaticsInfo(ComScoreEvent.MEER_REGIO_DOORGAAN,
                        AnalyticsEventCategory.UI_CATEGORY,
                        AnalyticsEventAction.REGIO_DOORGAAN, null);
                dialog.cancel();
                Intent intent = new Intent(getActivity(), RegionSearchActivity.class);
                startActivity(intent);
            }
        });
    }
}
