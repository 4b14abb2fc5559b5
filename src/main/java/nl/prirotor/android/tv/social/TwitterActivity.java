/*
 * Connects the app to a Twitter account over OAuth 1.0a and can then share a text with a link.
 * onCreate loads any saved access token from the "sharePref" preferences. With none saved,
 * OAuthRequestTokenTask opens the authorize page in a browser, the callback URL comes back through
 * onNewIntent, and RetrieveAccessTokenTask exchanges the verifier for an access token and saves
 * it. Once connected, sendTweet runs if the "share" extra was set; otherwise the activity just
 * finishes. The consumer and provider fields carry the request token between the two tasks, so the
 * same activity instance must get the callback, and both tasks share the dialog field.
 */
package nl.prirotor.android.tv.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;

import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class TwitterActivity extends Activity {
	private static final String TAG = TwitterActivity.class.getName();

	/**
	 * onNewIntent checks only this scheme, not the host, when it recognises the browser's redirect
	 * back into the app.
	 */
	private static final String OAUTH_CALLBACK_SCHEME = "z-twitter-call";
	private static final String OAUTH_CALLBACK_HOST = "callback";
	private static final String CALLBACK_URL = OAUTH_CALLBACK_SCHEME + "://"
			+ OAUTH_CALLBACK_HOST;

	/**
	 * The same key and secret sign the signpost OAuth requests and the twitter4j client in
	 * sendTweet.
	 */
	private final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	private static final String REQUEST_URL = "https://api.twitter.com/oauth/request_token";
	private static final String ACCESS_URL = "https://api.twitter.com/oauth/access_token";
	private static final String AUTHORIZE_URL = "https://api.twitter.com/oauth/authorize";

	private static final String TWITTER_APP_PACKAGE = "com.twitter.android";
	/**
	 * Holds the request token after OAuthRequestTokenTask and the access token after
	 * RetrieveAccessTokenTask.
	 */
	private OAuthConsumer consumer;
	private OAuthProvider provider;

	/**
	 * Shared by the two OAuth tasks so they reuse one dialog; sendTweet creates its own.
	 */
	ProgressDialog dialog = null;

	/**
	 * When true, the tweet is posted as soon as a token is available; when false, the activity
	 * only connects the account.
	 */
	private boolean shareNow = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Preparing intent
		shareNow = getIntent().getExtras().getBoolean("share", false);

		// Mode 0 is Context.MODE_PRIVATE; every method here uses the same "sharePref" file.
		SharedPreferences prefs = PrirotorEPGApp.getAppContext()
				.getSharedPreferences("sharePref", 0);
		String token = prefs.getString(OAuth.OAUTH_TOKEN, "");
		String secret = prefs.getString(OAuth.OAUTH_TOKEN_SECRET, "");
		try {
			this.consumer = new CommonsHttpOAuthConsumer(this.CONSUMER_KEY,
					this.CONSUMER_SECRET);
			this.provider = new CommonsHttpOAuthProvider(REQUEST_URL,
					ACCESS_URL, AUTHORIZE_URL);
		} catch (Exception e) {
			Log.e(TAG, "Error creating consumer / provider", e);
		}

		// First time calling in Twitter, so we have to invoke Webpage
		if (TextUtils.isEmpty(token) && TextUtils.isEmpty(secret)) {
			new OAuthRequestTokenTask().execute();
		} else {
			if (!shareNow) {
				Toast.makeText(this, "Already Connected", Toast.LENGTH_LONG)
						.show();
				finish();
			} else {
				// Sending Tweet
				consumer.setTokenWithSecret(token, secret);
				try {
					// sendTweet returns as soon as its task is started, so this catch sees only
					// failures in starting it, not in posting.
					sendTweet(prefs);
				} catch (Exception e) {
					Log.e(TwitterActivity.class.getName(), e.getMessage());
				}
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SharedPreferences prefs = PrirotorEPGApp.getAppContext()
				.getSharedPreferences("sharePref", 0);
		final Uri uri = intent.getData();

		if (uri != null && uri.getScheme().equals(OAUTH_CALLBACK_SCHEME)) {

			// A callback with no oauth_verifier is treated as the user declining access.
			final String verifier = uri.getQueryParameter(OAuth.OAUTH_VERIFIER);

			if (verifier == null) {
				Toast.makeText(this,
						"It seems that you have rejected application permission.",
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				// Passes the consumer that still holds the request token, which
				// retrieveAccessToken needs along with the verifier.
				new RetrieveAccessTokenTask(this.consumer, this.provider, prefs)
						.execute(uri);
			}
		}
	}

	/**
	 * Posts from a background task, then shows the result in a toast and finishes the activity.
	 * The text comes from the EXTRA_TEXT extra and the link from the "link" extra.
	 */
	public void sendTweet(final SharedPreferences prefs) throws Exception {
		new AsyncTask<Void, Void, String>() {
			ProgressDialog dialog;
			String msg = "";
			String result = "";

			@Override
			protected void onPreExecute() {
				dialog = new ProgressDialog(TwitterActivity.this);
				dialog.setMessage("Sharing Twit...");
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				msg = getIntent().getExtras().getString(Intent.EXTRA_TEXT);
				String link = getIntent().getExtras().getString("link");
				String token = prefs.getString(OAuth.OAUTH_TOKEN, "");
				String secret = prefs.getString(OAuth.OAUTH_TOKEN_SECRET, "");

				// Create the twitter access token from the credentials we got
				// previously
				AccessToken at = new AccessToken(token, secret);
				boolean found = false;
				// Looks for the first share target whose package starts with the Twitter app's
				// name and targets that activity directly.
				Intent tweetIntent = new Intent(Intent.ACTION_SEND);
				tweetIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
				tweetIntent.setType("text/plain");
				PackageManager packManager = getPackageManager();
				List<ResolveInfo> resolvedInfoList = packManager
						.queryIntentActivities(tweetIntent,
								PackageManager.MATCH_DEFAULT_ONLY);
			 	for (ResolveInfo resolveInfo : resolvedInfoList) {
					if (resolveInfo.activityInfo.packageName.startsWith(TWITTER_APP_PACKAGE)) {
						tweetIntent.setClassName(
								resolveInfo.activityInfo.packageName,
								resolveInfo.activityInfo.name);
						found = true;
						break;
					}
				}
				
				// When the Twitter app is found, only msg is handed over and the link is not
				// added. The result text is set without waiting for the app.
				if (found) {
					startActivity(tweetIntent);
					result = "Twit sent successful.";
				} else {

					Twitter twitter = new TwitterFactory().getInstance();
					twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
					twitter.setOAuthAccessToken(at);
					// Worked example with a 23-character link: a 150-character msg is cut to 130,
					// and 130+23 > 130 cuts it to 107 chars plus "..." and the link, 133 in total.
					// A 50-character msg instead becomes msg, a space and the link, 74 in total.
					if (msg.length() > 137)
						msg = msg.substring(0, 130);
					if (msg.length() + link.length() > 130)
						msg = msg.subSequence(0,
								Math.max(0, msg.length() - link.length())) + "...";
					else
						msg += " ";

					msg += link;

					try {
						twitter.updateStatus(msg);
						result = "Twit sent successful.";
					} catch (TwitterException te) {
						Log.e("TWITTER", te.getMessage());
						result = "Twit sent fail due to: " + te.getErrorMessage();
					}
					
				}

				return result;
			}

			@Override
			protected void onPostExecute(String msg) {
				// The parameter is the result string returned by doInBackground; it shadows the
				// field msg.
				dialog.dismiss();
				Toast.makeText(TwitterActivity.this, msg, Toast.LENGTH_LONG).show();
				finish();
			}
		}.execute();

	}

	/**
	 * Swaps the verifier from the callback for an access token, saves it, then either tweets or
	 * finishes. If the swap fails, the login flow restarts.
	 */
	public class RetrieveAccessTokenTask extends
			AsyncTask<Uri, Void, Boolean> {

		private OAuthConsumer consumer;
		private OAuthProvider provider;
		private SharedPreferences prefs;

		public RetrieveAccessTokenTask(OAuthConsumer consumer,
				OAuthProvider provider, SharedPreferences prefs) {
			this.consumer = consumer;
			this.provider = provider;
			this.prefs = prefs;
		}

		@Override
		protected void onPreExecute() {
			// Reuses the dialog from OAuthRequestTokenTask when it still exists.
			if (dialog == null)
				dialog = new ProgressDialog(TwitterActivity.this);
			dialog.setMessage("Connecting to Twitter...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
		}

		/**
		 * Retrieve the oauth_verifier, and store the oauth and oauth_token_secret
		 * for future API calls.
		 */
		protected Boolean doInBackground(Uri... params) {
			Boolean success = false;
			final Uri uri = params[0];
			final String oauth_verifier = uri
					.getQueryParameter(OAuth.OAUTH_VERIFIER);

			try {
				// On success, signpost stores the access token and secret in consumer, which the
				// lines below read back.
				provider.retrieveAccessToken(consumer, oauth_verifier);

				prefs = PrirotorEPGApp.getAppContext().getSharedPreferences(
						"sharePref", 0);
				final SharedPreferences.Editor edit = prefs.edit();
				edit.putString(OAuth.OAUTH_TOKEN, consumer.getToken());
				edit.putString(OAuth.OAUTH_CONSUMER_KEY,
						consumer.getConsumerKey());
				edit.putString(OAuth.OAUTH_TOKEN_SECRET,
						consumer.getTokenSecret());
				edit.putString(OAuth.OAUTH_VERIFIER,
						consumer.getConsumerSecret());
				// commit writes synchronously, which is acceptable here because this runs on the
				// background thread.
				edit.commit();

				String token = prefs.getString(OAuth.OAUTH_TOKEN, "");
				String secret = prefs.getString(OAuth.OAUTH_TOKEN_SECRET, "");

				consumer.setTokenWithSecret(token, secret);
				success = true;
			} catch (Exception e) {
				Log.e(TAG, "OAuth - Access Token Retrieval Error", e);
				success = false;
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				try {
					// Sending tweet
					if (shareNow)
						sendTweet(prefs);
					else
						finish();
				} catch (Exception e) {
					Log.e(TwitterActivity.class.getSimpleName(), e.getMessage());
				}
			} else {
				// A failed swap starts a new request-token round, so the user is sent to the
				// authorize page again.
				new OAuthRequestTokenTask().execute();
			}
			if (dialog != null)
				dialog.dismiss();
		}

	}

	/**
	 * Gets a request token and opens the authorize URL so the user can grant access. The reply
	 * arrives later through onNewIntent.
	 */
	class OAuthRequestTokenTask extends AsyncTask<Void, Void, Void> {
		private boolean failed = false;

		@Override
		protected void onPreExecute() {
			if (dialog == null)
				dialog = new ProgressDialog(TwitterActivity.this);
			dialog.setMessage("Login in Twitter...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Stores the request token in consumer and returns the authorize URL that carries
				// CALLBACK_URL.
				String authUrl = provider.retrieveRequestToken(consumer,
						CALLBACK_URL);

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(authUrl));

				// NO_HISTORY keeps the launched page out of the back stack once the user leaves
				// it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_FROM_BACKGROUND);
				startActivity(intent);
			} catch (Exception e) {
				Log.e(TAG, "Error during OAUth retrieve request token", e);
				failed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			super.onPostExecute(result);
			// On success the activity stays open, waiting for the callback in onNewIntent.
			if (failed) {
				Toast.makeText(TwitterActivity.this, "Could not connect to Twitter.",
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

};
