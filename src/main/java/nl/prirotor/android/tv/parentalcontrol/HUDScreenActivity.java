package nl.prirotor.android.tv.parentalcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import nl.prirotor.android.tv.R;

/**
 * Full screen overlay that explains the parental control code. A tap anywhere continues to the
 * parental control settings, where the code is set, and closes the overlay.
 */
public class HUDScreenActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hud_screen_layout);
		findViewById(R.id.hud_screen).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, ParentalControlDialogActivity.class));
		finish();
	}
}
