package nl.prirotor.android.aplication.exception;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.prirotor.android.api.PrirotorAPIFactory;
import nl.prirotor.android.asynctask.PrirotorAsyncTask;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.utils.Debug;

import org.json.JSONObject;

/**
 * Exception Handler class
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {

    /**
     * Used for package info and the analytics tracker; the shared preferences come from the
     * application context instead.
     */
    private Context context;

    public UnCaughtException(final Context ctx) {
        context = ctx;
    }

    private void addInformation(final StringBuilder message) {

        // Every entry ends with a comma so the date entry appended after this method follows
        // directly, e.g. "Locale": "en_US",
        message.append("\"Locale\": ").append("\"").append(Locale.getDefault()).append("\",");
        try {
            final PackageManager pm = context.getPackageManager();
            final PackageInfo pi;
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            message.append("\"Version\":").append("\" ").append(pi.versionName).append("\",");
            message.append("\"Package\":").append(" \"").append(pi.packageName).append("\",");
        } catch (final Exception e) {
            // A failed package lookup only drops the Version and Package entries.
            Log.e("CustomExceptionHandler", "Error", e);
        }

        message.append("\"Phone Model\":").append(" \"").append(Build.MODEL).append("\",");
        message.append("\"Android Version\":").append(" \"").append(Build.VERSION.RELEASE).append("\",");
        message.append("\"Board\":").append(" \"").append(Build.BOARD).append("\",");
        message.append("\"Brand\":").append(" \"").append(Build.BRAND).append("\",");
        message.append("\"Device\":").append(" \"").append(Build.DEVICE).append("\",");

        final SharedPreferences sharedPreferAuthUtils =
                PrirotorEPGApp.getAppContext().getSharedPreferences("Prirotor_Genral", Context.MODE_PRIVATE);

        // Drops the first five characters; a stored key shorter than five characters is
        // reported as it is.
        final String storedKey = sharedPreferAuthUtils.getString("unique_key_device_specific", "");
        final String deviceId =
                storedKey.length() >= 5 ? storedKey.substring(5) : storedKey;
        message.append("\"Device Id\":").append(" \"").append(deviceId).append("\",");

        message.append("\"Model\":").append(" \"").append(Build.MODEL).append("\",");
        message.append("\"Product\":").append(" \"").append(Build.PRODUCT).append("\",");

    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        try {
            final StringBuilder report = new StringBuilder();
            final Date curDate = new Date();
            report.append("{");
            addInformation(report);
            report.append("\"Error Report collected on\" : ").append("\"").append(curDate.toString()).append("\",");

            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            e.printStackTrace(printWriter);
            // The Informations entry is last, so it alone has no trailing comma before the closing
            // brace. The stack trace is quoted as a JSON string, its newlines, tabs and quotes
            // escaped.
            report.append("\"Informations\" :").append(JSONObject.quote(result.toString()));
            // The writer's text is already copied into the report, so closing here loses nothing.
            printWriter.close();
            report.append("}");

            sendExceptionToGoogleAnalytics(context, e);

            final PrirotorAsyncTask crashReportAsyncTask = new PrirotorAsyncTask() {
                @Override
                public List<? extends PrirotorEntity> doInBackground() {
                    try {
                        PrirotorAPIFactory.getInstance().sendCrashReport(report.toString());
                    } catch (final Exception e) {
                        Debug.print(e.getMessage());
                    }

                    // Exits whether or not the send succeeded, and only after the attempt, so the
                    // report can go out before the process ends.
                    System.exit(1);
                    return null;
                }
            };

            crashReportAsyncTask.execute();
        } catch (final Throwable e1) {
            // Any failure while building or starting the report ends the process at once.
            System.exit(1);
        }
    }

    /**
     * Reports the name of Thread.currentThread(), not of the t passed to uncaughtException, and
     * marks the exception fatal.
     */
    private void sendExceptionToGoogleAnalytics(final Context context, final Throwable e) {
        /*
         * Get an Analytics tracker.
         */
        final EasyTracker easyTracker = EasyTracker.getInstance(context);

        /*
         * Send the exception. Note that the second parameter to
         * createException is only true when exceptions are fatal.
         */
        easyTracker
                .send(MapBuilder.createException(
                        new StandardExceptionParser(context,
                                null) // Context and optional collection of package
                                      // names
                                      // to be used in reporting the exception.
                                .getDescription(Thread.currentThread().getName(), // The name of the thread on
                                                                                  // which
                                                                                  // the
                                                                                  // exception occurred.
                                        e), // The exception.
                        true) // True indicates a fatal exception
                        .build());
    }

}
