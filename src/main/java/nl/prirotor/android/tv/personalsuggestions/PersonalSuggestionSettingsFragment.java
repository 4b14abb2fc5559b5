/*
 * Settings screen with a toggle for personal recommendations. For a logged-in user it loads boot
 * information and sets the toggle, the on/off panels and showFUF from isUseRecommendations. While
 * showFUF is true (recommendations off), a tap opens the consent screen for result with request
 * code 666 instead of saving directly. When recommendations are on, a tap updates the panels and
 * sends the new value, and an error reverts both. onActivityResult maps 922 to on and 923 to off,
 * and a cancel refetches the state from the server.
 */
package nl.prirotor.android.tv.personalsuggestions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.prirotor.android.base.BaseFragment;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.ContextResponse;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.utils.AppUtils;

public class PersonalSuggestionSettingsFragment extends BaseFragment implements View.OnClickListener{
    private ToggleButton toggleButton;
    /**
     * True when recommendations are off, meaning the next tap must go through the consent screen.
     * toggleUi, setSugestionSwitch and the boot callback keep it in step with the toggle. It is
     * false until boot information arrives.
     */
    private boolean showFUF;
    private LinearLayout toggle_on,toggle_off;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_suggestion_setting_layout,null);
        if (!PrirotorEPGApp.isTablet()) {
            getActivity().setTitle(getResources().getString(R.string.lbl_perSugestion));
        }
        // The loader is shown only when getBootInformation will actually request, since it also
        // checks login; otherwise hideProgressLoader would never run.
        if (AppUtils.isUserLoggedIn()) {
            showProgressLoader();
        }
        toggleButton = (ToggleButton)view.findViewById(R.id.toggel_button);
        // Starts unchecked until the server value is known.
        toggleButton.setChecked(false);
        toggle_on = (LinearLayout)view.findViewById(R.id.toggel_on);
        toggle_off = (LinearLayout)view.findViewById(R.id.toggel_off);
        toggleButton.setOnClickListener(this);
        getBootInformation();
        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.toggel_button:
                // ToggleButton has already flipped its checked state when onClick runs. In this
                // branch the visible state is settled later by onActivityResult.
                if (showFUF){
                    Intent i = new Intent(getActivity(),PersonalSuggestionActivity.class);
                    i.putExtra("switch",true);
                    // Started on the activity, so the result reaches
                    // PersonalSuggestionSettingsActivity.onActivityResult, which forwards it here.
                    getActivity().startActivityForResult(i,666);
                }else{
                    // toggleUi reads the already-flipped state. Example: the toggle was on, a tap
                    // makes it unchecked, so showFUF becomes true, the off panel shows, and false
                    // is sent to the server.
                    toggleUi();
                    HttpRequests.setUserRecommendations(getActivity(), toggleButton.isChecked(), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Reverting means flipping the toggle back and rerunning toggleUi so
                            // the panels and showFUF match again. Success needs no action because
                            // the UI was already updated.
                            Toast.makeText(getActivity(),getString(R.string.generic_server_error_message),Toast.LENGTH_SHORT).show();
                            toggleButton.setChecked(!toggleButton.isChecked());
                            toggleUi();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Derives showFUF and panel visibility from the toggle's current checked state.
     */
    private void toggleUi(){
        if (toggleButton.isChecked()) {
            //Use Personal Recommendations
            showFUF = false;
            toggle_on.setVisibility(View.VISIBLE);
            toggle_off.setVisibility(View.GONE);
        } else {
            //Show FUF
            showFUF = true;
            toggle_on.setVisibility(View.GONE);
            toggle_off.setVisibility(View.VISIBLE);
        }
    }

    private void getBootInformation() {
        if (AppUtils.isUserLoggedIn()){
            HttpRequests.getBootUpInformation(getActivity(), new Response.Listener<ContextResponse>() {
                @Override
                public void onResponse(ContextResponse response) {
                    hideProgressLoader();
                    // A null response or null flag sets only showFUF to true; the toggle stays
                    // unchecked from onCreateView and the panels keep their layout state.
                    if (response != null && response.isUseRecommendations() != null) {
                        if (response!= null && response.isUseRecommendations()!= null){
                            if (response.isUseRecommendations()) {
                                showFUF = false;
                                toggleButton.setChecked(true);
                                toggle_on.setVisibility(View.VISIBLE);
                                toggle_off.setVisibility(View.GONE);
                            } else {
                                showFUF = true;
                                toggleButton.setChecked(false);
                                toggle_on.setVisibility(View.GONE);
                                toggle_off.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        showFUF = true;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgressLoader();
                    // Shows the failure with the boot URL; the toggle stays unchecked and showFUF
                    // keeps its previous value.
                    AppUtils.showErrorDialog(getActivity(), error, HttpRequests.BOOT_URL);
                }
            }, null);
        }
    }

    /**
     * Applies a known value without a server call, setting the toggle, the panels and showFUF
     * together.
     */
    public void setSugestionSwitch(boolean value) {
        if (value) {
            toggleButton.setChecked(true);
            toggle_on.setVisibility(View.VISIBLE);
            toggle_off.setVisibility(View.GONE);
            showFUF = false;
        } else {
            toggleButton.setChecked(false);
            toggle_on.setVisibility(View.GONE);
            toggle_off.setVisibility(View.VISIBLE);
            showFUF = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 666 is handled. 922 turns the switch on, 923 turns it off, and
        // RESULT_CANCELED (for example, back on the consent screen) reloads from the server to
        // undo the toggle's own flip. Other codes are ignored.
        if (requestCode == 666 && resultCode == 922) {
            setSugestionSwitch(true);
        }else if(requestCode ==666 && resultCode ==923){
            setSugestionSwitch(false);
        }else if (requestCode ==666 && resultCode == Activity.RESULT_CANCELED){
            getBootInformation();
        }
    }
}
