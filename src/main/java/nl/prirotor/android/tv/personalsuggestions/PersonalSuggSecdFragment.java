/*
 * Shows the consent screen for personal recommendations and sends the user's choice to the server.
 * Its text comes from a CMS item parsed as JSON, in the same way as the intro screen. Pressing
 * agree or reject records the choice in isAgree, shows a progress loader and calls
 * HttpRequests.setUserRecommendations. The "switch" argument chooses where the response leads.
 * When it is set, the host activity finishes with result 922 for agree or 923 for reject.
 * Otherwise the account details screen opens in first-time mode and the host finishes. Success and
 * error callbacks do the same thing, so the user moves on whether or not the server stored the
 * choice.
 */
package nl.prirotor.android.tv.personalsuggestions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.prirotor.android.base.BaseFragment;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.StaticHTML;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.tv.ondemand.TvMissedActivity;
import nl.prirotor.android.tv.signupflow.AccountDetailsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalSuggSecdFragment extends BaseFragment implements View.OnClickListener {
    private Button mRejetctedBtn;
    private Button mAgreementBtn;
    /**
     * switchClicked is true when the host passed the "switch" argument, which the settings toggle
     * flow does. isAgree holds the last button pressed and is read later by the response
     * callbacks.
     */
    private boolean switchClicked, isAgree;

    private TextView title;
    private TextView details;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.personal_sugg_sec_layout, container,
                false);
        mRejetctedBtn = (Button) v.findViewById(R.id.not_agreement_button);
        mAgreementBtn = (Button) v.findViewById(R.id.agreement_button);

        mRejetctedBtn.setOnClickListener(this);
        mAgreementBtn.setOnClickListener(this);
        title = (TextView) v.findViewById(R.id.header_title);
        details = (TextView) v.findViewById(R.id.details);

        // With no arguments, or with "switch" false, switchClicked stays false and the first-time
        // account path is taken after the request.
        if (getArguments() != null && getArguments().getBoolean("switch"))
            switchClicked = true;
        showContent();
        return v;
    }

    private void showContent() {

        StaticHTML cmsItemBody = null;
        try {
            // Lookup failures are logged and leave the layout text unchanged.
            cmsItemBody = PrirotorDataManagerFactory.getInstance().getCmsItemByName("personal_suggest_terms_6_and_up");
        } catch (Exception e) {
            Log.e(TvMissedActivity.class.getName(), e.getMessage());
        }

        if (cmsItemBody != null) {
            try {
                String json = cmsItemBody.getHtml();
                // Keys title, header and detail fill the action bar, header and details; missing
                // keys come out blank.
                JSONObject jObject = new JSONObject(json);
                if (jObject != null) {
                    ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(jObject.optString("title"));
                    title.setText(jObject.optString("header"));
                    details.setText(jObject.optString("detail"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // isAgree is set before the request starts because the callbacks, which run later, choose
        // the result code from it. Clicks on any other view id do nothing.
        switch (v.getId()) {
            case R.id.not_agreement_button:
                isAgree = false;
                setPersonnelRecommendation(false);
                break;
            case R.id.agreement_button:
                isAgree = true;
                setPersonnelRecommendation(true);
                break;
        }
    }

    /**
     * Both callbacks hide the loader and then leave this screen. Example from settings: agree sets
     * isAgree to true and status to true, and the host finishes with 922. Reject gives 923.
     */
    public void setPersonnelRecommendation(final boolean status) {
        showProgressLoader();
        HttpRequests.setUserRecommendations(getActivity(), status, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressLoader();
                // In the settings flow, PersonalSuggestionSettingsFragment.onActivityResult reads
                // these result codes to set its toggle.
                if (switchClicked) {
                    if (isAgree) {
                        getActivity().setResult(922);
                        getActivity().finish();
                    } else {
                        getActivity().setResult(923);
                        getActivity().finish();
                    }
                } else {
                    // First-time path: it continues to account details with the firsttimeaccount
                    // extra and finishes this activity, so back does not return to the consent
                    // screen.
                    Intent i = new Intent(getActivity(), AccountDetailsActivity.class);
                    // Marks the first-time account flow
                    i.putExtra("firsttimeaccount", true);
                    startActivity(i);
                    getActivity().finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Mirrors the success path exactly, so a failed save still moves the user on.
                hideProgressLoader();
                if (switchClicked) {
                    if (isAgree) {
                        getActivity().setResult(922);
                        getActivity().finish();
                    } else {
                        getActivity().setResult(923);
                        getActivity().finish();
                    }

                } else {
                    Intent i = new Intent(getActivity(), AccountDetailsActivity.class);
                    // Marks the first-time account flow
                    i.putExtra("firsttimeaccount", true);
                    startActivity(i);
                    getActivity().finish();
                }
            }
        });
    }

}
