/*
 * Hosts the watchlist screen: it fixes the orientation (sensor landscape on tablets, portrait on
 * phones), builds the drawer menu, sets the title and puts a WatchListFragment into the
 * fragment_place container. The up button ends the activity with RESULT_OK, while back finishes it
 * without setting a result.
 */
package nl.prirotor.android.tv.profile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.DrawerMenuActivity;
import nl.prirotor.android.tv.R;

/**
 * <p/>
 * This class is responsible for showing the watchlist
 */
public class WatchlistActivity extends DrawerMenuActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (PrirotorEPGApp.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.fragment_drawer_activity);
        // The search-back callback puts back the same title that is set just below.
        initDrawerMenu(new OnSearchBackListener() {

            @Override
            public void onSearchBack() {

                setTitle(" " + getResources().getString(R.string.watchlist_menu_label));

            }
        });

        setTitle(" " + getResources().getString(R.string.watchlist_menu_label));
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /* To initiate the main fragment of the watchlist activity */
        Fragment watchList = new WatchListFragment();

        // Using replace rather than add leaves only this fragment in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_place, watchList)
                .commit();


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Only the up arrow is handled here; any other item goes to the superclass, and its return
        // value is passed on.
        switch (item.getItemId()) {
            case android.R.id.home:

                closeMe(true);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Reports RESULT_OK with an empty intent, so the caller gets no extras.
     */
    private void closeMe(boolean dataChanged) {

        Intent intent = new Intent();

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back skips closeMe, so no result is set here and the caller gets the default,
        // RESULT_CANCELED.
        finish();
    }
}
