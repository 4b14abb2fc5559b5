/*
 * Lists TV tips under a single "today on TV" header once the data manager delivers them through a
 * callback. Tapping a tip opens TvTipDetailsActivity with the item serialized into the intent. Any
 * other item opens FilmDetailsActivity by its numeric asset id. A separate playback path maps a
 * channel's playable policy either to an alert or to startPlay. startPlay checks the stored
 * mobile-network preferences before playChannel either sends the user to login or starts the
 * stream and logs analytics. Vertical flings on the list are turned into DPAD key events routed
 * through onKeyDown.
 */
package nl.prirotor.android.tv.tips;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import nl.prirotor.android.activity.PrirotorFragmentActivity;
import nl.prirotor.android.custom.TvTipsListView;
import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.CarouselItemDataLoadListener;
import nl.prirotor.android.enums.LiveTvEnumType;
import nl.prirotor.android.ooh.impl.ProgramPlayablePolicy;
import nl.prirotor.android.settings.MobileNetworkSettingActivity;
import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;
import nl.prirotor.android.tv.livetv.PlayStreamHelper;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.ondemand.phone.film.FilmDetailsActivity;
import nl.prirotor.android.tv.signupflow.PreLoginActivity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.SeparatedListAdapter;
import nl.prirotor.android.utils.SeparatedListHeader;

public class TvTipsActivity extends PrirotorFragmentActivity implements AdapterView.OnItemClickListener ,PrirotorTVStateChangeListener{
	/**
	 * Minimum vertical distance, in pixels, that a fling must cover before it is turned into a key
	 * event.
	 */
	private int VERTICAL_SCROLL_LIMIT = 100;
	/**
	 * Opened in onCreate on the "networkPref" file; startPlay reads the keys
	 * allowTvViaMobileNetwork and warntowatchmobileNetwork from it.
	 */
	protected SharedPreferences mPrefs;
	private TvTipsListView tvTipsListView;
	/**
	 * Makes sure the startup time is published at most once per activity instance, even if
	 * populateData runs more than once.
	 */
	private boolean isStartTimerLogged;

	/**
	 * Tells showAlert's positive button which action to take when both flags are true.
	 */
	public static enum OPTIONS {FAVORITE, OTHER_CHANNELS,FIRST_TIME};
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This is paired with the screen-name sends in onCreate and onRestart. onStart sends
		// nothing, so the first start is covered by onCreate and every later return is covered by
		// onRestart.
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AppUtils.sendScreenNameAnalytics(TvTipsActivity.class.getSimpleName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefs = PrirotorEPGApp.getAppContext().getSharedPreferences("networkPref", MODE_PRIVATE);
		setContentView(R.layout.tv_tips_activity_layout);
		getSupportActionBar().hide();
		AppUtils.sendScreenNameAnalytics(TvTipsActivity.class.getSimpleName());
		
		// This registration is undone in onDestroy; onStateChange itself ignores every event.
		PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);
		PrirotorDataManagerFactory.getInstance().getTvTipCarouselItems(
				new CarouselItemDataLoadListener() {

					@Override
					public void onDataLoad(final List<CarouselItem> result) {
						// A null or empty result leaves the list with no adapter, so nothing is
						// shown.
						if (result != null && result.size() > 0) {
							TvTipsActivity.this.populateData(result);
						}
					}
				});
		
		tvTipsListView = (TvTipsListView) findViewById(R.id.tv_tip_activity_categories_view);
		tvTipsListView.setBackgroundResource(R.drawable.background);
	
		tvTipsListView.setDivider(null);
		tvTipsListView.setOnItemClickListener(this);
			
		// Only flings get handling of their own, through the inner listener; single taps are left
		// unconsumed.
		tvTipsListView.setGestureDetector(new GestureDetector(this, new TvTipsGestureDetector(),null, false));
	    AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_TVTIP_INDEX,
	    AnalyticsEventCategory.UI_CATEGORY,
		AnalyticsEventAction.TVGIDS_TVTIP_INDEX, null);
	}
	
	@Override
	protected void onDestroy() {
		PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// getParent() is non-null only when this activity is embedded in another. In that case,
		// menu creation and item selection are handed to that parent when it is an
		// ActionBarActivity.
		if(getParent() instanceof ActionBarActivity)
			return ((ActionBarActivity) getParent()).onCreateOptionsMenu(menu);
		else
			return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(getParent() instanceof ActionBarActivity)
			return ((ActionBarActivity) getParent()).onOptionsItemSelected(item);
		else
			return super.onOptionsItemSelected(item);
	}

	
	private void populateData(List<CarouselItem> items) {

		// The separated adapter has one section, so list positions count its header row as well as
		// the tips.
		SeparatedListAdapter separatedListAdapter = new SeparatedListAdapter(
				this, SeparatedListAdapter.HeaderAdapterType.TV_TIPS);
		separatedListAdapter.addSection(new SeparatedListHeader(getString(R.string.txt_vandaag_op_tv_title)),
				new TvTipsListAdapter(this, R.layout.epg_tvtiplist_item, items));
		tvTipsListView.setAdapter(separatedListAdapter);
		
		// The elapsed time is now minus AppUtils' start time. For example, a start of 1000 ms and
		// a current time of 3500 ms publish 2500 ms as "start_time".
		if (!isStartTimerLogged) {
			this.isStartTimerLogged = true;
			long startTimer = System.currentTimeMillis()
					- AppUtils.getStartTime();
			AppUtils.publishTimeInterval("start_time", startTimer,
					AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.APP_STARTUP_TIMER);
		}
	}
	
	protected void playChannel(Channel channel, boolean calledFromFav) {
		
	    // A logged-out user is sent to PreLoginActivity with the channel's look id, id and origin
	    // flag, so that login has what it needs to continue to this channel.
	    if(!AppUtils.isUserLoggedIn()){
        	
        	Intent intentLogin = new Intent(this, PreLoginActivity.class);
        	intentLogin.putExtra("url", channel.getLookID());
        	intentLogin.putExtra("livetvselectiontype", LiveTvEnumType.MEEST_BEKEKEN.getCode());
        	intentLogin.putExtra("selectedChannelId", channel.getId());
        	intentLogin.putExtra("calledFromFav", calledFromFav);
			intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(intentLogin);
        	
        }else if(PlayStreamHelper.playStream(channel, this,calledFromFav,LiveTvEnumType.MEEST_BEKEKEN)){
    		AppUtils.setStartTime(System.currentTimeMillis());
    		HashMap<String, String> para = new HashMap<String, String>();
    		para.put("channel", AppUtils.normalizeForSiteState(channel.getName()));
    		// When the channel has no current program, an empty program name is sent.
    		para.put("program", AppUtils.normalizeForSiteState(channel.getCurrentProgram() != null ? AppUtils.normalizeForSiteState(channel.getCurrentProgram().getTitle()) : ""));
    		SparseArray<String> array = new SparseArray<String>();
    		array.put(1, AppUtils.normalizeForSiteState(channel.getName()));
    		array.put(3, AppUtils.normalizeForSiteState(channel.getCurrentProgram() != null ? AppUtils.normalizeForSiteState(channel.getCurrentProgram().getTitle()) : ""));
    		AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_PLAY_THUMB, para, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.LIVETV_PLAY_THUMB);
        }
	 }
	 
	 
	protected void onChannelClick(Channel channel) {
			// The policy is computed from the channel and its running program, which
			// getCurrentProgram may return as null.
			switch (ProgramPlayablePolicy.getPolicyForChannelProgram(channel, getCurrentProgram(channel))) {
				// Several policy values share the same alert texts. Only the three ALLOW values at
				// the end lead to playback, and any value not listed does nothing.
				case NO_INTERNET:
				case NO_PRIROTOR_NETWORK_FOUND:
					showAlert(R.string.lbl_geenverbinding, R.string.lbl_msg_possible_not_update);
				break;
				case CUSTOMER_NOT_LOGIN:
					playChannel(channel, false);
					break;
				case CUSTOMER_LOGIN_NO_TV_INTERNET:
					showAlert(R.string.rooted_device_found_message_title, R.string.no_internet_product_error_message);
					break;
				case CUSTOEMR_CHANNEL_NOT_AVAILABLE_ON_IP:
					showAlert(R.string.channel_not_available_on_ip_title, R.string.channel_not_available_on_ip_msg);
					break;
				case CUSTOMER_CHANNEL_NOT_IN_SUBSCRIPTION:
					showAlert(R.string.rooted_device_found_message_title, R.string.zender_niet_in_abonnement);
					break;
				case CUSTOMER_OUT_OF_COUNTRY:
					showAlert(R.string.ooh_channel_title, R.string.zender_niet_in_buitenland);
					break;
				
				case CUSTOMRE_CHANNEL_NOT_ALLOW_TO_WATCH_IN_HOME:
					
					showAlert(R.string.channel_not_available_on_ip_title, R.string.channel_not_available_on_ip_msg);
					break;	
				case CUSTOMRE_CHANNEL_NOT_ALLOW_TO_WATCH_OUT_OF_HOME:
					
					showAlert(R.string.channel_not_available_ooh_title, R.string.channel_not_available_ooh_msg);
					break;
				case CUSTOMRE_CHANNEL_NOT_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
				
					showAlert(R.string.ooh_channel_title, R.string.zender_niet_in_buitenland);
					break;
				case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
					
					showAlert(R.string.ooh_channel_title, R.string.zender_niet_in_buitenland);
					break;
				case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_IN_HOME	:
					
					showAlert(R.string.playable_policy_inhome_title_error, R.string.program_not_allowed_inhome_msg);
					break;
				
				case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_HOME:
					
					showAlert(R.string.program_not_alloed_ooh_title, R.string.program_not_alloed_ooh_msg);
					break;
				case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOW_IN_HOME:
					
					showAlert(R.string.program_not_alloed_ooh_title, R.string.channel_not_available_on_ip_msg);
					break;
					
				case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_COUNTRY:
					
					showAlert(R.string.ooh_channel_title, R.string.zender_niet_in_buitenland);
					break;
				case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_HOME:
					
					showAlert(R.string.channel_not_available_ooh_title, R.string.customer_channel_allow_program_not_allow_ooh);
					break;
				case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_IN_HOME:
				case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
				case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_HOME:
					startPlay(channel);
					break;
				
				default:
				        break;

			}
	}
	private void startPlay(Channel channel) {
		// Off mobile data, the channel plays directly. On mobile data, the flow is: no stored
		// allow key shows the first-time alert; allow true with warn true shows the warning; allow
		// true with warn false plays; allow false shows the not-possible alert.
		if(PrirotorEPGApp.is3GConnected(this)){
			// When the key is absent, getBoolean returns its false default, so the first-time
			// alert gets allowToWatch false and its positive button opens the mobile network
			// settings.
			if(mPrefs.contains("allowTvViaMobileNetwork")){
				if(mPrefs.getBoolean("allowTvViaMobileNetwork", false)){
					// Both flags passed here are true, so the positive button plays the channel
					// without the favourite flag (OTHER_CHANNELS).
					if(mPrefs.getBoolean("warntowatchmobileNetwork", false))
				    showAlert(R.string.mobile_tv_warn_title, R.string.mobile_tv_warn_detail, R.string.mobile_tv_warn_cancel,R.string.mobile_tv_start,channel,OPTIONS.OTHER_CHANNELS,mPrefs.getBoolean("allowTvViaMobileNetwork", false),mPrefs.getBoolean("warntowatchmobileNetwork", false));
					
					else
						playChannel(channel,false);
				}else 
					showAlert(R.string.mobile_tv_watching_not_possible,R.string.mobile_tv_watching_not_possible_txt, R.string.lbl_ok, R.string.mobile_tv_settings,channel,OPTIONS.OTHER_CHANNELS,mPrefs.getBoolean("allowTvViaMobileNetwork", false),mPrefs.getBoolean("warntowatchmobileNetwork", false));

			}else
				showAlert(R.string.mobile_tv_first_time_title, R.string.mobile_tv_first_time_detail, R.string.mobile_tv_warn_cancel,R.string.mobile_tv_settings,channel,OPTIONS.FIRST_TIME,mPrefs.getBoolean("allowTvViaMobileNetwork", false),mPrefs.getBoolean("warntowatchmobileNetwork", false));
				
		}else
			playChannel(channel, false);
	}
	
	/**
	 * The positive button acts only on the flags captured here. When warnbeforeWatch and
	 * allowToWatch are both true, it plays or opens settings depending on option. When
	 * allowToWatch is false, it opens the mobile network settings. Only one of these happens in one tap.
	 */
	public void showAlert(int titleResID, int msgResID,int leftBtn,int rightBtn,final Channel channel,final OPTIONS option,final boolean allowToWatch,final boolean warnbeforeWatch){
		// The title is a custom TextView rather than setTitle, so the padding (in pixels), the 20
		// sp size, the centring and the colour can be set.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setIcon(R.drawable.notification_icon);
		
		alertDialog.setPositiveButton(getString(rightBtn), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if(warnbeforeWatch && allowToWatch){
					if(option == OPTIONS.FAVORITE)
						playChannel(channel,true);
					else if(option == OPTIONS.OTHER_CHANNELS)
						playChannel(channel,false);
					else if(option == OPTIONS.FIRST_TIME)
						startActivity(new Intent(TvTipsActivity.this, MobileNetworkSettingActivity.class));
				}
				if(!allowToWatch)
					startActivity(new Intent(TvTipsActivity.this, MobileNetworkSettingActivity.class));
			}
		});
		
		// The left button only closes the dialog and takes no other action.
		alertDialog.setNegativeButton(getString(leftBtn), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.setMessage(getString(msgResID));
		TextView textView = new TextView(this);
		textView.setText(getString(titleResID));
		textView.setPadding(50, 40, 50, 40);
		textView.setTextSize(20);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextColor(getResources().getColor(R.color.alert_title_color));
		alertDialog.setCustomTitle(textView);
		alertDialog.show();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// The position comes from the separated adapter, so it indexes header rows as well as
		// tips; the null check skips rows with no item.
		CarouselItem item = (CarouselItem) tvTipsListView.getAdapter().getItem(position);
		if(item != null){
		    HashMap<String, String> para= new HashMap<String, String>();
			para.put("zg_tvtip", item.getText());
			AppUtils.publishStaticsInfo(
					ComScoreEvent.TVGIDS_TVTIP_DETAIL, para,
					AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.TVGIDS_TVTIP_DETAIL);
			// Tips open the detail screen. Other items are treated as film assets and need an id
			// that Integer.parseInt can read, or it throws NumberFormatException.
			if (item.isTip()) {
				Intent intent = new Intent(TvTipsActivity.this,
						TvTipDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", item);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// The placeholder image resource is chosen from the first genre the data manager
				// reports for this asset.
				int genreId = GenreFactory.getPlaceHolderImage(
						null,
						PrirotorDataManagerFactory.getInstance()
								.getFirstGenreForAsset(item.getId()));
				Intent intent = new Intent(TvTipsActivity.this,
						FilmDetailsActivity.class);
				intent.putExtra("ASSET_ID", Integer.parseInt(item.getId()));
				intent.putExtra("GENERE_PLACE_HOLDER_RES_ID", genreId);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Back does not call super, so this activity is not simply finished; exit is handed to the
	 * Starter instance instead.
	 */
	public void  onBackPressed(){
		((Starter)Starter.getInstance()).doExit();		
	}
	
	@Override
	public void onStateChange(EPGTVGidsState state, int eventType) {}
	
	/**
	 * Returns null when the channel or its id is null, or when the cache holds no current programs
	 * for it. Otherwise AppUtils picks the running entry from the cached list.
	 */
	public Program getCurrentProgram(Channel sc) {
		Program currentProgram = null;
		if (sc != null && sc.getId() != null) {
			final List<Program> list = PrirotorCacheFactory.getInstance()
					.getCurrentPrograms(sc.getId());
			if (list != null && list.size() > 0)
				currentProgram = AppUtils.getCurrentRunningProgram(list);
		}
		return currentProgram;
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // The hardware menu key is consumed so that it opens nothing; every other key,
	        // including the DPAD events made from flings, goes to the default handling.
	        if (keyCode == KeyEvent.KEYCODE_MENU) {
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }

	private class TvTipsGestureDetector extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Screen y grows downward, so this is true when the fling ended higher than it began.
		 */
		private boolean isScrollingDown(MotionEvent e1, MotionEvent e2) {
			return e2.getY() < e1.getY();
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			
			try {
				
				
					// Flings that are mostly horizontal, or vertical but no longer than the limit,
					// are consumed by returning true. For example, e1 y=500 and e2 y=300 with an x
					// change of 20 gives 200 > 20 and 200 > 100, and e2 is above e1, so DPAD_DOWN
					// is sent.
					if (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())) {
						
						if (Math.abs(e1.getY() - e2.getY()) > VERTICAL_SCROLL_LIMIT) {
							int kEvent = KeyEvent.KEYCODE_DPAD_DOWN;
							
								if (isScrollingDown(e1, e2)) {
									onKeyDown(kEvent, null);
								} else if (Math.abs(e1.getY() - e2.getY()) > VERTICAL_SCROLL_LIMIT) {
									kEvent = KeyEvent.KEYCODE_DPAD_UP;
									onKeyDown(kEvent, null);
								}
							
					
						} else {
							return true;
						}
			} else {
				return true;
			}
					
				

			} catch (Exception e) {
			}

			// Long vertical flings end here unconsumed, after their key event has been sent.
			return false;
		}



		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			
			return false;
		}
	


}

}
