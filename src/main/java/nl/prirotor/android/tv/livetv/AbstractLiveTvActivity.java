package nl.prirotor.android.tv.livetv;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import nl.prirotor.android.RetryListener;
import nl.prirotor.android.util.AnalyticsTracker;
import nl.prirotor.android.util.DeviceCheck;
import nl.prirotor.android.common.AbstractPrirotorActivity;
import nl.prirotor.android.common.CommonFormats;
import nl.prirotor.android.dao.DataCallback;
import nl.prirotor.android.dao.DaoManager;
import nl.prirotor.android.state.management.StateEvent;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.livetv.LivePagerAdapter.LivePage;
import nl.prirotor.android.tv.model.Channels;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.PrirotorEntity;

/**
 * Base for live TV screens that page through channels. Subclasses supply the layout, the channel
 * list, page creation and current-program setup. Programs are kept per channel id and pages
 * refresh every minute.
 */
public abstract class AbstractLiveTvActivity<T extends LiveTvPage> extends AbstractPrirotorActivity implements RetryListener {
	
	/** The interval for refreshing the current program views (60s). */
	private static final long CURRENT_PROGRAM_UPDATE_INTERVAL = 60 * 1000;
	
	/** A live TV page. */
	protected T livePage;
	protected ViewPager viewPager;
	/** The index of the channel to start from. */
	private int startIndex = 0;
	/** The timer for scheduling refreshs. */
	private Timer refreshTimer;
	/** The task for performing the refresh. */
	private TimerTask refreshTask;
	/** Handler for posting the refreshes to the main thread. */
	Handler handler = new Handler();
	/** The resources object. */
	private Resources resources;
	
	/** The adapter for the view pager. */
	private LivePagerAdapter pagerAdapter;
	/** The list of currrent programs per channel. */
	final Map<Integer, List<Program>> programsByChannel = new HashMap<Integer, List<Program>>();
	/** The page indicator layout.*/
	private LinearLayout pageIndicatorLayout;
	
	/** The layout where the current program is shown. */
	LinearLayout currentProgramLayout;
	/** The image view showing the channel thumb. */
	private ImageView channelThumb;
	/** The label showing the channel name. */
	private TextView channelLabel;
	/** The label showing the channel start time. */
	private TextView timeLabel;
	/** The label showing the channel end time. */
	private TextView timeLabelEnd;
	
	/** The helper for page change listener. */
	private PageChangeHelper pageChangeListener;
	/** A pending channel change. */
	private boolean channelChangePending = false;
	
	/** Get the resource for the layout of this Live TV page. */
	protected abstract int getLayoutId();
	
	/** Get the list of all the available channels. */
	public abstract List<Channels> getChannels();
	
	/** Creates an instance of a live TV page. */
	protected abstract T createPage(int startIndex);
	
	/** Prepares a given current program widget. */
	protected abstract void prepareCurrentProgram();
	
	/** Divides, rounding up for non-negative dividends. */
	private static int divideRoundUp(int dividend, int divisor) {
		// Example: 25 channels at 6 per page gives (25 + 5) / 6 = 5. Negative dividends truncate
		// toward zero.
		return dividend >= 0 ? (dividend + divisor - 1) / divisor : dividend / divisor;
	}
	
	/** The number of channels to be shown per page. */
	public static int getChannelCount() {
		// The per-page count comes from a resource, so it can differ per device configuration. A
		// value of 0 would make page counting divide by zero.
		return PrirotorEPGApp.getContext().getResources().getInteger(R.integer.channel_count_live_tV);
	}

	/** The number of pages that currently exist. */
	public final int getPageCount() {
		int pageCount;
		// An empty channel list gives zero pages. Otherwise, 10 channels at 4 per page gives (10 +
		// 3) / 4 = 3 pages.
		if(getChannels().size() == 0) {
			pageCount = 0;
		} else {
			int size = getChannels().size();
			int perPage = getChannelCount();
			pageCount = size >= 0 ? (size + perPage - 1) / perPage : size / perPage;
		}
		return pageCount;
	}
	/** Get the pager adapter. */
	public final LivePagerAdapter getPagerAdapter() {
		return pagerAdapter;
	}
	
	/** Hides the soft keyboard. */
	private void hideKeyboard() {
		// initially hide the keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// viewPager must be looked up before this runs.
		imm.hideSoftInputFromWindow(viewPager.getApplicationWindowToken(), 0);
	}
	
	/** Schedules a periodic refresh. */
	private void schedulePeriodicRefresh() {
		// refreshTimer must exist first. java.util.Timer rejects a task that was already
		// scheduled, so one task can be scheduled only once.
		if(refreshTask == null) {
			refreshTask = new TimerTask() {
				@Override
				public void run() {
					// Timer runs on its own thread; views are touched only through the main-thread
					// handler.
					handler.post(new RefreshRunnable());
				}
			};
		}
		// First refresh after 1 second, then every 60 seconds.
		refreshTimer.schedule(refreshTask, 1000, CURRENT_PROGRAM_UPDATE_INTERVAL);
	}
	
	private void initLiveTv() {
		// create the pager adapter and attach to the view pager.
        resetCurrentChannel();
        refreshTimer = new Timer();
        pagerAdapter = new LivePagerAdapter(this);
        // The start channel is chosen before the adapter is attached.
        pagerAdapter.showChannel(startIndex, false);
        viewPager.setAdapter(pagerAdapter);
        
     // create the PageChangeHelperWidget.
        pageChangeListener = new PageChangeHelper(this, pageIndicatorLayout, pagerAdapter);
        // add the page change listener
        viewPager.setOnPageChangeListener(pageChangeListener);
		
        // On tablets these views are never looked up and stay null. setCurrentChannel checks
        // currentProgramLayout for null before using them.
        if(!PrirotorEPGApp.isTablet()) {
        	 // init the rest of the views...
            currentProgramLayout = (LinearLayout) findViewById(R.id.live_tv_current_program);
            // Kept invisible until setCurrentChannel shows a channel.
            currentProgramLayout.setVisibility(View.INVISIBLE);
            
            // LayoutTransition exists only from API 11, hence the device check and @TargetApi.
            if(DeviceCheck.supportsLayoutTransition()) {
            	applyLayoutTransition();
            }
            
            // start player on click
            currentProgramLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the channel set by setCurrentChannel.
					ChannelPlayer.play((Channels)currentProgramLayout.getTag(), AbstractLiveTvActivity.this, false);
				}
			});
            
            channelThumb = (ImageView) findViewById(R.id.live_tv_current_program_channel_thumb);
            channelLabel = (TextView) findViewById(R.id.live_tv_current_program_channel_label);
            timeLabel = (TextView) findViewById(R.id.live_tv_current_program_time_label);
            timeLabelEnd = (TextView) findViewById(R.id.live_tv_current_program_time_label_end);
        }
        
        if(refreshTask == null) {
			refreshTask = new TimerTask() {
				@Override
				public void run() {
					handler.post(new RefreshRunnable());
				}
			};
		}
	    refreshTimer.schedule(refreshTask, 1000, CURRENT_PROGRAM_UPDATE_INTERVAL);
	}
	
	private void initCurrentProgramViews() {
		if(!PrirotorEPGApp.isTablet()) {
       	 // init the rest of the views...
           currentProgramLayout = (LinearLayout) findViewById(R.id.live_tv_current_program);
           currentProgramLayout.setVisibility(View.INVISIBLE);
           
           if(DeviceCheck.supportsLayoutTransition()) {
        	   applyLayoutTransition();
           }
           
           // start player on click
           currentProgramLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChannelPlayer.play((Channels)currentProgramLayout.getTag(), AbstractLiveTvActivity.this, false);
				}
			});
           
           channelThumb = (ImageView) findViewById(R.id.live_tv_current_program_channel_thumb);
           channelLabel = (TextView) findViewById(R.id.live_tv_current_program_channel_label);
           timeLabel = (TextView) findViewById(R.id.live_tv_current_program_time_label);
           timeLabelEnd = (TextView) findViewById(R.id.live_tv_current_program_time_label_end);
       }
	}
	
	@TargetApi(11)
	private void applyLayoutTransition() {
		LayoutTransition transition = new LayoutTransition();
		currentProgramLayout.setLayoutTransition(transition);
	}
	
	/**
	 * Refresh the timetables.
	 */
	public final void refreshPages() {
		//this can be called several times during init.
		if(viewPager != null && viewPager.getAdapter() != null) {
			viewPager.getAdapter().notifyDataSetChanged();
			pageChangeListener.update();
			for(LivePage page : pagerAdapter.getPages()) {
				page.getPageAdapter().notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		
		// addPrograms appends, so the map is emptied first to avoid duplicate programs.
		programsByChannel.clear();
		// load programs
		DaoManager daoMgr = DaoManager.getInstance();
		// Get channels
		List<Channels> channels = daoMgr.getChannels(false);
		List<Integer> chIds = new ArrayList<Integer>();
		for(Channels ch : channels) {
			chIds.add(ch.getId());
		}
		
		DataCallback dc = new DataCallback() {
			@Override
			public void onDataLoaded(List<? extends PrirotorEntity> items) {
				// A null or empty result leaves the map and the pages unchanged.
				if(items != null && items.size() > 0) {
					addPrograms((List<Program>) items, null);
					refreshPages();
				}
			}
		};
		
		daoMgr.loadPrograms(chIds, dc);
		
		// The dialog branch below reads resources, so it is assigned first.
		resources = getResources();

		
		startIndex = PrirotorEPGApp.getStartIndex();
		
		// init views
		viewPager = (ViewPager) findViewById(R.id.live_tv_view_pager);
		pageIndicatorLayout = (LinearLayout) findViewById(R.id.live_tv_page_indicator_layout);
        
		// Without the video server no adapter or refresh timer is set up, so refreshPages does
		// nothing.
		if(PrirotorEPGApp.isVideoServerAvailable()) {
			
           // currentProgramLayout is still null here unless prepareCurrentProgram assigns it, so
           // the channel check below is skipped.
           resetCurrentChannel();
           refreshTimer = new Timer();
           pagerAdapter = new LivePagerAdapter(this);
           pagerAdapter.showChannel(startIndex, false);
           viewPager.setAdapter(pagerAdapter);
	        
		     // create the PageChangeHelperWidget.
		    pageChangeListener = new PageChangeHelper(this, pageIndicatorLayout, pagerAdapter);
		    // add the page change listener
		    viewPager.setOnPageChangeListener(pageChangeListener);
		        
		    if(!PrirotorEPGApp.isTablet()) {
		    	 // init the rest of the views...
		        currentProgramLayout = (LinearLayout) findViewById(R.id.live_tv_current_program);
		        currentProgramLayout.setVisibility(View.INVISIBLE);
		            
		        if(DeviceCheck.supportsLayoutTransition()) {
		        	applyLayoutTransition();
		        }
		            
		        // start player on click
		        currentProgramLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChannelPlayer.play((Channels)currentProgramLayout.getTag(), AbstractLiveTvActivity.this, false);
					}
				});
		            
		        channelThumb = (ImageView) findViewById(R.id.live_tv_current_program_channel_thumb);
		        channelLabel = (TextView) findViewById(R.id.live_tv_current_program_channel_label);
		        timeLabel = (TextView) findViewById(R.id.live_tv_current_program_time_label);
		        timeLabelEnd = (TextView) findViewById(R.id.live_tv_current_program_time_label_end);
		    }
		    
		    if(refreshTask == null) {
				refreshTask = new TimerTask() {
					@Override
					public void run() {
						handler.post(new RefreshRunnable());
					}
				};
			}
		    refreshTimer.schedule(refreshTask, 1000, CURRENT_PROGRAM_UPDATE_INTERVAL);
		} else {
			// build the dialog that video server is not available.
			String title = resources.getString(R.string.lbl_video_server_problem);
			String message = resources.getString(R.string.lbl_live_tv_video_server_connection_description);
			
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(resources.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// retry clicked: 
						onRetryClicked();
					}
				})
				.create();
			dialog.show();
		}
        
        hideKeyboard();
	}
	
	/** 
	 * Resets the current channel. 
	 * */
	public final void resetCurrentChannel() {
		// Clears the selection when its channel is no longer in getChannels(). A tagged channel
		// with a null id counts as not found.
		if(PrirotorEPGApp.isVideoServerAvailable()) {
            prepareCurrentProgram();
			//check current 
			if(currentProgramLayout != null && currentProgramLayout.getTag() != null) {
				Channels ch = (Channels) currentProgramLayout.getTag();
				boolean foundChannel = false;
				for(Channels channel : getChannels()) {
					if(ch.getId() != null && ch.getId().equals(channel.getId())) {
						foundChannel = true;
						break;
					}
				}
				if(!foundChannel) {
					setCurrentChannel(null);
				}
			}
		}
	}
	
	// get current page and refresh that one.
	private void refreshCurrentPage() {
		runOnUiThread(new Runnable() {
	        public void run() {
	        	// getPage needs at least one page, hence the count check.
	        	if(PrirotorEPGApp.isLiveTvVisible() && pagerAdapter.getCount() > 0) {
	        		int current = viewPager.getCurrentItem();
	        		LivePage page = pagerAdapter.getPage(current);
	        		page.refresh();
	        	}
	        }
		});
	}
	
	private void selectChannel(Channels ch) {
		pagerAdapter.showChannel(ch.getId(), true);
	}
	
	private void showErrorDialog(String title, String message) {
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(resources.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// retry clicked: 
					onRetryClicked();
				}
			})
			.create();
	}
	
	@Override
	public void onStateChanged(StateEvent e, int delta) {
		// A channel change applies only after markChannelChangePending. Clearing the flag makes
		// each mark apply once.
		if(delta == 17 && channelChangePending) {
			channelChangePending = false;
			//reset the current channel
	        Channels ch = PrirotorEPGApp.getAppState().getTvState().getChannel();
	        //set current channel
	        setCurrentChannel(ch);
		}
		// Revalidates the current channel before redrawing, so pages do not show a channel that
		// was removed.
		if(delta == 5) {
			resetCurrentChannel();
			refreshPages();
		}
	}
	
	@Override
	public void onDestroy() {
		if(refreshTimer != null) {
			refreshTimer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public final void onRetryClicked() { }
	
	/** Sets the given channel as current channel. */
	private void setCurrentChannel(Channels channel) {
		// A null channel passes id 0 to every page. A non-null channel must have a non-null id, or
		// unboxing throws.
		int channelId = channel != null ? channel.getId() : 0;
		for(LivePage page : pagerAdapter.getPages()) {
			page.getPageAdapter().showChannel(channelId, true);
		}
		
		if(currentProgramLayout != null) {
			if(channel != null) {
				// Show the current program.
				currentProgramLayout.setVisibility(View.VISIBLE);
				currentProgramLayout.setTag(channel);
				// Program details are filled only once some programs have loaded.
				if(programsByChannel != null && programsByChannel.size() > 0) {
					updateCurrentProgramInfo(channel);
				}
				
			} else {
				// Hide the current program.
				currentProgramLayout.setVisibility(View.INVISIBLE);
				currentProgramLayout.setTag(null);
			}
		}
	}
	
	/**
	 * Clears the current channel in case it is no longer
	 * in the list of channels.
	 */
	private void refreshCurrentChannelTag() {
		// Same check as resetCurrentChannel, without prepareCurrentProgram and the video-server
		// test.
		if(currentProgramLayout != null && currentProgramLayout.getTag() != null) {
			Channels ch = (Channels) currentProgramLayout.getTag();
			boolean foundChannel = false;
			for(Channels channel : getChannels()) {
				if(ch.getId() != null && ch.getId().equals(channel.getId())) {
					foundChannel = true;
					break;
				}
			}
			if(!foundChannel) {
				setCurrentChannel(null);
			}
		}
	}
	
	/** Update the current program for the specified channel. */
	final void updateCurrentProgramInfo(Channels channel) {
		// Filter the current program from the list.
		List<Program> programs = programsByChannel.get(channel.getId());
		if(programs != null && programs.size() > 0) {
			// pickCurrentProgram may return null; the labels then keep their previous text.
			Program program = AnalyticsTracker.pickCurrentProgram(programs);
			
			
			if(program != null) {
				PrirotorEPGApp.getImageLoader().loadImage(channel.getIconUrl(), channelThumb, R.drawable.channel_logo_placeholder);
				timeLabel.setText(CommonFormats.TIME_FORMAT.format(program.getStartDateTimeObj()));
				timeLabelEnd.setText(CommonFormats.TIME_FORMAT.format(program.getEndDateTimeObj()));
				channelLabel.setText(program.getTitle());
			}
		}
	}

	/**
	 * Returns null when no programs are loaded for the channel or none is current.
	 */
	public final Program getCurrentProgram(Channels channel) {
		Program program = null;
		List<Program> programs = programsByChannel.get(channel.getId());
		if(programs != null && programs.size() > 0) {
			program = AnalyticsTracker.pickCurrentProgram(programs);
		}
		return program;
	}
	
	/** The task for refreshing the currently visible timetable page. */
	private final class RefreshRunnable implements Runnable {
		@Override
		public void run() {
			//refresh the current page.
			refreshPages();
			if(PrirotorEPGApp.isLiveTvVisible() && pagerAdapter.getCount() > 0) {
				int current = viewPager.getCurrentItem();
				LivePage page = pagerAdapter.getPage(current);
				page.refresh();
			}
		}
	}
	
	private void reloadPrograms() {
		// Same load as in onCreate; previous programs are discarded first.
		programsByChannel.clear();
		// load programs
		DaoManager daoMgr = DaoManager.getInstance();
		// Get channels
		List<Channels> channels = daoMgr.getChannels(false);
		List<Integer> chIds = new ArrayList<Integer>();
		for(Channels ch : channels) {
			chIds.add(ch.getId());
		}
		
		DataCallback dc = new DataCallback() {
			@Override
			public void onDataLoaded(List<? extends PrirotorEntity> items) {
				if(items != null && items.size() > 0) {
					addPrograms((List<Program>) items, null);
					refreshPages();
				}
			}
		};
		
		daoMgr.loadPrograms(chIds, dc);
	}
	
	/** Adds the specified programs to the internal list. */
	private void addPrograms(List<Program> programs, Channels currentChannel) {
		for(Program program : programs) {
			// Every program must reference a channel. Programs are grouped by channel id in
			// arrival order.
			Integer chId = program.getChannel().getId();
			List<Program> programs2 = programsByChannel.get(chId);
			if(programs2 == null) {
				programs2 = new ArrayList<Program>();
			}
			programs2.add(program);
			// The put is needed only for a newly created list; an existing list is already in the
			// map.
			programsByChannel.put(chId, programs2);
        }
		if(currentChannel != null) {
			updateCurrentProgramInfo(currentChannel);
		}
	}
	
	/**
	 * Makes the next channel-change state event set the current channel from the app state.
	 */
	public final void markChannelChangePending() {
		channelChangePending = true;
	}
}
