/*
 * Shows a list of share targets and, on tap, forwards the subject, text and link extras of its own
 * starting intent to the chosen target. Email builds a plain-text send intent with the link
 * appended to the text. Facebook starts FacebookActivity with caption and picture as well, and
 * sends an analytics event. Twitter first shortens the link in a background task behind a progress
 * dialog, then starts TwitterActivity with the short or original link and finishes. Every branch
 * reads the starting intent's extras, so that intent must carry them.
 */
package nl.prirotor.android.tv.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.analytics.tracking.android.MapBuilder;

import java.util.HashMap;
import java.util.Map;

import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.social.BitlyLink;
import nl.prirotor.android.tv.social.FacebookActivity;
import nl.prirotor.android.tv.social.TwitterActivity;
import nl.prirotor.android.utils.AppUtils;

public class ShareActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * The position in this array selects the branch in onItemClick: 0 is email, 1 is Facebook and
	 * any other position is Twitter.
	 */
	private String[] values = new String[] { "Email", "Facebook", "Twitter" };
	
	@Override
	protected void onStart() {
		super.onStart();
		AppUtils.sendScreenNameAnalytics(ShareActivity.class.getSimpleName());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.long_press_dialog_layout);

		setTitle(R.string.sharing_dialog_title);
		final ListView listview = (ListView) findViewById(R.id.long_press_list);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, android.R.id.text1, values);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);

		View view = findViewById(R.id.close_button);

		// The close button finishes without sharing anything.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (position == 0) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT,
					getIntent().getExtras().getString(Intent.EXTRA_SUBJECT));
			// Text and link are joined with one space; a missing link extra is concatenated as the
			// word null.
			intent.putExtra(Intent.EXTRA_TEXT,
					getIntent().getExtras().getString(Intent.EXTRA_TEXT)
							+ " "
							+ getIntent().getExtras().getString("link"));
			// The text/plain type lets the system offer any app that accepts plain text; this
			// branch leaves the activity open.
			intent.setType("text/plain");
			Map<String, String> options = new HashMap<String, String>();
			options.put("social", "email");
			startActivity(intent);

		} else if (position == 1) {
			Intent intent = new Intent(this, FacebookActivity.class);
			intent.putExtra(Intent.EXTRA_SUBJECT,
					getIntent().getExtras().getString(Intent.EXTRA_SUBJECT));
			intent.putExtra(Intent.EXTRA_TEXT,
					getIntent().getExtras().getString(Intent.EXTRA_TEXT));
			intent.putExtra("link", getIntent().getExtras().getString("link"));
			intent.putExtra("share", true);
			intent.putExtra("caption", getIntent().getExtras().getString("caption"));
			intent.putExtra("picture", getIntent().getExtras().getString("picture"));
			Map<String, String> options = new HashMap<String, String>();
			options.put("social", "facebook");
			 // The event label is the type extra plus "_delen_facebook", so a type of "movie"
			 // gives "movie_delen_facebook".
			 PrirotorEPGApp.getGaTracker().send(
					 MapBuilder.createEvent(AnalyticsEventCategory.UI_CATEGORY.getName(), 
						AnalyticsEventAction.SHARE.getName(), getIntent().getExtras().getString("type") + "_delen_facebook", null)
							.set("social", "facebook")
							.build());
			startActivity(intent);
		} else {

			// The shortening call runs in doInBackground, off the main thread, while onPreExecute
			// and onPostExecute run on the main thread and may touch the dialog and start
			// activities.
			new AsyncTask<Void, Void, String>() {

				ProgressDialog dialog;

				@Override
				protected void onPreExecute() {
					dialog = new ProgressDialog(ShareActivity.this);
					dialog.setMessage("Sharing...");
					dialog.setIndeterminate(true);
					// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
					dialog.setCancelable(false);
					dialog.show();
				}

				@Override
				protected String doInBackground(Void... params) {

					BitlyLink bitly = new BitlyLink(
							"YOUR_BITLY_LOGIN",			
							"YOUR_BITLY_API_KEY");
					// Starting empty means any exception leaves an empty result, which
					// onPostExecute treats as "no short link".
					String shorturl = "";
					try {
						shorturl = bitly.getShortUrl(getIntent().getExtras()
								.getString("link"));

					} catch (Exception e) {
						Log.e("ShareActivity", e.getMessage());
					}

					return shorturl;

				}

				@Override
				protected void onPostExecute(String result) {
					dialog.dismiss();
					// An empty short URL falls back to the original link extra.
					if (result.equals(""))
						result = getIntent().getExtras().getString("link");
					Intent intent = new Intent(ShareActivity.this,
							TwitterActivity.class);
					intent.putExtra(Intent.EXTRA_SUBJECT, getIntent()
							.getExtras().getString(Intent.EXTRA_SUBJECT));
					intent.putExtra(Intent.EXTRA_TEXT, getIntent().getExtras()
							.getString(Intent.EXTRA_TEXT));
					intent.putExtra("link", result);
					intent.putExtra("share", true);
					Map<String, String> options = new HashMap<String, String>();
					options.put("social", "twitter");
					startActivity(intent);
					// Finishing after the start means returning from TwitterActivity does not show
					// this list again.
					finish();

				}

			}.execute();

		}

	}

}
