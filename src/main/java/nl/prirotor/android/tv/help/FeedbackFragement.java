/*
 * A feedback form: the user types text and presses send. Non-empty text dims and disables the
 * button and is sent through the data manager on a background task, where an exact "ok" reply
 * counts as success. Either result replaces the text area with a message for 5000 ms. The reset
 * runnable then clears the text, shows the area again and re-enables the button at full opacity.
 */
package nl.prirotor.android.tv.help;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import nl.prirotor.android.base.BaseFragment;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.analytics.AnalyticsEventLabel;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

public class FeedbackFragement extends BaseFragment {

	private TextView textArea;
	private Button buttonVerstuur;
	private TextView feedbackMessage;
	/**
	 * Posted 5000 ms after every result message; it returns the form to its editable state.
	 */
	private Runnable resetTextAreaHandler = new Runnable() {

		@Override
		public void run() {
			FeedbackFragement.this.textArea.setText("");
			FeedbackFragement.this.textArea.setVisibility(View.VISIBLE);
			feedbackMessage.setVisibility(View.GONE);
			FeedbackFragement.this.buttonVerstuur.setEnabled(true);
			// Alpha 255 undoes the 100 set when the send started.
			FeedbackFragement.this.buttonVerstuur.getBackground().setAlpha(255);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.feedback, container, false);
		if (PrirotorEPGApp.isTablet())
			getActivity().setTitle(getResources().getString(R.string.Help_lbl));
		else
			getActivity().setTitle(
					getResources().getString(R.string.feedback_from_menu_label));
		setupFeedback(v);
		return v;
	}

	private void setupFeedback(View v) {
		TextView title = (TextView) v.findViewById(R.id.feedback_title);
		// The title and the right-hand text are both built from HTML, and their links are made
		// tappable.
		title.setText(Html.fromHtml(getString(R.string.feedback_title)));
		title.setMovementMethod(LinkMovementMethod.getInstance());

		TextView rightText = (TextView) v
				.findViewById(R.id.feedback_right_text);
		rightText.setText(Html.fromHtml(getString(R.string.feedback_right_text)));
		rightText.setMovementMethod(LinkMovementMethod.getInstance());

		textArea = (TextView) v.findViewById(R.id.feedback_textarea);
		feedbackMessage = (TextView) v.findViewById(R.id.feedback_message);

		buttonVerstuur = (Button) v.findViewById(R.id.feedback_button_verstuur);

		buttonVerstuur.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The send event is logged on every press, including presses with empty text.
				AppUtils.publishStaticsInfo(ComScoreEvent.MEER_SEND_FEEDBACK,
						AnalyticsEventCategory.UI_CATEGORY,
						AnalyticsEventAction.SEND_MORE,
						AnalyticsEventLabel.FEEDBACK);
				// Empty text sends nothing and leaves the button enabled.
				if (FeedbackFragement.this.textArea.getText().toString() == null
						|| FeedbackFragement
								.this.textArea.getText().toString().equals("")) {
					// No feedback text entered, nothing to send
				} else {
					// The button is disabled before the task starts, so a second press cannot
					// start a second send while one is in flight.
					FeedbackFragement.this.buttonVerstuur.setEnabled(false);
					FeedbackFragement.this.buttonVerstuur.getBackground().setAlpha(100);
					new AsyncTask<Void, Void, Integer>() {
						@Override
						protected Integer doInBackground(Void... params) {
							try {
								String feedbackText = FeedbackFragement.this.textArea
										.getText().toString();
								String response = PrirotorDataManagerFactory
										.getInstance().sendFeedback(
												feedbackText);
								// Only a reply equal to "ok" gives 1; a null reply, any other
								// text, or an exception all give -1.
								if (response != null
										&& response.equals("ok")) {
									return 1;
								}
							} catch (Exception e) {
								return -1;
							}
							return -1;
						}

						@Override
						protected void onPostExecute(Integer result) {
							// A screen left before the answer shows nothing. On success the button
							// stays disabled until the reset runnable re-enables it.
							if (getActivity() == null) {
								return;
							}
							// On -1 the button, disabled at send time, also stays disabled until
							// the reset runnable runs.
							if (result == 1) {
								FeedbackFragement.this.buttonVerstuur
										.setEnabled(false);
								showResultMessage(getString(R.string.feedback_mail_sent));
							} else {
								showResultMessage(getString(R.string.feedback_error_sending_mail));
							}
						}
					}.execute();
				}
			}
		});
	}

	private void showResultMessage(String message) {
		feedbackMessage.setText(message);
		textArea.setVisibility(View.GONE);
		feedbackMessage.setVisibility(View.VISIBLE);
		// Each result posts its own reset 5000 ms later on the message view.
		feedbackMessage.postDelayed(resetTextAreaHandler, 5000);
	}
}
