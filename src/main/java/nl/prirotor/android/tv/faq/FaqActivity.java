/*
 * Hosts the FAQ screen around the question list shown by QuestionsFragment. It locks phones to
 * portrait and tablets to sensor landscape, registers with the app's state-change manager in
 * onCreate and unregisters in onDestroy, and finishes when a close-menu event names this class. An
 * intent carrying FAQ_ID makes onStart open that question's answer.
 */
package nl.prirotor.android.tv.faq;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.tv.DrawerMenuActivity;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

public class FaqActivity extends DrawerMenuActivity implements PrirotorTVStateChangeListener {

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Screen-name analytics sent in onCreate are disposed when the window detaches, not on
        // stop.
        AppUtils.disposeScreenNameAnalytics();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(" " + getResources().getString(R.string.faq_app_menu_label));
        setContentView(R.layout.faq_layout);
        initDrawerMenu(new OnSearchBackListener() {
            @Override
            public void onSearchBack() {
                setTitle(" " + getResources().getString(R.string.faq_app_menu_label));
            }
        });
        AppUtils.sendScreenNameAnalytics(getResources().getString(R.string.faq_app_menu_label));
        AppUtils.publishStaticsInfo(ComScoreEvent.MEER_FAQ, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.MEER_FAQ, null);
        // Paired with unRegisterListener in onDestroy, so the activity receives state changes for
        // its whole life, including while stopped in the background.
        PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);
        if (!PrirotorEPGApp.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Bundle extras = getIntent().getExtras();
        // Any non-empty extras are taken to hold FAQ_ID; getInt defaults to 0, so extras without
        // that key look up id 0, and an id with no match only shows a toast. A match is shown as a
        // list click would show it, and this runs on every start, not just the first.
        if (extras != null && !extras.isEmpty()) {
            // The layout must contain a QuestionsFragment with id faq_questions, or this cast and
            // call fail.
            QuestionsFragment questionsFragment = (QuestionsFragment) getSupportFragmentManager().findFragmentById(R.id.faq_questions);
            questionsFragment.showAnswerById(extras.getInt("FAQ_ID"));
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
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onDestroy() {
        PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onStateChange(EPGTVGidsState state, int eventType) {
        // Event 25 asks a menu screen to close itself
        if (eventType == PrirotorTVStateChangeManager.EVENT_CLOSE_MENU_SCREEN_ACTIVITY) {
            // The option is compared with this class's fully qualified name ignoring case, so only
            // an event naming FaqActivity closes it.
            if (state.getCloseMenuOption()
                    .equalsIgnoreCase(FaqActivity.class.getName())) {
                finish();
            }
        }
    }

}
