/*
 * Shows the favorite and alarm controls for the program passed in the intent extra "program" as a
 * full screen, with the program title in the action bar. Setup is handed to
 * SetFavoriteAndAlarmHelper with immediate saving on, so each toggle is stored as soon as it
 * changes. Screen analytics start in onStart and are disposed in onStop.
 */
package nl.prirotor.android.tv.epg.favorites;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

public class SetFavoriteAndAlarmActivity extends ActionBarActivity {

    @Override
    protected void onStart() {
        super.onStart();
        AppUtils.sendScreenNameAnalytics(SetFavoriteAndAlarmActivity.class.getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppUtils.disposeScreenNameAnalytics();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_favorite_and_alarm_layout);

        // With immediate saving there is nothing for save or cancel to do, so their button row is
        // hidden.
        findViewById(R.id.fav_alarm_button_layout).setVisibility(View.GONE);
        Program prog = (Program) getIntent().getSerializableExtra("program");
        getSupportActionBar().setTitle(prog.getTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SetFavoriteAndAlarmHelper favAlarmClass = new SetFavoriteAndAlarmHelper();
        favAlarmClass.initView(prog, this, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean toReturn = true;

        switch (item.getItemId()) {

            // The up arrow logs an analytics event and then just finishes this activity, returning
            // to whatever screen is below it.
            case android.R.id.home:
                AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO, AnalyticsEventCategory.UI_CATEGORY,
                        AnalyticsEventAction.ZIGGOLOGO, null);
                finish();
                break;
            default:
                toReturn = super.onOptionsItemSelected(item);
                break;
        }

        return toReturn;
    }
}
