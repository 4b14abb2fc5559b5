package nl.prirotor.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Custom dialog for showing a dialog, called with a title, message and
 * positive button.
 *
 */
public class CustomDialogFragment extends DialogFragment {
	/**
	 * Listener passed in when the dialog is created
	 */
	private RetryListener retryListener;

	/**
	 * The listener is held in a field rather than in the arguments Bundle, so only the three
	 * strings survive fragment recreation.
	 */
	private static CustomDialogFragment newInstance (
			RetryListener retryListener,
			String title,
			String message,
			String positiveButton) {
		final CustomDialogFragment frag = new CustomDialogFragment();
		frag.retryListener = retryListener;
		Bundle args = new Bundle();
		// The key "text" carries the title. onCreateDialog reads these same three keys.
		args.putString("text", title);
		args.putString("message", message);
		args.putString("positiveButton", positiveButton);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstance) {
		//Get the info from the arguments and show it in an alertdialog
		String text = getArguments().getString("text");
		String message = getArguments().getString("message");
		String positiveButton = getArguments().getString("positiveButton");

		return new AlertDialog.Builder(getActivity())
		 .setTitle(text)
		 .setMessage(message)
		 .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				RetryListener listener = CustomDialogFragment.this.retryListener;
			}
		}).create();
	}
}
