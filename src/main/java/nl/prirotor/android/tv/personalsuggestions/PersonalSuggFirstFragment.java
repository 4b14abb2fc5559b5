/*
 * Shows the opening screen of the personal suggestions flow. When its view is built it looks up a
 * CMS item, parses the item's body as JSON and fills the action bar title, the header and the
 * detail text from it. The next button only forwards the click to the listener set through
 * registerForListener.
 */
package nl.prirotor.android.tv.personalsuggestions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.StaticHTML;
import nl.prirotor.android.tv.ondemand.TvMissedActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalSuggFirstFragment extends Fragment implements
        View.OnClickListener {

    private TextView title;
    private TextView details;
    private Button nextBtn;
    /**
     * Set only through registerForListener; onClick calls it without a null check, so a listener
     * must be registered before the button can be clicked.
     */
    private PerSuggFragmentListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.personal_sugg_first_layout,
                container, false);
        title = (TextView) v.findViewById(R.id.header_title);
        details = (TextView) v.findViewById(R.id.details);
        nextBtn = (Button) v.findViewById(R.id.next_button);
        nextBtn.setOnClickListener(this);
        // Runs after title and details are bound, because showContent writes into them.
        showContent();
        return v;
    }

    private void showContent() {

        StaticHTML cmsItemBody = null;
        try {
            // Any exception from the lookup is logged and leaves cmsItemBody null, so the layout's
            // default text stays on screen.
            cmsItemBody = PrirotorDataManagerFactory.getInstance().getCmsItemByName("personal_suggest_intro");
        } catch (Exception e) {
            Log.e(TvMissedActivity.class.getName(), e.getMessage());
        }

        if (cmsItemBody != null) {


            try {
                // The item's HTML body is expected to be a JSON object; optString gives an empty
                // string for a missing key, so a key that is absent blanks only its own field.
                String json = cmsItemBody.getHtml();
                JSONObject jObject = new JSONObject(json);
                // getActivity() is cast to ActionBarActivity, so this fragment must be hosted by
                // one.
                if (jObject != null) {
                    ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(jObject.optString("title"));
                    title.setText(jObject.optString("header"));
                    details.setText(jObject.optString("detail"));
                }
            } catch (JSONException e) {
                // Invalid JSON fails inside the JSONObject constructor, before any view is
                // touched, and is only printed.
                e.printStackTrace();
            }
        }
    }

    public void registerForListener(PerSuggFragmentListener listener) {
        this.listener = listener;

    }

    @Override
    public void onClick(View v) {
        listener.onFurtherBtnClicked();
    }

    /**
     * Implemented by the host to move on from this intro screen.
     */
    public interface PerSuggFragmentListener {
        void onFurtherBtnClicked();
    }
}
