/*
 * Hosts the parental-control screens in one container, fragment_place, under the drawer menu. It
 * starts with ParentalControlDialogFragment. That fragment's positive callback, onDialogOK, swaps
 * in CredentialVerificationFragment. After a successful reset, verfiyClicked swaps back a new
 * ParentalControlDialogFragment with the "appdilaog" flag set to true. Activity results are passed
 * on to whichever fragment occupies the container.
 */
package nl.prirotor.android.tv.parentalcontrol;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.DrawerMenuActivity;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.MenuComponent;

/**
 * activity for parental control u can see the settings or change parental control values
 */
public class ParentalControlDialogActivity extends DrawerMenuActivity implements ParentalControlDialogFragment.PositiveDialogListener,CredentialVerificationFragment.VerifyCredentialListener{

    private ParentalControlDialogFragment parentalControlDialogFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets follow the sensor in landscape, and phones are locked to portrait.
        if(PrirotorEPGApp.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.fragment_drawer_activity);
        // Leaving search restores the screen title.
        initDrawerMenu(new OnSearchBackListener() {
            @Override
            public void onSearchBack() {
                setTitle(getString(R.string.profile_security));
            }
        });

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // Shows the up arrow, which the android.R.id.home case handles by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.profile_security));

        parentalControlDialogFragment = new ParentalControlDialogFragment();
        // Registered before the commit, so the callback is in place when the fragment first runs.
        parentalControlDialogFragment.registerForPositiveListener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_place, parentalControlDialogFragment).commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch(item.getItemId()){

            case android.R.id.home:
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }



    @Override
    public void onMenuLoaded(MenuComponent defaultItem, int pos) {
    }
    public void setActionBarTitle(String title) {

        setTitle(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on explicitly, because CredentialVerificationFragment starts the code
        // screen through its activity, so the reply lands here instead of in the fragment.
        getSupportFragmentManager().findFragmentById(R.id.fragment_place).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDialogOK() {
        // Each confirmation creates a fresh fragment and replaces whatever currently fills the
        // container.
        CredentialVerificationFragment verifyFragment = new CredentialVerificationFragment();
        verifyFragment.registerForListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_place, verifyFragment).commit();
    }

    @Override
    public void verfiyClicked() {

        // Replaces the credential form with a new dialog fragment rather than reusing the first
        // one, passing "appdilaog" as true in its arguments.
        parentalControlDialogFragment = new ParentalControlDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("appdilaog", true);
        parentalControlDialogFragment.registerForPositiveListener(this);
        parentalControlDialogFragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_place, parentalControlDialogFragment).commit();
    }
}
