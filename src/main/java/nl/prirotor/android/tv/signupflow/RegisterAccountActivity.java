/*
 * Shows the sign-up page in a web view, using the registration address stored in the
 * "long_details" preferences, and closes at once if no address is stored. Pressing back reopens
 * the pre-login screen and passes along where the user came from.
 */
package nl.prirotor.android.tv.signupflow;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockActivity;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;

public class RegisterAccountActivity extends SherlockActivity {

	/**
	 * Comes from the launching intent, is false when the extra is missing, and is passed back to
	 * PreLoginActivity on back press.
	 */
	private boolean fromMyAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_account_layout);

		fromMyAccount = getIntent().getBooleanExtra("fromMyAccount", false);
		getSupportActionBar().hide();

		SharedPreferences prefs = PrirotorEPGApp.getAppContext().getSharedPreferences(
				"long_details", MODE_PRIVATE);

		WebView wv = (WebView) findViewById(R.id.register_webview);
		String url = prefs.getString("PrirotorURLRegister", null);

		wv.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps clicked links inside this view instead of opening an
		// external browser.
		wv.setWebViewClient(new WebViewClient());
		if (url != null) {
			wv.loadUrl(url);
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, PreLoginActivity.class);
		intent.putExtra("fromMyAccount", fromMyAccount);
		// CLEAR_TOP reuses an existing PreLoginActivity in the task, removing the screens above
		// it, instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		super.onBackPressed();
	}

}
