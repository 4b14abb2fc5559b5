package nl.prirotor.android.tv.parentalcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.utils.AppUtils;

/**
 * Entry of the parental control code. The extras choose the flow:
 * <ul>
 * <li>"comparecode": the code is checked with the server, then the age setting screen opens with
 * it;</li>
 * <li>"changecode": the current code, then a new code twice; the new code is sent with the age
 * limit of "userage";</li>
 * <li>otherwise: a new code twice.</li>
 * </ul>
 * Every flow that ends well returns RESULT_OK with the code in the "pincode" extra.
 */
public class ParentalControlCodeActivity extends Activity implements View.OnClickListener {

	private static final int STEP_CURRENT_CODE = 0;
	private static final int STEP_NEW_CODE = 1;
	private static final int STEP_CONFIRM_CODE = 2;

	private boolean compareCode;
	private boolean changeCode;
	private int userAge;
	private int step;
	private String currentCode;
	private String newCode;

	private TextView instruction;
	private EditText codeInput;
	private TextView errorText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parental_code_layout);

		Bundle extras = getIntent().getExtras();
		compareCode = extras.getBoolean("comparecode");
		changeCode = extras.getBoolean("changecode");
		userAge = extras.getInt("userage");

		instruction = (TextView) findViewById(R.id.parental_code_instruction);
		codeInput = (EditText) findViewById(R.id.parental_code_input);
		errorText = (TextView) findViewById(R.id.parental_code_error);
		Button okButton = (Button) findViewById(R.id.parental_code_ok);
		okButton.setOnClickListener(this);

		// Checking or changing a code starts with the current code; a new code starts right away.
		showStep(compareCode || changeCode ? STEP_CURRENT_CODE : STEP_NEW_CODE);
	}

	private void showStep(int step) {
		this.step = step;
		switch (step) {
			case STEP_CURRENT_CODE:
				instruction.setText(R.string.parental_code_enter_current);
				break;
			case STEP_NEW_CODE:
				instruction.setText(R.string.parental_code_enter_new);
				break;
			default:
				instruction.setText(R.string.parental_code_confirm_new);
				break;
		}
		codeInput.setText("");
	}

	@Override
	public void onClick(View v) {
		String code = codeInput.getText().toString();
		// An empty entry is ignored.
		if (code.length() == 0) {
			return;
		}
		errorText.setVisibility(View.GONE);
		switch (step) {
			case STEP_CURRENT_CODE:
				currentCode = code;
				if (compareCode) {
					verifyCode(code);
				} else {
					showStep(STEP_NEW_CODE);
				}
				break;
			case STEP_NEW_CODE:
				newCode = code;
				showStep(STEP_CONFIRM_CODE);
				break;
			default:
				if (code.equals(newCode)) {
					if (changeCode) {
						changeCode();
					} else {
						finishWithCode(newCode);
					}
				} else {
					// The new code is asked for again from the start.
					errorText.setText(R.string.parental_code_mismatch);
					errorText.setVisibility(View.VISIBLE);
					showStep(STEP_NEW_CODE);
				}
				break;
		}
	}

	/**
	 * A correct code opens the age setting screen with it and is kept in the app state.
	 */
	private void verifyCode(final String code) {
		HttpRequests.verifyPinCode(this, code, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().setPincode(code);
				PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(
						PrirotorTVStateChangeManager.EVENT_PINCODE_CORRECT);
				Intent intent = new Intent(ParentalControlCodeActivity.this, SettingAgeActivity.class);
				intent.putExtra("sequritycode", code);
				startActivity(intent);
				finishWithCode(code);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				errorText.setText(R.string.parental_code_incorrect);
				errorText.setVisibility(View.VISIBLE);
				showStep(STEP_CURRENT_CODE);
			}
		});
	}

	private void changeCode() {
		HttpRequests.changePinCode(this, newCode, userAge, currentCode, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				finishWithCode(newCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppUtils.showErrorDialog(ParentalControlCodeActivity.this, error, HttpRequests.PINCODE_URL);
				showStep(STEP_CURRENT_CODE);
			}
		});
	}

	private void finishWithCode(String code) {
		Intent data = new Intent();
		data.putExtra("pincode", code);
		setResult(Activity.RESULT_OK, data);
		finish();
		slideOut();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		slideOut();
	}

	/**
	 * On phones the screen slides out toward the bottom, as it slid in.
	 */
	private void slideOut() {
		if (!PrirotorEPGApp.isTablet()) {
			overridePendingTransition(0, R.anim.slide_out_bottom);
		}
	}
}
