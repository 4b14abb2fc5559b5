/*
 * Handles the reminder broadcast: it looks up the program and its channel, then builds a title
 * giving the minutes until start and a text with the program title and time range. It posts a
 * notification with the channel logo and two actions that open the splash screen, one for the
 * program details and one for playing the channel. After posting, the stored reminder entry for
 * the program is removed. The two fields carry the program and channel from onReceive into
 * showNotification, so that method depends on both being set first.
 */
package nl.prirotor.android.tv.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import nl.prirotor.android.PrirotorSplashScreen;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.utils.ImageLoader;

public class ProgramAlarmReceiver extends BroadcastReceiver {
    private Channel channel;
    private Program alarmProg;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data of PrirotorEPGApp.newProgramAlarmIntent ("timer:" and the program id), as reminders are set.
        String programId = intent.getData().getSchemeSpecificPart();
        try {
            alarmProg = PrirotorDataManagerFactory.getInstance().getProgramById(programId);
            // The channel is fetched by id for its icon URL; only SQLException is caught, and it
            // skips the notification.
            channel = PrirotorDataManagerFactory.getInstance().getChannelsById(alarmProg.getChannel().getId());
            
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("CET"));
            // Minutes until start, rounded: a start 9 min 20 s away gives 560000 / 60000.0 = 9.33,
            // rounded to 9.
            long timeToStart = Math.round((alarmProg.getStartDateTimeObj().getTime() - cal.getTimeInMillis()) / 60000.0);
            
            // The newline puts the title and the time range on separate lines in the expanded
            // big-text view.
            String programTime = alarmProg.getTitle()+"\n"+new SimpleDateFormat("HH:mm").format(alarmProg.getStartDateTimeObj()) + " - " + new SimpleDateFormat("HH:mm").format(alarmProg.getEndDateTimeObj());
            String dialogTitle = context.getResources().getQuantityString(R.plurals.favorite_begins_duration,(int)timeToStart,Integer.valueOf((int)timeToStart)); 
          
            Bitmap channelIcon = ImageLoader.getBitmap(channel.getIconUrl(),false);
            showNotification(context,channelIcon,dialogTitle,programTime);
        } catch (SQLException e) {
            e.printStackTrace();
        }


    }
    
    private void showNotification(Context context,Bitmap channelIcon, String dialogTitle, String programTime) {
        Intent intentDetails = new Intent(context, PrirotorSplashScreen.class);
        intentDetails.putExtra("fromAlarmNotification", true);
        intentDetails.putExtra("to_epg", true);
        intentDetails.putExtra("alarmNotificationProgramId",alarmProg.getId());
        intentDetails.putExtra("applicationNotRunning", true);
        intentDetails.addCategory(Intent.CATEGORY_LAUNCHER);
        // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing splash screen at the top
        // instead of stacking a new one.
        intentDetails.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Intent intentPlay = new Intent(context, PrirotorSplashScreen.class);
        intentPlay.putExtra("fromAlarmNotification", true);
        intentPlay.putExtra("to_epg", false);
        // The play action carries the channel id instead of the program id, and sets to_epg to
        // false.
        intentPlay.putExtra("alarmNotificationChannelId",channel.getId());
        intentPlay.putExtra("applicationNotRunning", true);
        intentPlay.addCategory(Intent.CATEGORY_LAUNCHER);
        intentPlay.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        // Separate request codes 0 and 1 are needed because both intents match for PendingIntent
        // purposes (same component and category, extras ignored); with one code they would share a
        // single PendingIntent and its latest extras.
        PendingIntent detailsPending = PendingIntent.getActivity(context, 0, intentDetails,
                PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent playPending = PendingIntent.getActivity(context, 1, intentPlay,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_notify_msg).setLargeIcon(channelIcon).setContentTitle(dialogTitle)
                .setContentText(programTime).setAutoCancel(true).setCategory(Notification.CATEGORY_EVENT).setDefaults(Notification.DEFAULT_ALL)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(programTime))
                .addAction(R.drawable.ic_action_go_to_today, context.getResources().getString(R.string.view_details), detailsPending)
                .addAction(R.drawable.ic_action_play, context.getResources().getString(R.string.reproduce), playPending);

        NotificationManager mNotifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new reminder replaces the notification still showing from an
        // earlier one.
        mNotifyMgr.notify(0, notificationBuilder.build());
        // The stored entry is removed only after posting, so an exception earlier in onReceive
        // leaves it in the list.
        AlarmPreferencesHelper.removeAlarm(context, alarmProg.getId()); 
    }

     
}
