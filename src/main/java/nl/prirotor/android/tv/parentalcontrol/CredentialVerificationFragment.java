/*
 * Collects a username and password to reset the parental pin code. When the view is created, the
 * username is prefilled from the login preferences. For a logged-in user, boot-up information is
 * also requested, and its response opens ParentalControlCodeActivity with request 921 so the user
 * can choose a code. A RESULT_OK reply stores the chosen pincode here. The reset button checks
 * that both fields are filled and then sends the username, password, age and pincode; on success
 * it calls the registered listener.
 */
package nl.prirotor.android.tv.parentalcontrol;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.prirotor.android.base.BaseFragment;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.ContextResponse;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.utils.AppUtils;

/**
 * Fragment for verify user credentials
 */
public class CredentialVerificationFragment extends BaseFragment implements View.OnClickListener {

    private EditText userName;
    private EditText password;
    private Button resetCode;
    private TextView errorMsgUsername;
    private VerifyCredentialListener listener;
    /**
     * Set only from a RESULT_OK reply in onActivityResult and null until then.
     */
    private String pincode;
    /**
     * Taken from the boot-up response and stays 0 if no response arrives.
     */
    private int userAge;
    private TextView verificationTextview;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.reset_parent_layout, container, false);
        errorMsgUsername = (TextView) v.findViewById(R.id.error_msg_text);

        userName = (EditText) v.findViewById(R.id.edt_user_name);
        SharedPreferences loginPref = AppUtils.getLoginPrefSharedPreference();

        // Empty when no username is stored in the login preferences.
        userName.setText(loginPref.getString("userName", ""));
        password = (EditText) v.findViewById(R.id.edt_passowrd);
        resetCode = (Button) v.findViewById(R.id.btn_resetcode);
        resetCode.setOnClickListener(this);

        verificationTextview = (TextView) v.findViewById(R.id.verification_textview);

        verificationTextview.setText(getString(R.string.set_verification_description_text));

        // Runs on every view creation, so recreating the view requests boot-up information and
        // opens the code screen again.
        getBootUpInformations();

        return v;
    }


    /**
     * Only one listener is kept, and a later call replaces it. It must be set before a reset
     * succeeds, because the success callback calls it directly.
     */
    public void registerForListener(VerifyCredentialListener listener) {
        this.listener = listener;


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_resetcode:
                // Both fields must be non-empty before any request is sent. Otherwise the error
                // text is shown and nothing else happens.
                if (!isValidUserName() || !isValidPassword()) {
                    errorMsgUsername.setVisibility(View.VISIBLE);
                } else {
                    // Sends the age and pincode most recently stored by the boot-up response and
                    // by onActivityResult.
                    resetPinCode(userName.getText().toString(), password.getText().toString(), userAge, pincode);
                }

                break;
        }
    }

    private boolean isValidUserName() {
        // Only the exact empty string is rejected, so a name made of spaces passes.
        return !userName.getText().toString().equals("");
    }

    private boolean isValidPassword() {
        return !password.getText().toString().equals("");
    }

    private void getBootUpInformations() {

        // When the user is not logged in, no request is made, userAge stays 0 and the code screen
        // is not opened.
        if (AppUtils.isUserLoggedIn()) {
            // A non-null response received while the fragment is attached records the age and
            // opens the set-code flow (parentalcodeset true, resetcode false). A null response
            // does nothing.
            HttpRequests.getBootUpInformation(getActivity(), new Response.Listener<ContextResponse>() {
                @Override
                public void onResponse(ContextResponse response) {

                    if (response != null && getActivity() != null) {
                        userAge = response.getAgePincodeAge();
                        Intent intent = new Intent(getActivity(), ParentalControlCodeActivity.class);
                        intent.putExtra("parentalcodeset", true);
                        intent.putExtra("resetcode", false);
                        intent.putExtra("username", userName.getText().toString().trim());
                        intent.putExtra("password", password.getText().toString());
                        intent.putExtra("userage", userAge);
                        // Started from the activity rather than from the fragment, so the result
                        // arrives at the activity's onActivityResult.
                        // ParentalControlDialogActivity forwards it to the fragment in
                        // fragment_place.
                        getActivity().startActivityForResult(intent, 921);

                        // The slide-in animation is applied only on phones.
                        if (!PrirotorEPGApp.isTablet() && getActivity() instanceof Activity) {
                            getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are shown in an error dialog along with the boot URL.
                    AppUtils.showErrorDialog(getActivity(), error, HttpRequests.BOOT_URL);
                }
            }, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked. Any RESULT_OK reply overwrites pincode and must carry
        // an Intent.
        if (resultCode == Activity.RESULT_OK) {

            pincode = data.getStringExtra("pincode");
        }
    }

    public interface VerifyCredentialListener {
        void verfiyClicked();
    }

    /**
     * Uses the application context for the request. The response body is ignored, and any success
     * simply notifies the listener.
     */
    private void resetPinCode(String Username, String Password, int userAge, String PinCode) {

        HttpRequests.resetPinCode(getActivity().getApplicationContext(), PinCode, userAge, Username, Password, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.verfiyClicked();
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.showErrorDialog(getActivity(), error, HttpRequests.PINCODE_URL);
            }
        });
    }


}
