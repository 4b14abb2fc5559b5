package nl.prirotor.android.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Busy indicator shown while data loads: a spinning wheel on a transparent window, with the
 * message below it when one is given. It cannot be cancelled by the user; the caller dismisses it.
 */
public class PrirotorProgressDialog extends Dialog {

	public PrirotorProgressDialog(Context context) {
		super(context);
	}

	/**
	 * Creates and shows the dialog. An empty title or message leaves that part out, so
	 * show(context, "", "") gives only the wheel.
	 */
	public static PrirotorProgressDialog show(Context context, CharSequence title, CharSequence message) {
		PrirotorProgressDialog dialog = new PrirotorProgressDialog(context);
		if (TextUtils.isEmpty(title)) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			dialog.setTitle(title);
		}

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		content.addView(new ProgressBar(context));

		TextView messageView = new TextView(context);
		messageView.setText(message);
		messageView.setTextColor(Color.WHITE);
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		content.addView(messageView);

		dialog.setContentView(content);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
