/*
 * Hosts the series list fragment and a popup dialog that lists a series' episodes. Genre choices
 * are passed to the list fragment. populate stores the title and fills the shared episode adapter,
 * and onCreateDialog builds the dialog from them for EPISODE_DIALOG_ID, so populate has to run
 * before the dialog is first shown. Clicking an episode closes the dialog and hands the item and
 * its position to the ONDEMAND tab fragment, which is fetched from Starter. A static field exposes
 * the latest instance through getInstance and is cleared on destroy only while it still points at
 * this activity.
 */
package nl.prirotor.android.tv.ondemand.series;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.ITVProduct;
import nl.prirotor.android.tv.ondemand.OnDemandFragment;
import nl.prirotor.android.tv.ondemand.OnGenreSelected;

/**
 * activity showing the series episodes in a nice popup
 *
 */
public class SeriesActivity extends FragmentActivity implements OnGenreSelected, AdapterView.OnItemClickListener, View.OnClickListener {

    private static final int EPISODE_DIALOG_ID = 0;
    /**
     * Static so other classes can reach the most recently created instance through getInstance
     * without holding a reference to it.
     */
    private static Context context;
    private SeriesEpisodeListAdapter adapter;
    private ListView episodeListView;
    private ImageButton btnClose;
    private TextView title;
    private Dialog dialog;
    private String dialogTitle;
    private SerieListFragment serieListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.series_tab);
        setContext(SeriesActivity.this);

        serieListFragment = (SerieListFragment) getSupportFragmentManager().findFragmentById(R.id.serieListFragment);

        // When PrirotorEPGApp flags a series detail as selected, the ONDEMAND tab fragment is told to
        // open the stored item again.
        if (PrirotorEPGApp.isOnDemandSeriesDetailSelected()) {
            Fragment f = ((Starter) Starter.getInstance()).getFragment(PrirotorActionBarTab.ONDEMAND);
            ((OnDemandFragment) f).onOndemandItemClick(PrirotorEPGApp.getSelectedDemandItem());
        }
    }

    @Override
    public void onBackPressed() {
        ((Starter) Starter.getInstance()).doExit();
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the field in its own onCreate. Clearing the
        // field without this check would drop that newer instance.
        if (context == this) {
            setContext(null);
        }
        super.onDestroy();
    }

    /**
     * Returns null before any instance is created and after the current one is destroyed.
     */
    public static Context getInstance() {
        return context;
    }

    private static void setContext(final Context context) {
        SeriesActivity.context = context;
    }

    @Override
    public void onSelectGenre(final Genre selectedGenre) {
        serieListFragment.setSelectedGenre(selectedGenre);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than EPISODE_DIALOG_ID returns null and also sets the dialog field to null.
        switch (id) {
            case EPISODE_DIALOG_ID:
                dialog = createDialog();
                break;

            default:
                dialog = null;
        }

        return dialog;
    }

    /**
     * Reads whatever adapter and dialogTitle exist at this moment. The close button and row clicks
     * both call back into this activity's onClick and onItemClick.
     */
    private Dialog createDialog() {
        dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.episode_list_layout);
        btnClose = (ImageButton) dialog.findViewById(R.id.episode_close);
        title = (TextView) dialog.findViewById(R.id.episode_message);
        episodeListView = (ListView) dialog.findViewById(R.id.list_view);
        episodeListView.setAdapter(adapter);
        episodeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        episodeListView.setCacheColorHint(Color.TRANSPARENT);
        episodeListView.setOnItemClickListener(this);
        episodeListView.setAdapter(adapter);
        title.setText(dialogTitle);
        btnClose.setOnClickListener(this);

        return dialog;
    }

    /**
     * Creates the adapter once and then reuses it. If the dialog already exists, the title view is
     * updated here, because createDialog does not run again for a dialog that has already been
     * built.
     */
    public void populate(final List<ITVProduct> products, final String titleString) {
        this.dialogTitle = titleString;
        if (adapter == null) {
            adapter = new SeriesEpisodeListAdapter(this);
        }
        // A non-null dialog means createDialog has run, so the title view field is set.
        if (dialog != null) {
            title.setText(dialogTitle);
        }
        adapter.notifyDataSetChanged(products);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // Closes the popup first and then passes the clicked episode to the ONDEMAND fragment. The
        // same position is used to fetch the item and is passed along as the index.
        dialog.dismiss();
        Fragment f = ((Starter) Starter.getInstance()).getFragment(PrirotorActionBarTab.ONDEMAND);
        ((OnDemandFragment) f).selectSeriesEpisode(adapter.getItem(position), position);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled. btnClose is assigned in createDialog, and it is the
        // only view whose click listener is set to this activity.
        if (v.getId() == btnClose.getId()) {
            dialog.dismiss();
        }
    }
}
