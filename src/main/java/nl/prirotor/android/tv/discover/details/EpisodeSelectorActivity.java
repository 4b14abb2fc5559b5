/*
 * Shows a picker for an episode or sequel: the intent extras supply the title, analytics metadata,
 * an is_season flag, and either a season list or a sequel list. In season mode a season list is
 * shown next to the episode list, and tapping a season scrolls the episode list to that season's
 * first episode. Tapping an episode returns its action URL as an OK result and closes the screen,
 * sliding out downwards on phones. A close event is logged on destroy, with the category chosen by
 * the mode.
 */
package nl.prirotor.android.tv.discover.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.prirotor.android.common.Constants;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.json.model.MediaDetailItem;
import nl.prirotor.android.tv.json.model.SeasonModel;
import nl.prirotor.android.utils.AppUtils;

public class EpisodeSelectorActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

    private EpisodeListAdapter episodeAdapter;
    private ListView episodeListView;
    private SeasonListAdapter seasonAdapter;
    private ListView seasonListView;
    private ArrayList<MediaDetailItem> episodes;
    private ArrayList<SeasonModel> seasons;
    private String gaMetadata;
    private boolean isSeason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.episode_selector_layout);
        Bundle bundle = getIntent().getExtras();

        TextView title = (TextView) findViewById(R.id.txtTitle);
        title.setText(bundle.getString("episode_title"));
        // Load ga meta data
        gaMetadata = bundle.getString("gaMetadata");
        seasonListView = (ListView) findViewById(R.id.seasonList);
        episodeListView = (ListView) findViewById(R.id.episodeList);
        episodeListView.setOnItemClickListener(this);
        seasonListView.setOnItemClickListener(this);
        // Exactly one of seasons or episodes is filled below, and the adapter uses whichever is
        // not null.
        isSeason = bundle.getBoolean("is_season");

        if (isSeason) {
            seasonListView.setVisibility(View.VISIBLE);
            seasons = (ArrayList<SeasonModel>) bundle.getSerializable("seasons");
            seasonAdapter = new SeasonListAdapter(this, seasons);
            seasonListView.setAdapter(seasonAdapter);

        } else {
            seasonListView.setVisibility(View.GONE);
            episodes = (ArrayList<MediaDetailItem>) bundle.getSerializable("sequels");
        }

        episodeAdapter = new EpisodeListAdapter(this, episodes, seasons);
        episodeListView.setAdapter(episodeAdapter);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!PrirotorEPGApp.isTablet()) {
            overridePendingTransition(0, R.anim.slide_out_bottom);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (parent.getId() == seasonListView.getId()) {

            // Position of the tapped season's first episode in the joined episode list.
            final int pos = episodeAdapter.getFirstElementBySeason(position);

            // smoothScrollToPositionFromTop exists from API level 11; older devices jump straight
            // to the row.
            if (Build.VERSION.SDK_INT >= 11) {
                episodeListView.smoothScrollToPositionFromTop(pos, 0);
                // A smooth scroll can stop short of its target, so once scrolling goes idle the
                // listener removes itself and posts a setSelection that jumps exactly to the row.
                episodeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            view.setOnScrollListener(null);
                            // Force the listview to jump to the correct item
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    view.setSelection(pos);
                                }
                            });
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
                // The smooth scroll is issued again on the next message-loop pass, after the
                // listener has been set.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        episodeListView.smoothScrollToPositionFromTop(pos, 0);
                    }
                });

            } else {
                episodeListView.setSelection(pos);
            }
        } else {
            Bundle bundle = new Bundle();
            // The URL comes from the row's view holder, filled in by EpisodeListAdapter.getView.
            bundle.putString(Constants.URL, ((EpisodeListAdapter.ViewHolder) view.getTag()).actionUrl);
            Intent data = new Intent();
            data.putExtras(bundle);
            setResult(Activity.RESULT_OK, data);
            finish();

            if (!PrirotorEPGApp.isTablet()) {
                overridePendingTransition(0, R.anim.slide_out_bottom);
            }
        }
    }

    // log analytic close event of the selector
    @Override
    protected void onDestroy() {
        // The same screen serves seasons and sequels, so the category is picked from the mode read
        // in onCreate.
        AppUtils.sendEventAnalytics(isSeason ? AnalyticsEventCategory.EPISODESELECTOR : AnalyticsEventCategory.SEQUELSELECTOR, AnalyticsEventAction.CLOSE, gaMetadata, null);
        super.onDestroy();
    }
}
