/*
 * Acts as the launch activity. It records the start time, fixes the orientation by device class
 * and forwards notification launches straight to Starter. It sets a default server URL when none
 * is stored, measures the display and then loads data in the background. After a new install or
 * version, that load first wipes cached and stored data, then refreshes channels, news, on-demand
 * content, alerts, regions and FAQs. When loading finishes it either opens Starter or shows a
 * blocking error dialog if there are no channels and no network.
 */
package nl.prirotor.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.asynctask.PrirotorDataLoader;
import nl.prirotor.android.common.Constants;
import nl.prirotor.android.data.PrirotorCache;
import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.data.PrirotorDataManager;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.PrirotorDatabaseHelper;
import nl.prirotor.android.db.PrirotorDatabaseHelperFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiImpl;
import nl.prirotor.android.utils.AppUtils;

public class PrirotorSplashScreen extends FragmentActivity {
  protected static final String TAG = PrirotorSplashScreen.class.getSimpleName();
  private Dialog dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // This sets the tablet flag that the orientation choice below reads.
    PrirotorEPGApp.setIsTablet(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash_screen_layout);

    AppUtils.setStartTime(System.currentTimeMillis());

    if (PrirotorEPGApp.isTablet())
    {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
    else
    {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().setSelectedMenuPosition(null);

    // Whenever extras are present, notification id 0 is cancelled first.
    if (getIntent().getExtras() != null)
    {
      NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.cancel(0);
      boolean isAppNotRunning = getIntent().getExtras().getBoolean("applicationNotRunning");
      // When launched with applicationNotRunning set, the whole data load is skipped. The extras
      // are handed to Starter, and the return stops the rest of onCreate.
      if (isAppNotRunning)
      {
        Intent intent = new Intent(this, Starter.class);
        intent.putExtras(getIntent().getExtras());
        startActivity(intent);
        finish();
        return;
      }
    }

    // An empty or absent value is replaced with the default base URL. The write uses commit, so it
    // is saved synchronously before loading starts.
    if (TextUtils.isEmpty(AppUtils.getDefaultPreference().getString("prefServerUrl", "")))
    {
      SharedPreferences.Editor editor = AppUtils.getDefaultPreference().edit();
      editor.putString("prefServerUrl", HttpRequests.WEBAVANCE_BASE_URL);
      editor.commit();
    }

    calculateDeviceSize();

    // Every branch ends in loadData. When offline, the check may first wait about one second on
    // this thread.
    if (!PrirotorEPGApp.isNetworkAvailable())
    {
      if (checkInternetConnectionTwice())
      {
        loadData();
      }
      else
      {
        loadData();
      }
    }
    else
    {
      loadData();
    }
  }

  @SuppressLint("NewApi")
private void calculateDeviceSize()
  {
    DisplayMetrics dm = new DisplayMetrics();
    // From API 17 the real metrics include the system bars. Earlier versions report only the app's
    // usable area.
    if (Build.VERSION.SDK_INT < 17)
    {
      getWindowManager().getDefaultDisplay().getMetrics(dm);
    } else
    {
      getWindowManager().getDefaultDisplay().getRealMetrics(dm);
    }
    float x = 0, y = 0;
    double diagonalInches = 0;
    // Width and height are converted to physical inches using the per-axis dpi. For example,
    // 1280x800 at 149 dpi gives 8.59 and 5.37 inches, a diagonal of about 10.13, which counts as
    // the large tablet size.
    x = dm.widthPixels / dm.xdpi;
    y = dm.heightPixels / dm.ydpi;
    diagonalInches = Math.sqrt((x * x) + (y * y));

    // Below 7 inches the flag is not touched and keeps its previous value.
    if (diagonalInches >= 9.0)
    {
      PrirotorEPGApp.setIs10InchTab(true);
    } else if (diagonalInches >= 7.0)
    {
      PrirotorEPGApp.setIs10InchTab(false);
    }
    PrirotorEPGApp.setDisplayWidth(dm.widthPixels);

    // Density buckets are assigned as follows: up to 160 dpi is mdpi, up to 240 is hdpi, and
    // anything higher is reported as xhdpi.
    if (dm.densityDpi <= 160)
    {
      PrirotorEPGApp.setDevice("mdpi");
    } else if (dm.densityDpi <= 240)
    {
      PrirotorEPGApp.setDevice("hdpi");
    } else if (dm.densityDpi <= 320)
    {
      PrirotorEPGApp.setDevice("xhdpi");
    } else
    {
      PrirotorEPGApp.setDevice("xhdpi");
    }

    PrirotorEPGApp.setResolution(dm.widthPixels + "x" + dm.heightPixels);
  }

  private void loadData()
  {
    // The sync service is started only when the database file already exists on disk.
    startDBSyncService();

    PrirotorDatabaseHelperFactory.getInstance();

    @SuppressWarnings("rawtypes")
	PrirotorDataLoader dl = new PrirotorDataLoader()
    {
      @Override
      public List<? extends PrirotorEntity> doDBCall(PrirotorDataManager db)
      {
        boolean hasToProvision = false;
        SharedPreferences mPrefs = getPreferences(MODE_PRIVATE);
        // The marker lives in this activity's private preferences. It is written only after the
        // URL configuration is deleted successfully, so an SQLException there leaves it unset and
        // the wipe repeats on the next launch.
        if (!mPrefs.contains(Constants.NEW_VERSION))
        {
          PrirotorCache cache = PrirotorCacheFactory.getInstance();
          cache.clearCache();
          try
          {
            PrirotorDatabaseHelperFactory.getInstance().getURLConfigDAO().deleteAllURLConfiguration();
            mPrefs.edit().putBoolean(Constants.NEW_VERSION, true).commit();
          }
          catch (SQLException e)
          {
            e.printStackTrace();
          }
          db.resetCallRecordLog();
          db.resetLiveChannel();
          db.resetLiveChannelPackage();
          db.cleanupPrograms();
          db.deleteAllGenres();

          hasToProvision = true;
        }

        // These two calls run on every launch, whether or not a wipe happened.
        db.resetAPICurrentDate();
        db.updateBaseData();

        if (AppUtils.isUserLoggedIn())
        {
          // After a wipe, a logged-in device is provisioned again before its packages and products
          // are fetched. Failures in those fetches are logged, and loading carries on.
          if (hasToProvision)
          {
            reprovisionDevice();
          }

          try
          {
            TraxisLoginApiFactory.getInstance().getCustomerPackages(null);
            TraxisLoginApiFactory.getInstance().getCustomerProducts(null);
          } catch (Exception e)
          {
            Log.e(TAG, e.getMessage());
          }
        }
        // Channels are fetched even when no user is logged in.
        TraxisLoginApiFactory.getInstance().getChannels(null);

        db.getTvTipCarouselItems(null);
        db.getTVNews(null);
        db.updateStaticHtmlData();
        // On-demand failures are caught here, so alerts, regions and FAQs still load.
        try
        {
          db.updateOnDemandData();
          db.updateOnDemandAssets();
        } catch (Exception e)
        {
          Log.e(TAG, "cannot load the on-demand data", e);
        }
        db.pullAlertMessages();
        db.updateRegions(null);

        try
        {
          db.getAllFaqs(true);
        }
        catch (SQLException e)
        {
          Log.e(TAG, e.getMessage());
        }

        // The return value is unused. onPostExecute decides the next step from the stored channel
        // count instead.
        return null;
      }

      @Override
      protected void onPostExecute(List<? extends PrirotorEntity> alertMessages) {
        int channelCount = PrirotorDataManagerFactory.getInstance().getNumberOfChannels();

        // The dialog appears only when there are no channels and no network. Online with zero
        // channels, Starter still opens.
        if (channelCount <= 0 && !PrirotorEPGApp.isNetworkAvailable()) {
          errorDialog(getResources().getString(R.string.lbl_msg_possible_not_update), getResources().getString(R.string.lbl_geengegevens));
        } else {
          onDBCallComplete();
        }
      }
    };
    dl.executeAsync();
  }


  /**
   * The network is checked once, then once more after a one-second sleep. The method returns true
   * if either check succeeds, and false if the sleep is interrupted or an exception is thrown.
   */
  private boolean checkInternetConnectionTwice()
  {
    boolean result = false;
    try
    {
      if (PrirotorEPGApp.isNetworkAvailable())
      {
        result = true;
      }
      else
      {
        Thread.sleep(1000);
        if (PrirotorEPGApp.isNetworkAvailable())
        {
          result = true;
        }
      }
    } catch (InterruptedException ex)
    {
      Log.e(TAG, ex.getMessage());
    } catch (Exception ex)
    {
      Log.e(TAG, ex.getMessage());
    }
    return result;
  }

  public void errorDialog(String message, String title)
  {
    // No dialog is built for an activity that is already finishing.
    if (isFinishing())
    {
      return;
    }
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
    alertDialog.setIcon(R.drawable.notification_icon);
    // Because the dialog cannot be cancelled, only OK closes it. OK clears the state-change
    // listeners and finishes the activity.
    alertDialog.setCancelable(false);
    alertDialog.setPositiveButton("OK", new OnClickListener()
    {

      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        PrirotorEPGApp.getPrirotorTVStateChangeManager().clearListeners();
        finish();
      }
    });
    alertDialog.setMessage(message);
    alertDialog.setTitle(title);
    alertDialog.show();
  }

  /** OnDBCallComplete launch the Prirotor Starter screen */
  private void onDBCallComplete()
  {
    Intent intent = new Intent(this, Starter.class);
    startActivity(intent);
    finish();
  }

  private void startDBSyncService()
  {
    // The path is the helper's database directory plus the file name.
    File f = new File(PrirotorDatabaseHelper.DB_PATH + "prirotor_tv");
    if (f.exists())
    {
      AppUtils.startDBSyncService(PrirotorSplashScreen.this);
    }
  }

  @Override
  public void onBackPressed()
  {
    if (dialog != null)
    {
      dialog.dismiss();
      dialog = null;
    }
    finish();
    super.onBackPressed();
  }

  protected void resetData()
  {
    try
    {
      PrirotorDatabaseHelperFactory.getInstance().getURLConfigDAO().deleteAllURLConfiguration();
    } catch (SQLException e)
    {
    }
    PrirotorDataManagerFactory.getInstance().resetAPICurrentDate();
  }

  /**
   * The device id is refreshed before provisioning. Any exception is printed and swallowed, so the
   * caller's loading continues.
   */
  private void reprovisionDevice()
  {
    if (AppUtils.isUserLoggedIn())
    {
      try
      {
        TraxisLoginApiImpl.getInstance().refreshDeviceId();
        TraxisLoginApiFactory.getInstance().provisionDevice(null);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
