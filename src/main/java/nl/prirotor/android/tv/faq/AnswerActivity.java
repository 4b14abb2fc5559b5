/*
 * Shows one FAQ answer full-screen on phones by hosting an AnswerFragment built from this
 * activity's intent extras, under an action bar with an Up button and a custom title view. On a
 * tablet it finishes straight away in onCreate. Screen-name analytics are sent on create and again
 * on restart and disposed on every stop, so each return to the screen reports it once more.
 */
package nl.prirotor.android.tv.faq;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.DrawerMenuActivity;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

public class AnswerActivity extends DrawerMenuActivity {

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppUtils.disposeScreenNameAnalytics();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppUtils.sendScreenNameAnalytics(getResources().getString(R.string.faq_app_menu_label));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setTitle(" " + getResources().getString(R.string.faq_app_menu_label));

        setContentView(R.layout.fragment_drawer_activity);

        // When the drawer's search is backed out of, the callback puts the FAQ label back as the
        // title.
        initDrawerMenu(new OnSearchBackListener() {
            @Override
            public void onSearchBack() {
                setTitle(" " + getResources().getString(R.string.faq_app_menu_label));
            }
        });

        AppUtils.sendScreenNameAnalytics(getResources().getString(R.string.faq_app_menu_label));
        // The FAQ event is published before the tablet check, so it is also sent when the activity
        // finishes at once.
        AppUtils.publishStaticsInfo(ComScoreEvent.MEER_FAQ, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.MEER_FAQ, null);
        // On tablets the answer is shown beside the question list,
        // so this activity isn't needed.
        if (PrirotorEPGApp.isTablet()) {
            finish();
        } else {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A recreated activity gets the fragment back from its saved state, so it is only
            // added on first creation; adding it again would replace the restored fragment with a
            // new instance.
            if (savedInstanceState == null) {
                // During initial setup, plug in the details fragment.
                AnswerFragment answer = new AnswerFragment();
                // The extras carry the keys question, answer, video and curChoice, the same ones
                // QuestionsFragment puts into the intent and AnswerFragment reads as its
                // arguments.
                answer.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_place, answer).commit();
            }

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.tab_indicator_holo, null);
            ((TextView) v.findViewById(R.id.tabs_title)).setTypeface(PrirotorEPGApp.getMuseoFontTopHeading());
            ((TextView) v.findViewById(R.id.tabs_title)).setText(getTitle());
            getSupportActionBar().setCustomView(v);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the Action Bar.
                AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ZIGGOLOGO, null);
                // Up closes the activity after publishing its analytics event, returning to the
                // screen that started it.
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
