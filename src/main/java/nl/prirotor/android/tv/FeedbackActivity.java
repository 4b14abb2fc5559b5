/*
 * Lets the user type feedback and sends it through DaoManager on a background AsyncTask, then
 * shows a result message in place of the text area for five seconds before resetting the form. The
 * send button is disabled and dimmed from the click until restoreFormRunnable runs, so a second
 * send cannot start while one is pending or while its message is shown. Like the about screen, it
 * registers with the state manager in onCreate, unregisters in onDestroy, and finishes on event
 * type 25 naming this class.
 */
package nl.prirotor.android.tv;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import nl.prirotor.android.util.AnalyticsTracker;
import nl.prirotor.android.util.TrackingEvent;
import nl.prirotor.android.dao.DaoManager;
import nl.prirotor.android.state.management.StateEvent;
import nl.prirotor.android.state.management.StateListener;
import nl.prirotor.android.state.management.PrirotorEPGApp;

public class FeedbackActivity extends SherlockActivity implements StateListener {
	
	private static final String TAG = FeedbackActivity.class.getSimpleName();
	private TextView textArea;
	private TextView messageView;
	private Button sendButton;
	
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(" " + this.getResources().getString(R.string.feedback_from_menu_label));
		setContentView(R.layout.feedback);
		AnalyticsTracker.trackEvent(TrackingEvent.MEER_FEEDBACK);
		PrirotorEPGApp.getStateManager().addListener(this);

		if (!PrirotorEPGApp.isTablet()) {
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			this.getSupportActionBar().setDisplayShowCustomEnabled(true);
			this.getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		LayoutInflater vi =  (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View myView = vi.inflate(R.layout.tab_indicator_holo, null);
		((TextView)myView.findViewById(R.id.tabs_title)).setTypeface(PrirotorEPGApp.getTitleTypeface());
		((TextView)myView.findViewById(R.id.tabs_title)).setText(this.getTitle());
		this.getSupportActionBar().setCustomView(myView);
		
		TextView title = (TextView) this.findViewById(R.id.feedback_title);
		title.setText(Html.fromHtml(this.getString(R.string.feedback_title)));
		title.setMovementMethod(LinkMovementMethod.getInstance());
        
		TextView intro = (TextView) this.findViewById(R.id.feedback_intro);
		intro.setText(Html.fromHtml(this.getString(R.string.feedback_intro)));
		intro.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView rightText = (TextView) this.findViewById(R.id.feedback_right_text);
		rightText.setText(Html.fromHtml(this.getString(R.string.feedback_right_text)));
		rightText.setMovementMethod(LinkMovementMethod.getInstance());
		
		// textArea, messageView and sendButton are looked up once here, and onResume, showMessage
		// and restoreFormRunnable all rely on them being set.
		textArea = (TextView) this.findViewById(R.id.feedback_textarea);
		
				
		messageView = (TextView) this.findViewById(R.id.feedback_message);		
		sendButton = (Button) this.findViewById(R.id.feedback_button_verstuur);
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				AnalyticsTracker.trackEvent(TrackingEvent.MEER_SEND_FEEDBACK);
				// Empty text sends nothing: only the click is tracked, and the button stays
				// enabled.
				if(textArea.getText().toString() != null && !textArea.getText().toString().equals("")){
					sendButton.setEnabled(false);
					// Alpha 100 out of 255 dims the button; restoreFormRunnable sets it back to
					// 255.
					sendButton.getBackground().setAlpha(100);
					(new AsyncTask(){

						@Override
						protected Object doInBackground(Object... arg0) {
							// Runs sendFeedback off the main thread; its result of 1 or -1 reaches
							// onPostExecute on the main thread.
							return sendFeedback();
						}

						@Override
						protected void onPostExecute(Object result) {
							// On success the button is disabled again, but restoreFormRunnable
							// still re-enables it five seconds later, so either outcome ends with
							// an empty, usable form.
							if (((Integer) result).intValue() == 1) {
								sendButton.setEnabled(false);
								showMessage(getString(R.string.feedback_mail_sent));
							} else {
								showMessage(getString(R.string.feedback_error_sending_mail));
							}
						}
						private Integer sendFeedback(){
							boolean mailsend = false;
							try {
								String userInfo = textArea.getText().toString();
								String status = null;
								// Only the exact status string "ok" counts as sent; null, any
								// other string or an exception all give -1.
								status = DaoManager.getInstance().sendFeedback(userInfo);
								if(status != null && status.equals("ok")){
									mailsend = true;
								}
							} catch (Exception e) {
								Log.e(TAG, e.getMessage(), e);
								return -1;
							}
							if (mailsend) {
								return 1;
							} else {
								return -1;
							}
						}
						private void showResult(final Integer result){
							if (result.intValue() == 1) {
								sendButton.setEnabled(false);
								showMessage(getString(R.string.feedback_mail_sent));
							} else {
								showMessage(getString(R.string.feedback_error_sending_mail));
							}
						}
					}).execute(new Void[]{});
				}
			}
		});
	}	
	
	@Override
	protected void onResume() {
		InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any soft keyboard for the window holding the text area each time the screen comes
		// to the front; textArea is already set because onCreate runs first.
		keyboard.hideSoftInputFromWindow(textArea.getApplicationWindowToken(),0);
		super.onResume();
	}

	private void showMessage(String message) {
		messageView.setText(message);
		textArea.setVisibility(View.GONE);
		messageView.setVisibility(View.VISIBLE);
		// The message stays for 5000 ms, then restoreFormRunnable clears the text, swaps the views
		// back and re-enables the button.
		messageView.postDelayed(restoreFormRunnable, 5000);
	}
	
	/**
	 * Posted on messageView by showMessage, it undoes both the view swap and the dimming done in
	 * the click handler.
	 */
	private Runnable restoreFormRunnable = new Runnable() {

		@Override
		public void run() {
			textArea.setText("");
			textArea.setVisibility(View.VISIBLE);
			messageView.setVisibility(View.GONE);

			sendButton.setEnabled(true);
			sendButton.getBackground().setAlpha(255);
		}
	};

	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
	        case android.R.id.home:
	            // app icon in action bar clicked; go home
	        	AnalyticsTracker.trackEvent(TrackingEvent.ZIGGOLOGO);
	            finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	protected void onDestroy() {
		// This pairs with the addListener call in onCreate, so the state manager stops delivering
		// events to this finished screen.
		PrirotorEPGApp.getStateManager().removeListener(this);
		super.onDestroy();
	}
	
	@Override
	public final void onActivityEvent(final StateEvent se, final int eventType) {
		if (eventType == 25
				&& se.getActivityName().equalsIgnoreCase(FeedbackActivity.class.getName())) {
			finish();
		}
	}
	
}
