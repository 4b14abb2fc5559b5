/*
 * Hosts SearchResultFragment for a search. The screen is locked to sensor landscape on tablets and
 * to portrait on phones. The Intent extras, such as the search mode and the query, become the
 * fragment's arguments unchanged. The action bar's up arrow closes the activity.
 */
package nl.prirotor.android.tv.search;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;

/**
 * Hosts the search result fragment.
 */

@SuppressWarnings("deprecation")
public class SearchResultActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PrirotorEPGApp.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.search_result_activity);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getExtras() may return null. The fragment then receives null arguments and starts no
        // search.
        Bundle bundle = getIntent().getExtras();
        SearchResultFragment searchResultFragment = new SearchResultFragment();
        searchResultFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContent, searchResultFragment).commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelected = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up simply finishes this activity rather than navigating to a parent screen.
                finish();
                onOptionsItemSelected = true;
                break;

            default:
                onOptionsItemSelected = super.onOptionsItemSelected(item);
        }

        return onOptionsItemSelected;
    }
}
