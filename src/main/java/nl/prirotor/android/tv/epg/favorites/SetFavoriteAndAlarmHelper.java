/*
 * Binds the favorite and alarm controls of a program screen to stored data and schedules the
 * program's alarms. One of the two initView overloads must run first: it captures the views and
 * program, then setViewDetails looks up the program's series, loads the toggle states, and either
 * dims the controls for an ended program or enables them. Clicks and spinner changes then go
 * through onClick, which restyles the section and, when saveImidiatly is true, persists at once
 * through toggleAlarm or setFavorite; otherwise the owner calls those two later. Both write
 * through the data manager and finish with an analytics event.
 */
package nl.prirotor.android.tv.epg.favorites;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.Series;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

/**
 * The Class SetFavoriteAndAlarmHelper.
 */
public class SetFavoriteAndAlarmHelper implements View.OnClickListener {

    /** The Constant TAG. */
    private static final String TAG = SetFavoriteAndAlarmActivity.class.getSimpleName();

    /** The selected program. */
    private Program selectedProgram;

    /** The series. */
    private Series series = null;

    /** The context. */
    private Context mContext;

    /** The series program. */
    private List<Program> seriesProgram;

    /**
     * Holds the dim effect built in setViewDetails, applied to the sections once the program has
     * ended.
     */
    private AlphaAnimation alpha;
    /**
     * True when the alarm applies to the whole series, false for this broadcast only; toggleAlarm
     * and the analytics payload both branch on it.
     */
    private boolean setAlarmForSerie = true;
    /**
     * Resource used as the background of an unchecked section; the view-based initView switches it
     * to black.
     */
    private int inactiveColorCode = R.color.grey_46;

    private RelativeLayout alarmLayout;
    private RelativeLayout favLayout;
    private ToggleButton favButton;
    private ToggleButton alarmButton;

    private ImageView programCheckMarkImage;
    private ImageView serieCheckMarkImage;
    private RelativeLayout programCheckMarkLayout;
    private RelativeLayout serieCheckMarkLayout;
    private LinearLayout alarmMoreOptionLayout;
    private Spinner alarmDurationSpinner;
    private LinearLayout alarmSpinnerLayout;

    /**
     * When true each change is persisted as it happens; when false, changes stay in the controls
     * until the owner calls toggleAlarm and setFavorite.
     */
    private boolean saveImidiatly = true;

    /**
     * Activity variant: finds the controls by the activity layout ids and then fills them; the
     * caller decides whether changes are saved at once.
     */
    protected void initView(Program selectedProgram, Activity activity, boolean saveImidiatly) {

        this.saveImidiatly = saveImidiatly;
        this.selectedProgram = selectedProgram;
        mContext = activity;

        alarmLayout = (RelativeLayout) activity.findViewById(R.id.rellayout_favalarm_alarmsection_layout);
        favLayout = (RelativeLayout) activity.findViewById(R.id.rellayout_favalarm_favsection_layout);
        favButton = (ToggleButton) activity.findViewById(R.id.program_toggle_fav);
        alarmButton = (ToggleButton) activity.findViewById(R.id.program_toggle_alarm);

        programCheckMarkImage = (ImageView) activity.findViewById(R.id.program_checkmark);
        serieCheckMarkImage = (ImageView) activity.findViewById(R.id.serie_checkmark);
        programCheckMarkLayout = (RelativeLayout) activity.findViewById(R.id.program_item_layout);
        programCheckMarkLayout.setOnClickListener(this);
        serieCheckMarkLayout = (RelativeLayout) activity.findViewById(R.id.serie_item_layout);
        alarmMoreOptionLayout = (LinearLayout) activity.findViewById(R.id.alarm_more_option);

        alarmDurationSpinner = (Spinner) activity.findViewById(R.id.alarm_spinner);

        alarmSpinnerLayout = (LinearLayout) activity.findViewById(R.id.alarm_spinner_layout);

        setViewDetails();

    }

    /**
     * View variant for an embedded layout: uses other ids for the two sections, a black inactive
     * background, and leaves saveImidiatly at its current value, which is true unless the other
     * overload set it.
     */
    protected void initView(Program selectedProgram, View view, Context context) {
        inactiveColorCode = R.color.black;
        this.selectedProgram = selectedProgram;
        mContext = context;

        alarmLayout = (RelativeLayout) view.findViewById(R.id.alarm_layout);
        favLayout = (RelativeLayout) view.findViewById(R.id.fav_layout);
        favButton = (ToggleButton) view.findViewById(R.id.program_toggle_fav);
        alarmButton = (ToggleButton) view.findViewById(R.id.program_toggle_alarm);

        programCheckMarkImage = (ImageView) view.findViewById(R.id.program_checkmark);
        serieCheckMarkImage = (ImageView) view.findViewById(R.id.serie_checkmark);
        programCheckMarkLayout = (RelativeLayout) view.findViewById(R.id.program_item_layout);
        programCheckMarkLayout.setOnClickListener(this);
        serieCheckMarkLayout = (RelativeLayout) view.findViewById(R.id.serie_item_layout);
        alarmMoreOptionLayout = (LinearLayout) view.findViewById(R.id.alarm_more_option);

        alarmDurationSpinner = (Spinner) view.findViewById(R.id.alarm_spinner);
        alarmSpinnerLayout = (LinearLayout) view.findViewById(R.id.alarm_spinner_layout);

        setViewDetails();

    }

    /**
     * Sets the view details.
     * 
     * 
     */
    private void setViewDetails() {

        // A zero-length animation from 0.5 to 0.5 alpha with fill-after keeps any view it runs on
        // at half opacity until clearAnimation is called.
        alpha = new AlphaAnimation(0.5F, 0.5F);
        alpha.setDuration(0);
        alpha.setFillAfter(true);

        serieCheckMarkLayout.setOnClickListener(this);

        favButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);

        // The series is looked up by the key of the program's own series reference; whether this
        // returns null decides every series branch here and in toggleAlarm and setFavorite.
        series = PrirotorDataManagerFactory.getInstance().getSeriesById(selectedProgram.getSeries().getSeriesKey());

        if (series != null) {

            // Replaces the program's series reference with the stored one, so later reads through
            // getSeries see its saved flags.
            selectedProgram.setSeries(series);
            serieCheckMarkLayout.setVisibility(View.VISIBLE);
            setAlarmForSerie = true;
            // With a series, the favorite shown is the series favorite rather than the program's
            // own.
            favButton.setChecked(selectedProgram.getSeries().getFavorite());
            // The returned list is used at once and is replaced when the listener's onDataLoad
            // delivers a result; onError keeps whatever list is current.
            seriesProgram = PrirotorDataManagerFactory.getInstance().getOneWeekSeriesProgram(selectedProgram,
                    series.getSeriesKey(), new DataLoadListener() {

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onDataLoad(List<? extends PrirotorEntity> result) {

                            seriesProgram = (List<Program>) result;
                        }

                        @Override
                        public void onError(Exception exception) {
                        }
                    });

        } else {

            favButton.setChecked(selectedProgram.getFavorite());
            // Without a series the list holds just this program, so the calls that act on
            // seriesProgram still cover it.
            seriesProgram = new ArrayList<Program>();
            seriesProgram.add(selectedProgram);
            serieCheckMarkLayout.setVisibility(View.GONE);
            setAlarmForSerie = false;
        }

        // Must follow the series lookup because checkAlarmForProgram reads series; it also sets
        // the check marks and the spinner position.
        alarmButton.setChecked(checkAlarmForProgram());
        alarmDurationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Captured after checkAlarmForProgram has set the position, so a selection callback
            // that reports the position already shown is ignored and opening the screen saves
            // nothing.
            private int lastPos = alarmDurationSpinner.getSelectedItemPosition();

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Only a real change of lead time is acted on; with saving deferred, the new
                // position is still read later by getSelectedAlarmDuration.
                if (pos == lastPos) {
                    return;
                }
                lastPos = pos;

                if (saveImidiatly) {
                    toggleAlarm(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // DO NOTHING
            }

        });

        // Restyles both sections from the toggle states just loaded.
        updateAlarmLayout();
        updateFavLayout();

        // Disable and dim the controls if the program has already ended.
        if (System.currentTimeMillis() > selectedProgram.getEndDateTimeObj().getTime()) {

            // The dimming and disabling run 500 ms later, posted on the alarm layout.
            alarmLayout.postDelayed(new Runnable() {

                @Override
                public void run() {

                    alarmLayout.startAnimation(alpha);
                    favLayout.startAnimation(alpha);
                    programCheckMarkLayout.startAnimation(alpha);
                    serieCheckMarkLayout.startAnimation(alpha);
                    alarmSpinnerLayout.startAnimation(alpha);
                    favButton.setEnabled(false);
                    // Both toggles get grey text and a background alpha of 100 out of 255, on top
                    // of the half-opacity animation on their sections.
                    favButton.setTextColor(Color.parseColor("#b8b8b8"));
                    favButton.getBackground().setAlpha(100);
                    alarmButton.setEnabled(false);
                    alarmButton.setTextColor(Color.parseColor("#b8b8b8"));
                    alarmButton.getBackground().setAlpha(100);
                    alarmLayout.setEnabled(false);
                    favLayout.setEnabled(false);
                    alarmMoreOptionLayout.setEnabled(false);
                    alarmDurationSpinner.setEnabled(false);
                    serieCheckMarkLayout.setEnabled(false);
                    programCheckMarkLayout.setEnabled(false);

                }
            }, 500);

        } else {

            // A program that has not ended undoes every part of the ended state explicitly: full
            // alpha, white text, cleared animations and enabled controls.
            favButton.setEnabled(true);
            favButton.setTextColor(Color.WHITE);
            favButton.getBackground().setAlpha(255);
            alarmButton.setEnabled(true);
            alarmButton.setTextColor(Color.WHITE);
            alarmButton.getBackground().setAlpha(255);

            alarmLayout.clearAnimation();
            favLayout.clearAnimation();
            programCheckMarkLayout.clearAnimation();
            serieCheckMarkLayout.clearAnimation();
            alarmSpinnerLayout.clearAnimation();

            alarmLayout.setEnabled(true);
            favLayout.setEnabled(true);
            alarmMoreOptionLayout.setEnabled(true);
            alarmDurationSpinner.setEnabled(true);
            serieCheckMarkLayout.setEnabled(true);
            programCheckMarkLayout.setEnabled(true);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // A ToggleButton flips its checked state before calling its click listener, so isChecked
        // in the called methods already gives the new value.
        if (v.getId() == favButton.getId()) {

            updateFavLayout();

            if (saveImidiatly) {

                setFavorite();
            }

            // Other screens are told of the change whether or not it has been saved yet.
            PrirotorEPGApp.getPrirotorTVStateChangeManager().programAlarmOrFavChange();

        } else if (v.getId() == alarmButton.getId()) {

            updateAlarmLayout();

            if (saveImidiatly) {
                toggleAlarm(false);
            }

            PrirotorEPGApp.getPrirotorTVStateChangeManager().programAlarmOrFavChange();
        }

        else if (v.getId() == serieCheckMarkLayout.getId()) {

            // Choosing the series scope swaps the check marks; with immediate saving, the current
            // alarm is rewritten at series level.
            programCheckMarkImage.setVisibility(View.INVISIBLE);
            serieCheckMarkImage.setVisibility(View.VISIBLE);

            if (!setAlarmForSerie) {
                setAlarmForSerie = true;
            }

            if (saveImidiatly) {
                toggleAlarm(false);
            }

        } else if (v.getId() == programCheckMarkLayout.getId()) {

            // Choosing this broadcast only swaps the check marks back; with immediate saving, the
            // alarm moves to program level.
            serieCheckMarkImage.setVisibility(View.INVISIBLE);
            programCheckMarkImage.setVisibility(View.VISIBLE);

            if (setAlarmForSerie) {
                setAlarmForSerie = false;
            }

            if (saveImidiatly) {
                toggleAlarm(false);
            }
        }
    }

    /**
     * Sends COMSCORE event
     */
    private void sendComscoreEvent() {

        // Builds a flag map: favorite and alarm as "1" or "0", and, only while the alarm is on,
        // the scope pair and the lead time in minutes.
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("zg_fav,", favButton.isChecked() ? "1" : "0");
        para.put("zg_alarm,", alarmButton.isChecked() ? "1" : "0");

        if (alarmButton.isChecked()) {
            // The two scope keys are opposites: series scope gives "0" and "1", a single broadcast
            // gives "1" and "0".
            para.put("zg_deze_uitzend,", setAlarmForSerie ? "0" : "1");
            para.put("zg_alle_uitzend,,", setAlarmForSerie ? "1" : "0");

            if (alarmButton.isChecked()) {

                // Positions 0, 1 and 2 give 5, 10 and 20 minutes, as in getSelectedAlarmDuration;
                // any other position adds no lead-time key.
                if (alarmDurationSpinner.getSelectedItemPosition() == 0) {

                    para.put("zg_vr_aanv,", "5");
                } else if (alarmDurationSpinner.getSelectedItemPosition() == 1) {

                    para.put("zg_vr_aanv,", "10");
                } else if (alarmDurationSpinner.getSelectedItemPosition() == 2) {
                    para.put("zg_vr_aanv,", "20");
                }
            }

        }

        AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_SAVE_FAVORIET, para, AnalyticsEventCategory.UI_CATEGORY,
                AnalyticsEventAction.TVGIDS_SAVE_FAVORIET);
    }

    /**
     * Check alarm for program.
     */
    protected boolean checkAlarmForProgram() {

        // A series alarm takes precedence over a program alarm; a duration still at -1 afterwards
        // means neither is set.
        boolean isAlarmSet = false;
        int alarmDuration = -1;
        if (series != null && series.getAlarm()) {
            isAlarmSet = true;
            // setAlarmForSerie is left as setViewDetails set it, which is true whenever a series
            // exists, so the series check mark matches the scope.
            serieCheckMarkImage.setVisibility(View.VISIBLE);
            programCheckMarkImage.setVisibility(View.INVISIBLE);
            alarmDuration = series.getAlarmTimeInnterval();
        } else if (selectedProgram.getAlarm()) {
            isAlarmSet = true;
            setAlarmForSerie = false;
            alarmDuration = selectedProgram.getAlarmTimeInnterval();
            serieCheckMarkImage.setVisibility(View.INVISIBLE);
            programCheckMarkImage.setVisibility(View.VISIBLE);
        }

        // With no alarm the spinner still starts at position 1, which is 10 minutes, ready for
        // when the alarm is switched on.
        if (alarmDuration == -1) {
            alarmDurationSpinner.setSelection(1);
        }

        if (isAlarmSet) {
            alarmMoreOptionLayout.setVisibility(View.VISIBLE);
            // Stored minutes map back to positions, 5 to 0, 10 to 1 and 20 to 2; any other value,
            // for example 15, falls back to position 1.
            if (alarmDuration == 5) {
                alarmDurationSpinner.setSelection(0);
            } else if (alarmDuration == 10) {
                alarmDurationSpinner.setSelection(1);
            } else if (alarmDuration == 20) {
                alarmDurationSpinner.setSelection(2);
            } else {
                alarmDurationSpinner.setSelection(1);
            }
        } else {
            alarmMoreOptionLayout.setVisibility(View.GONE);
        }
        return isAlarmSet;

    }

    /**
     * Sets the favorite.
     */
    protected void setFavorite() {

        // Feedback comes first: a toast when the item is now a favorite, an analytics event when
        // it was removed.
        toggleFavorite();

        // Save the topic favorite or not.
        try {

            // A program with a series stores the favorite on the series only; otherwise the flag
            // goes on the program itself.
            if (series != null) {

                series.setFavorite(favButton.isChecked());
                PrirotorDataManagerFactory.getInstance().saveOrUpdate(series);

            } else {

                selectedProgram.setFavorite(favButton.isChecked());
                PrirotorDataManagerFactory.getInstance().update(selectedProgram);
            }

        } catch (Exception e) {

            // A failed save is only logged; the change notification and analytics event below
            // still go out.
            Log.e("ProgramDetails", e.getMessage());
        }

        PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_PROGRAM_FAVORITE_CHANGED);

        sendComscoreEvent();
    }

    /**
     * Toggle favorite.
     */
    private void toggleFavorite() {

        if (favButton.isChecked()) {

            Toast.makeText(mContext, mContext.getResources().getString(R.string.lbl_programasfavorite),
                    Toast.LENGTH_LONG).show();
        } else {

            AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_DELETE_FAVORIET, AnalyticsEventCategory.UI_CATEGORY,
                    AnalyticsEventAction.TVGIDS_DELETE_FAVORIET, null);
        }

    }

    /**
     * Icon and title views are found through mContext cast to an Activity, not through the view
     * passed to initView.
     */
    private void updateAlarmLayout() {

        if (alarmButton.isChecked()) {
            alarmMoreOptionLayout.setVisibility(View.VISIBLE);
            // A checked section gets the light gradient, the active icon and a black title; an
            // unchecked one gets inactiveColorCode, the inactive icon and a white title.
            alarmLayout.setBackgroundResource(R.drawable.gradient_light_grey);
            ((ImageView) ((Activity) mContext).findViewById(R.id.alarm_icon)).setImageResource(R.drawable.alarm_active);
            ((TextView) ((Activity) mContext).findViewById(R.id.alarm_title)).setTextColor(mContext.getResources()
                    .getColor(R.color.black));

        } else {
            alarmMoreOptionLayout.setVisibility(View.GONE);
            alarmLayout.setBackgroundResource((inactiveColorCode));
            ((ImageView) ((Activity) mContext).findViewById(R.id.alarm_icon))
                    .setImageResource(R.drawable.alarm_inactive);
            ((TextView) ((Activity) mContext).findViewById(R.id.alarm_title)).setTextColor(mContext.getResources()
                    .getColor(R.color.white));
        }
    }

    private void updateFavLayout() {

        if (favButton.isChecked()) {
            favLayout.setBackgroundResource(R.drawable.gradient_light_grey);
            ((ImageView) ((Activity) mContext).findViewById(R.id.fav_icon)).setImageResource(R.drawable.fav_active);
            ((TextView) ((Activity) mContext).findViewById(R.id.fav_title)).setTextColor(mContext.getResources()
                    .getColor(R.color.black));

        } else {
            favLayout.setBackgroundResource(inactiveColorCode);
            ((ImageView) ((Activity) mContext).findViewById(R.id.fav_icon))
                    .setImageResource(R.drawable.fav_inactive);
            ((TextView) ((Activity) mContext).findViewById(R.id.fav_title)).setTextColor(mContext.getResources()
                    .getColor(R.color.white));
        }

    }

    /**
     * Maps spinner position 0, 1 or 2 to 5, 10 or 20 minutes; any other position, such as -1 when
     * nothing is selected, gives 0.
     */
    private int getSelectedAlarmDuration() {

        int alarmDurationMin = 0;

        if (alarmDurationSpinner.getSelectedItemPosition() == 0) {

            alarmDurationMin = 5;
        } else if (alarmDurationSpinner.getSelectedItemPosition() == 1) {

            alarmDurationMin = 10;
        } else if (alarmDurationSpinner.getSelectedItemPosition() == 2) {
            alarmDurationMin = 20;
        }
        return alarmDurationMin;

    }

    /**
     * Persists the alarm at one level and then schedules or cancels it; a storage failure is only
     * logged, and scheduling still proceeds.
     */
    protected void toggleAlarm(boolean isFromDialog) {

        try {
            // Series scope: the series gets the flag and the lead time, 0 when off, and any
            // program-level alarm is cleared so only one level holds it; for example, switching on
            // at position 2 stores 20 minutes on the series.
            if (setAlarmForSerie && series != null) {
                series.setAlarm(alarmButton.isChecked());
                series.setAlarmTimeInnterval(alarmButton.isChecked() ? getSelectedAlarmDuration() : 0);
                PrirotorDataManagerFactory.getInstance().saveOrUpdate(series);
                if (selectedProgram.getAlarm()) {
                    selectedProgram.setAlarm(false);
                    selectedProgram.setAlarmTimeInnterval(0);
                    PrirotorDataManagerFactory.getInstance().update(selectedProgram);
                }
            } else {
                // Program scope: an existing series alarm is switched off first, keeping its
                // stored interval, then the program gets the flag and the lead time.
                if (series != null && series.getAlarm()) {
                    series.setAlarm(false);
                    PrirotorDataManagerFactory.getInstance().saveOrUpdate(series);
                }
                selectedProgram.setAlarm(alarmButton.isChecked());
                selectedProgram.setAlarmTimeInnterval(alarmButton.isChecked() ? getSelectedAlarmDuration() : 0);
                PrirotorDataManagerFactory.getInstance().update(selectedProgram);
            }

        } catch (Exception exception) {

            Log.e(TAG, "Unable to set alarm for series or selected program");
        }

        // Check if the alarm is set or not.
        if (alarmButton.isChecked()) {

            // For one broadcast, alarms for the whole week list are cancelled first, so only this
            // program stays scheduled.
            if (!setAlarmForSerie) {
                AppUtils.setAlarmOff(seriesProgram);
                AppUtils.setAlarmOn(selectedProgram, getSelectedAlarmDuration());
            } else {
                /**
                 * Now add alarm for the one week more programs
                 */
                if (seriesProgram.size() != 0) {
                    // Falls back to scheduling the single program when the week list is empty.
                    AppUtils.setAlarmOn(seriesProgram, getSelectedAlarmDuration());
                } else {
                    AppUtils.setAlarmOn(selectedProgram, getSelectedAlarmDuration());
                }
            }
            // Whenever the alarm is on and a series exists, the series option is made visible.
            if (series != null) {
                serieCheckMarkLayout.setVisibility(View.VISIBLE);
            }
            alarmMoreOptionLayout.setVisibility(View.VISIBLE);
        } else {

            alarmMoreOptionLayout.setVisibility(View.GONE);
            // Switching off cancels both the week list and the program, whichever scope was
            // chosen.
            AppUtils.setAlarmOff(seriesProgram);
            AppUtils.setAlarmOff(selectedProgram);
        }

        // Send comscore event
        sendComscoreEvent();

    }

}
