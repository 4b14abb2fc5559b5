/*
 * Shows a parental-control description screen and, on the next button, asks the server for boot-up
 * information once before moving to the next signup step. The header, detail and warning texts
 * come from a CMS item named "parental_code", whose HTML field is parsed as a JSON object in
 * showContent. The bootActivated flag makes the button start at most one request. The progress
 * dialog is shared between the request start and its two callbacks. The response decides whether
 * the flow continues to account details or to personal suggestions.
 */
package nl.prirotor.android.tv.signupflow;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.prirotor.android.common.PrirotorProgressDialog;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.ContextResponse;
import nl.prirotor.android.tv.model.StaticHTML;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.tv.ondemand.TvMissedActivity;
import nl.prirotor.android.tv.personalsuggestions.PersonalSuggestionActivity;
import nl.prirotor.android.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentalControlDescActivity extends ActionBarActivity {
    protected SharedPreferences mPrefs;
    /**
     * Set true in onCreate and cleared on the first tap, so repeated taps cannot start a second
     * boot request; it is never set back, and both callbacks finish the activity.
     */
    private boolean bootActivated;
    private TextView title;
    private TextView details;
    private TextView warning;
    private Button nextBtn;
    /**
     * Created lazily when a request starts and set back to null by whichever callback runs, so a
     * later show starts from a fresh dialog.
     */
    private PrirotorProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bootActivated = true;
        if (PrirotorEPGApp.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.parental_control_description_layout);
        mPrefs = PrirotorEPGApp.getAppContext().getSharedPreferences("networkPref",
                0);
        title = (TextView) findViewById(R.id.title_header);
        details = (TextView) findViewById(R.id.details);
        warning = (TextView) findViewById(R.id.warning);

        Toast.makeText(this, getString(R.string.logged_toast), Toast.LENGTH_LONG).show();
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        nextBtn = (Button) findViewById(R.id.next_button);
        nextBtn.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           if (bootActivated) {
                                               bootActivated = false;
                                               getBootInformation();
                                           }
                                       }
                                   }
        );
        showContent();
    }

    private void showContent() {
        StaticHTML cmsItem = null;
        try {
            // A failed lookup is only logged; cmsItem then stays null and the views keep whatever
            // text the layout gives them.
            cmsItem = PrirotorDataManagerFactory.getInstance().getCmsItemByName("parental_code");
        } catch (Exception e) {
            Log.e(TvMissedActivity.class.getName(), e.getMessage());
        }
        if (cmsItem != null) {
            JSONObject cmsObject = null;
            try {
                String html = cmsItem.getHtml();
                // optString returns an empty string for a missing key, so an object without
                // "warning" blanks that view; text that is not valid JSON leaves all views
                // unchanged.
                cmsObject = new JSONObject(html);
                if (cmsObject != null) {
                    getSupportActionBar().setTitle(cmsObject.optString("title"));
                    title.setText(cmsObject.optString("header"));
                    details.setText(cmsObject.optString("detail"));
                    warning.setText(cmsObject.optString("warning"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getBootInformation() {
        // Reuses a dialog that is still showing rather than stacking a second one.
        if (progressDialog == null) {
            progressDialog = PrirotorProgressDialog.show(this, "", "");
        }
        HttpRequests.getBootUpInformation(this, new Response.Listener<ContextResponse>() {
            @Override
            public void onResponse(ContextResponse bootResponse) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // A response whose isUseRecommendations is set leads to AccountDetailsActivity; a
                // null response or a null flag leads to PersonalSuggestionActivity. Both paths
                // finish this screen so back does not return to it.
                if (bootResponse != null && bootResponse.isUseRecommendations() != null) {
                    Intent emailPhoneActIntent = new Intent(getApplicationContext(), AccountDetailsActivity.class);
                    startActivity(emailPhoneActIntent);
                    finish();
                } else {
                    Intent age = new Intent(getApplicationContext(), PersonalSuggestionActivity.class);
                    startActivity(age);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // On a network error the screen just closes without opening another step.
                finish();
            }
        }, null);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen; it shows the terms alert instead.
        AppUtils.showTermsAlert(this);
    }
}
