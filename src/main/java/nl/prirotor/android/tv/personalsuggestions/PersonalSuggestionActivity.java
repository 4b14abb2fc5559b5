/*
 * Hosts the consent fragment in a fixed orientation: sensor landscape on tablets and portrait
 * otherwise. It passes the fragment a "switch" flag when the launching intent carries that extra.
 * That flag makes the fragment return a result code instead of moving on to account details. Back
 * finishes the screen in the switch case; otherwise it shows the terms alert.
 */
package nl.prirotor.android.tv.personalsuggestions;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.utils.AppUtils;

public class PersonalSuggestionActivity extends ActionBarActivity {
    private PersonalSuggSecdFragment descFragment;
    private boolean switchClicked;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PrirotorEPGApp.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.personal_suggestion_layout);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.lbl_perSugestion));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // Only the presence of the extra is checked, not its value.
        if (getIntent().hasExtra("switch"))
            switchClicked = true;
        descFragment = new PersonalSuggSecdFragment();
        // Without the flag the fragment gets no arguments, which it treats as the first-time path.
        if (switchClicked) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("switch", switchClicked);
            descFragment.setArguments(bundle);
        }
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.fragment_place,
                descFragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // From settings, finishing without setResult hands RESULT_CANCELED to the caller, and the
        // settings fragment then reloads its state from the server.
        if (switchClicked)
            finish();
        else
            AppUtils.showTermsAlert(this);
    }
}
