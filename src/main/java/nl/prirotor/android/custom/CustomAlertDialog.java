package nl.prirotor.android.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * {@link AlertDialog.Builder} that keeps track of whether a dialog
 * built by it is currently showing.
 * Identical to {@link AlertDialog.Builder} otherwise.
 */
public class CustomAlertDialog extends AlertDialog.Builder implements DialogInterface {

	   /**
	    * Static, so every builder shares one flag; constructing any new builder resets it to false
	    * even while an earlier dialog is still up.
	    */
	   private static boolean showing = false;
	   
	   public CustomAlertDialog(Context context) {
	      super(context);
	      showing = false;
	   }
	   
	   public boolean isShowing() {
	      return showing;
	   }

	   /**
	    * The shown dialog clears the flag however it closes: a button, back or an outside touch.
	    */
	   @Override
	   public AlertDialog show() {
	      showing = true;
	      AlertDialog dialog = super.show();
	      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	         @Override
	         public void onDismiss(DialogInterface d) {
	            dismiss();
	         }
	      });
	      return dialog;
	   }

	   @Override
	   public void cancel() {
	      showing = false;
	   }

	   @Override
	   public void dismiss() {
	      showing = false;
	   }
}
