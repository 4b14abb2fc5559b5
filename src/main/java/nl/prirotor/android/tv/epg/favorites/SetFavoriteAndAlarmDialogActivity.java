/*
 * Shows the same favorite and alarm controls as a dialog-style activity for the program in the
 * intent extra "program", but with immediate saving off. Toggles only change the controls until
 * Save is pressed; Cancel, or any other click routed here, just closes.
 */
package nl.prirotor.android.tv.epg.favorites;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Program;

/**
 * The Class SetFavoriteAndAlarmDialogActivity.
 */
public class SetFavoriteAndAlarmDialogActivity extends Activity implements View.OnClickListener {

    /**
     * The fav alarm class.
     */
    private SetFavoriteAndAlarmHelper favAlarmClass;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_favorite_and_alarm_layout);

        Program prog = (Program) getIntent().getSerializableExtra("program");

        Button cancelBttn = (Button) findViewById(R.id.fav_alarm_cancel_button);
        Button saveBttn = (Button) findViewById(R.id.fav_alarm_save_button);

        String title = prog.getTitle();

        // Long titles are cut to 18 characters plus an ellipsis, so a 25-character title becomes
        // 21 characters; a null title reaches setTitle unchanged.
        if (title != null && title.length() > 18) {

            title = title.substring(0, 18) + "...";
        }

        setTitle(title);

        cancelBttn.setOnClickListener(this);
        saveBttn.setOnClickListener(this);

        favAlarmClass = new SetFavoriteAndAlarmHelper();
        favAlarmClass.initView(prog, this, false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.fav_alarm_save_button) {

            // The alarm is written before the favorite, and both read the controls as the user
            // left them, since nothing was stored while toggling.
            favAlarmClass.toggleAlarm(true);
            favAlarmClass.setFavorite();
        }

        finish();

    }

}
