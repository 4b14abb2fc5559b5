/*
 * Shows Facebook and Twitter connect buttons that either start the matching login activity or
 * clear the stored tokens. The state is read from the "sharePref" preferences that
 * FacebookActivity also writes. onResume loads mPrefs and labels a button "Disconnect" when its
 * tokens are present; onClick depends on that load having happened first. Disconnecting blanks the
 * tokens and sets the label back to "Connect".
 */
package nl.prirotor.android.tv.social;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import nl.prirotor.android.base.BaseFragment;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

public class SocialFragment extends BaseFragment implements
		View.OnClickListener {
	Button facebookButton;
	Button twitterButton;

	private SharedPreferences mPrefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated without a parent, so the layout's root layout params are not
		// applied against the container.
		View view = inflater.inflate(R.layout.social_layout, null);

		if (!PrirotorEPGApp.isTablet()) {
			getActivity().setTitle(
					getResources().getString(R.string.social_app_menu_label));
		}

		facebookButton = (Button) view.findViewById(R.id.facebook_connect_button);
		facebookButton.setOnClickListener(this);
		twitterButton = (Button) view.findViewById(R.id.twitter_connect_button);
		twitterButton.setOnClickListener(this);
		return view;

	}

	@Override
	public void onClick(View v) {
		Intent facebookIntent;
		Intent twitterIntent;
		SharedPreferences.Editor edit;
		switch (v.getId()) {
			// Facebook counts as logged out when the token is null or the expiry is 0. After a
			// disconnect the token is "" but the expiry is 0, so the next click opens
			// FacebookActivity again.
			case R.id.facebook_connect_button: {
			    AppUtils.publishStaticsInfo(ComScoreEvent.MEER_FACEBOOK, AnalyticsEventCategory.UI_CATEGORY,AnalyticsEventAction.MEER_FACEBOOK,null);
				// if logged out of facebook
				if (mPrefs.getString("access_token", null) == null
						|| mPrefs.getLong("access_expires", 0) == 0) {
					facebookIntent = new Intent(getActivity(),
							FacebookActivity.class);
					getActivity().startActivity(facebookIntent);
				} else {
					edit = mPrefs.edit();
					// The token is blanked rather than removed, and onResume treats "" as not
					// connected.
					edit.putString("access_token", "");
					edit.putLong("access_expires", 0);
					edit.commit();
					facebookButton.setText("Connect");
				}
			}
				break;
			// Twitter counts as logged out when either the token or the secret is empty, and
			// TwitterActivity is then started with share=false, so it only logs in.
			case R.id.twitter_connect_button: {
			    AppUtils.publishStaticsInfo(ComScoreEvent.MEER_TWITTER, AnalyticsEventCategory.UI_CATEGORY,AnalyticsEventAction.MEER_TWITTER,null);
				// if logged out of twitter
				if (mPrefs.getString("oauth_token", "").equals("")
						|| mPrefs.getString("oauth_token_secret", "").equals("")) {
					twitterIntent = new Intent(getActivity(),
							TwitterActivity.class);
					twitterIntent.putExtra("share", false);
					getActivity().startActivity(twitterIntent);
				} else {
					edit = mPrefs.edit();
					edit.putString("oauth_token", "");
					edit.putString("oauth_token_secret", "");
					edit.commit();
					twitterButton.setText("Connect");
				}

			}
				break;
			default:
				break;

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// mPrefs is assigned only here, so clicks rely on onResume having already run.
		mPrefs = PrirotorEPGApp.getAppContext().getSharedPreferences(
				"sharePref", Context.MODE_PRIVATE);
		// This only ever switches the label to "Disconnect"; a missing token leaves whatever text
		// the button already shows.
		if (!mPrefs.getString("access_token", "").equals("")
				&& mPrefs.getLong("access_expires", 0) != 0) {
			facebookButton.setText("Disconnect");
		}
		if (!mPrefs.getString("oauth_token", "").equals("")
				&& !mPrefs.getString("oauth_token_secret", "").equals("")) {
			twitterButton.setText("Disconnect");
		}

	}

}
