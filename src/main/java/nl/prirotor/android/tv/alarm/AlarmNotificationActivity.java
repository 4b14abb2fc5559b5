/*
 * Shows a reminder screen for one program: it loads the program named by the intent extras and
 * fills in the title, the start and end time, the minutes until start and the channel logo. When
 * app notifications are off, it also plays the default alarm tone, which a background thread stops
 * after about three seconds. Either button first cancels the pending reminder broadcast for this
 * program and deletes its key from the program-alarm preferences. Dismiss then only closes the
 * screen, while Details reaches the program details by one of three routes, depending on whether
 * Starter is on the guide tab, running elsewhere, or sent to the background. The media player is
 * released in onDestroy.
 */
package nl.prirotor.android.tv.alarm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import nl.prirotor.android.PrirotorSplashScreen;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.channelpref.ChannelPreferencesActivity;
import nl.prirotor.android.tv.diagnosis.DiagActivity;
import nl.prirotor.android.tv.epg.ProgramDetailsActivity;
import nl.prirotor.android.tv.epg.TvGidsFragment;
import nl.prirotor.android.tv.faq.FaqActivity;
import nl.prirotor.android.tv.help.AboutActivity;
import nl.prirotor.android.tv.help.FeedbackActivity;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.signupflow.AccountDetailsActivity;
import nl.prirotor.android.tv.signupflow.PreLoginActivity;
import nl.prirotor.android.utils.Debug;
import nl.prirotor.android.utils.ImageLoader;

public class AlarmNotificationActivity extends Activity implements View.OnClickListener {
    /**
     * Total time the stop thread waits before silencing the tone; in steps of THREAD_SLEEPTIME
     * this is 30 sleeps of 100 ms.
     */
    private static final int THREAD_WAITING_TIME = 3000;
    private static final int THREAD_SLEEPTIME = 100;
    private Button btnDismiss;
    private Button btnProgDetail;
    private ImageLoader imageLoader;
    /**
     * Created only by playSound, so it stays null when onCreate skips the sound; released and
     * cleared in onDestroy.
     */
    private MediaPlayer mMediaPlayer;
    private String programId;
    private Program alarmProg;
    /**
     * Built with the activity so that the stop threads started by initAlrmSound can reach
     * stopAlarmSound.
     */
    private AlarmSoundHandler alarmHandler = new AlarmSoundHandler(this); 
    /**
     * Read from the "applicationNotRunning" extra in initView; when true, onClick's details path
     * skips both reuse branches and launches a fresh Starter.
     */
    private boolean isApplicationSentInBackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader must be set before initView, which uses it to show the channel logo.
        imageLoader = PrirotorEPGApp.getImageLoader();
        setContentView(R.layout.alarmnotification_layout);
        // initView looks up views, so it must run after setContentView.
        initView();
       
        // Here initAlrmSound starts a stop timer before playSound runs, and playSound starts a
        // second one once playback has begun; whichever fires first stops the tone.
        if(!PrirotorEPGApp.isNotificationOn()){
            initAlrmSound();
            playSound();
        }
    }

    @Override
    protected void onResume() {
        // The activity must call the super Activity.onResume()
        super.onResume();
    }

    @Override
    protected void onRestart() {
        // The activity must call the super Activity.onRestart()
        super.onRestart();

    }

    @Override
    protected void onDestroy() {
        // Releasing frees the player's native resources, and clearing the field makes a later
        // stopAlarmSound call do nothing.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    private void playSound() {
        try {
            // Falls back from alarm tone to notification tone to ringtone, taking the first
            // default URI that is not null.
            Uri alarmToneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

            // Fall back on the default notification if we couldn't get an alarm
            // for some reason...
            if (null == alarmToneUri) {
                alarmToneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // If that didn't work also try to fall back on the default
                // ringtone
                if (null == alarmToneUri) {
                    alarmToneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                }
            }

            mMediaPlayer = new MediaPlayer();
            // Any exception from here on, including from setDataSource or prepare, is caught below
            // and ends the method silently with no sound.
            mMediaPlayer.setDataSource(this, alarmToneUri);

            final AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

            // Sound plays only when the alarm stream volume is above zero; at zero the player
            // keeps its data source but is never prepared or started, so stopAlarmSound's
            // isPlaying check stays false.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                // Plays the tone once; a tone longer than about three seconds is cut off by the
                // stop timer.
                mMediaPlayer.setLooping(false);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                // Starts a second stop timer counted from the moment playback begins.
                initAlrmSound();
            }

        } catch (IOException ex) {

        } catch (Exception e) {

        }

    }

    private void initView() {
        // The same "alarmNotificationProgramId" and "applicationNotRunning" extras are what
        // onClick puts on the Starter and splash intents it launches.
        programId = getIntent().getExtras().getString("alarmNotificationProgramId");
        isApplicationSentInBackground = getIntent().getExtras().getBoolean("applicationNotRunning");
        btnDismiss = (Button)findViewById(R.id.alarm_prog_btn_dismiss);
        btnDismiss.setOnClickListener(this);
        btnProgDetail = (Button)findViewById(R.id.alarm_prog_btn_progdetail);
        btnProgDetail.setOnClickListener(this);
        TextView txtProgramDescription = (TextView)findViewById(R.id.alarm_prog_txt);
        TextView txtProgramTime = (TextView)findViewById(R.id.alarm_prog_txt_progtime);
        ImageView imgChannelLogo = (ImageView)findViewById(R.id.alarm_prog_imgview_channellogo);
        
        try {
            // If the lookup throws, alarmProg stays null and the block below is skipped, so the
            // layout keeps its default texts and no logo is loaded.
            alarmProg = PrirotorDataManagerFactory.getInstance().getProgramById(programId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        if(alarmProg != null){
            txtProgramDescription.setText(alarmProg.getTitle());    
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("CET"));
            // Minutes from now until the start, rounded to the nearest whole minute: a start 14
            // min 40 s away gives 880000 / 60000.0 = 14.67, rounded to 15.
            long timeToStart = Math.round((alarmProg.getStartDateTimeObj().getTime() - cal.getTimeInMillis()) / 60000.0);
            String programTime = new SimpleDateFormat("HH:mm").format(alarmProg.getStartDateTimeObj()) + " - " + new SimpleDateFormat("HH:mm").format(alarmProg.getEndDateTimeObj());
            // The same count both picks the plural form and fills the format argument, so a count
            // of 1 gets the singular text.
            String dialogTitle = getResources().getQuantityString(
                    R.plurals.favorite_begins_duration, (int)timeToStart,
                    Integer.valueOf((int)timeToStart)); 
            
            setTitle(dialogTitle);
            txtProgramTime.setText(programTime);
            // The channel is fetched again by id to get its icon URL; the placeholder shows until
            // the image loads.
            Channel channel = PrirotorDataManagerFactory.getInstance().getChannelsById(alarmProg.getChannel().getId());
            imageLoader.displayImage(channel.getIconUrl(),imgChannelLogo,R.drawable.channel_logo_placeholder);    
        }
             
    }

    @Override
    public void onClick(View v) {

        // This preferences file uses the program id as the key, and the key is removed below.
        SharedPreferences keyValues = PrirotorEPGApp.getAppContext().getSharedPreferences("programs_alarm_program_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor keyValuesEditor = keyValues.edit();
        Intent intent = new Intent(PrirotorEPGApp.getAppContext(), ProgramAlarmReceiver.class);
        // The "timer:" data URI and the action must equal those of the scheduled intent, because
        // AlarmManager.cancel matches on request code, action, data, component and categories and
        // ignores extras.
        intent.setData(Uri.parse("timer:" + programId));
        intent.setAction("nl.prirotor.android.intent.action.alarmreceiver");
        PendingIntent sender = PendingIntent.getBroadcast(PrirotorEPGApp.getAppContext(), 95865, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        // Cancelling before the button check means both Dismiss and Details end the pending
        // reminder for this program.
        am.cancel(sender);
        keyValuesEditor.remove(programId);
        // commit writes synchronously, so the key is gone before any screen launched below reads
        // the preferences.
        keyValuesEditor.commit();

        if (v.getId() == btnDismiss.getId()) { // if close button pressed
            finish();
        } else if (v.getId() == btnProgDetail.getId()) {// if details button is
                                                        // pressed
            boolean reloadTvGids = false;
            // When Starter reports -1 as its selected menu item, the outer else below opens the
            // splash screen instead.
            if (Starter.getSelectedMenuItem() != -1) {
                // First route: the guide tab is selected with sub-tab 0, the UI is running, and
                // the app was not sent to the background.
                if((Starter.getSelectedMenuItem() == PrirotorActionBarTab.TVGIDS.getTabIndex()
                    && PrirotorEPGApp.getTvgidsTabWidgetSelectedIndex() == 0 && PrirotorEPGApp.isUiRunning()) && (!isApplicationSentInBackground)) {
                    // When details for this same program are already shown, finish() is requested,
                    // but finish() only schedules the close, so the code below still runs.
                    if (PrirotorEPGApp.isProgramDetailSelected()) {
                        Program prog = PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram();
                        if (prog != null && prog.getId().equals(programId)) {
                            finish();
                        }
                    }
                    // Checks the second most recent task before the program state changes, so that
                    // an open menu screen is told to close.
                    checkTopRunningActivity();
                    // check if any of the preference menus are running and
                    // update the state to close preference menu
                    Program alarmProg = null;
                    try {
                        // This local variable shadows the field and is fetched fresh; it stays
                        // null if the lookup throws.
                        alarmProg = PrirotorDataManagerFactory.getInstance().getProgramById(programId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    PrirotorEPGApp.getPrirotorTVStateChangeManager().selectProgramFromNonTVgidsTab(alarmProg);

                    // reloadTvGids is false on every path here, so this block always runs.
                    if (!reloadTvGids) {
                        Starter starterActivity = (Starter)Starter.getInstance();
                        Fragment frag = starterActivity.getFragment(PrirotorActionBarTab.TVGIDS);
                        // Tablets show the details inside the guide fragment, while phones open
                        // ProgramDetailsActivity.
                        if (PrirotorEPGApp.isTablet()) {
                            ((TvGidsFragment)frag).showProgramDetails(alarmProg);
                        } else {
                            startActivity(new Intent(this, ProgramDetailsActivity.class));
                        }
                        // Tells the guide to scroll, once the details request has been issued.
                        PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_SCROLL_EPG);
                    }
                    finish();
                } else if(PrirotorEPGApp.isUiRunning() && (!isApplicationSentInBackground)){
                    ((Starter)Starter.getInstance()).openTabByNumber(PrirotorActionBarTab.TVGIDS);
                    // Second route: the UI is running but on another tab, so it switches to the
                    // guide tab and marks the details as selected before showing the program.
                    PrirotorEPGApp.setTvgidsTabWidgetSelectedIndex(TvGidsFragment.TV_GIDS_TAB_INDEX);
                    PrirotorEPGApp.setProgramDetailSelected(true);
                    reloadTvGids = false;
                    PrirotorEPGApp.getPrirotorTVStateChangeManager().selectProgramFromNonTVgidsTab(alarmProg);
                    // finish() here only schedules the close, so the activity can still start
                    // ProgramDetailsActivity below in this same call.
                    finish();
                    checkTopRunningActivity();
                    Starter starterActivity = (Starter)Starter.getInstance();
                    Fragment frag = starterActivity.getFragment(PrirotorActionBarTab.TVGIDS);
                    
                    if (!reloadTvGids) {
                        if (PrirotorEPGApp.isTablet()) {
                            ((TvGidsFragment)frag).showProgramDetails(alarmProg);
                        } else {
                            startActivity(new Intent(this, ProgramDetailsActivity.class));
                        }
                        PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_SCROLL_EPG);
                    }
                } else {
                    // The app was sent to the background or its UI is not running. The old Starter
                    // is finished and a fresh one is launched with the program id.
                    if(isApplicationSentInBackground && (Starter)Starter.getInstance() != null){
                        ((Starter)Starter.getInstance()).finish() ;
                    }
                    // Third route: a new Starter is launched in its own task with the program id,
                    // so that it opens the details itself; a Starter that was sent to the
                    // background is finished first.
                    Intent intentStarter = new Intent(this, Starter.class);
                    intentStarter.putExtra("fromAlarmNotification", true);
                    intentStarter.putExtra("alarmNotificationProgramId",programId);
                    intentStarter.addCategory(Intent.CATEGORY_LAUNCHER);
                    intentStarter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentStarter);
                    finish();
                    checkTopRunningActivity();
                    // The details-selected flag is set only after the launch request has been
                    // made.
                    PrirotorEPGApp.setProgramDetailSelected(true);
                }
            } else {
                
                // Starter reported no selected menu item, so the splash screen is started with
                // "applicationNotRunning" set to true.
                Intent intentSplash = new Intent(this, PrirotorSplashScreen.class);
                intentSplash.putExtra("fromAlarmNotification", true);
                intentSplash.putExtra("alarmNotificationProgramId",programId);
                intentSplash.putExtra("applicationNotRunning", true);
                intentSplash.addCategory(Intent.CATEGORY_LAUNCHER);
                intentSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentSplash);
                finish();
                PrirotorEPGApp.setProgramDetailSelected(true);
            }
        }
    }

    static class AlarmSoundHandler extends Handler {
        /**
         * A weak reference keeps this handler from holding a finished activity in memory; get()
         * returns null once the activity is collected.
         */
        WeakReference<AlarmNotificationActivity> mFrag;

        AlarmSoundHandler(AlarmNotificationActivity fragment) {
            mFrag = new WeakReference<AlarmNotificationActivity>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AlarmNotificationActivity theFrag = mFrag.get();
            // Stops the tone through the activity; if the player is null or not playing, nothing
            // happens.
            theFrag.stopAlarmSound();
        }

        public void sleep(long delayMillis) {
            // Drops any pending message with what 0 before posting a new one, so calling this
            // again restarts the delay instead of adding a second message.
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    private void stopAlarmSound() {
        // Stops only a player that exists and is playing, so it is harmless after onDestroy or
        // when playSound never started playback.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    private void initAlrmSound() {
        Thread t = new Thread() {
            private int wait = 0;

            @Override
            public void run() {

                try {
                    // The counter goes 0, 100, ..., 2900, so there are 30 sleeps and the loop
                    // exits at 3000 ms.
                    while (wait < AlarmNotificationActivity.THREAD_WAITING_TIME) {
                        sleep(AlarmNotificationActivity.THREAD_SLEEPTIME);
                        wait = wait + AlarmNotificationActivity.THREAD_SLEEPTIME;
                    }
                    // handleMessage is called directly on this worker thread rather than through
                    // the handler's message queue.
                    alarmHandler.handleMessage(alarmHandler.obtainMessage());
                } catch (Exception e) {
                    // Any exception, including an interrupt during sleep, is only logged, and the
                    // tone is then not stopped by this thread.
                    Debug.print(e.getMessage());
                }
            }
        };
        t.start();
    }

    private static void checkTopRunningActivity() {
        ActivityManager am = (ActivityManager)PrirotorEPGApp.getAppContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        // Up to two tasks are returned, most recent first; index 0 is the task this activity is
        // in.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(2);
        if (taskInfo.size() > 1) {
            // The top activity of the second most recent task is the screen that was in front
            // before this one.
            ComponentName topActivity = taskInfo.get(1).topActivity;
            // Compares case-insensitively against seven menu screen classes; the first match is
            // passed to the state manager to close, and no match does nothing.
            if (topActivity.getClassName().equalsIgnoreCase(ChannelPreferencesActivity.class.getName())) {
                PrirotorEPGApp.getPrirotorTVStateChangeManager().updateCloseMenuActivity(
                        ChannelPreferencesActivity.class.getName());
            } else if (topActivity.getClassName().equalsIgnoreCase(FeedbackActivity.class.getName())) {
                PrirotorEPGApp.getPrirotorTVStateChangeManager().updateCloseMenuActivity(FeedbackActivity.class.getName());
            } else if (topActivity.getClassName().equalsIgnoreCase(FaqActivity.class.getName())) {
                PrirotorEPGApp.getPrirotorTVStateChangeManager().updateCloseMenuActivity(FaqActivity.class.getName());
            } else if (topActivity.getClassName().equalsIgnoreCase(DiagActivity.class.getName())) {
                PrirotorEPGApp.getPrirotorTVStateChangeManager().updateCloseMenuActivity(DiagActivity.class.getName());
            } else if (topActivity.getClassName().equalsIgnoreCase(AccountDetailsActivity.class.getName())) {
                PrirotorEPGApp.getPrirotorTVStateChangeManager().updateCloseMenuActivity(
                        AccountDetailsActivity.class.getName());
            } else if (topActivity.getClassName().equalsIgnoreCase(AboutActivity.class.getName())) {
                PrirotorEPGApp.getPrirotorTVStateChangeManager().updateCloseMenuActivity(AboutActivity.class.getName());
            } else if (topActivity.getClassName().equalsIgnoreCase(PreLoginActivity.class.getName())) {
                PrirotorEPGApp.getPrirotorTVStateChangeManager().updateCloseMenuActivity(PreLoginActivity.class.getName());
            }

        }
    }
}
