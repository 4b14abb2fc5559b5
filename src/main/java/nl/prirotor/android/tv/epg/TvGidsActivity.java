/*
 * Shows a scrollable TV programme grid with a channel list on the left, a timeline header, and a
 * "nu" marker for the current time, all kept in step with a two-direction scroller. onCreate
 * builds the views, loads the selected channels into the channel and program adapters, and
 * registers the activity as a listener on the shared state change manager. It also starts a
 * one-minute timer that repositions the nu marker on the UI thread. Day buttons, the calendar
 * dialog and the nu arrows only push a new display date to the state manager. The resulting
 * onStateChange events then refresh the lists, move the marker or scroll the grid, and onDestroy
 * stops the timer and unregisters.
 */
package nl.prirotor.android.tv.epg;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nl.prirotor.android.custom.CustomChannelListView;
import nl.prirotor.android.custom.TimeLine;
import nl.prirotor.android.custom.TvGidsScrollListener;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.Compatibility;

public class TvGidsActivity extends ActionBarActivity implements
		PrirotorTVStateChangeListener, TvGidsScrollListener, OnClickListener {
	
	
	private LinearLayout programListContainerView;
	private CustomChannelListView channelListview;
	private EPGChannelListAdapter channelAdapter;
	private EPGProgramListAdapter programListAdapter;
	private List<Channel> selectedChannels;
	private ListView programListView;
	private BidirectionalScrollview epgScrollview;
	private LinearLayout scrolLinearLayout;
	private RelativeLayout timelineScroll;
	private RelativeLayout nuMarkerPanel;
	private View  timeLine;
	/**
	 * Pixel x of the nu marker on the grid, recomputed by adjustNuPosition as the offset for now
	 * plus nuLinePadding. The handleNu methods compare it with the grid's scroll x to decide
	 * whether the marker or a side arrow is shown.
	 */
	private int position;
	private static final int NU_MARKER_DELAY_TIME = 100;
	// ^ delay before nu marker is drawn
	private static final int ONE_FOURTH_OF_TOTALAREA = 4;
	/**
	 * Runs on its own background thread, so each tick only posts work to nuHandler rather than
	 * touching views.
	 */
	private Timer nuTimer = new Timer();
	/**
	 * Created with the activity, so it is bound to the UI thread's looper and its posted runnables
	 * may touch views.
	 */
	private Handler nuHandler = new Handler();
	/**
	 * False until the first timer tick, which calls adjustNuPosition(true) and latches it; later
	 * ticks pass false and so do not re-center the grid.
	 */
	private boolean isNuCentered = false;
	/**
	 * Guards onStateChange so the first EVENT_TIMESLOT_CHANGED received is skipped and only later
	 * ones scroll the grid.
	 */
	private boolean isTimeSlotInit = false;
	/**
	 * One instance is shared by the scroller (as a listener) and the program list adapter.
	 */
	private ChannelLoader channelLoader = new ChannelLoader(this);
	/**
	 * Pixel height of one channel row; plus the list divider it gives the row pitch used to size
	 * the grid and compute vertical scroll targets.
	 */
	private int rowHeight;
	private ImageView btnLeft;
	private ImageView btnRight;
	private Button previousBtn;
	private Button nextBtn;
	private Button calendarBtn;
	private int nuLinePadding;
	/**
	 * True while the displayed day is spinner index 1; only then does onScroll reposition the nu
	 * marker and arrows.
	 */
	private boolean isTodaySelected = true;
	/**
	 * Used both as the width of the channel-side layout and as an offset added to program start
	 * positions in scrollToProgram.
	 */
	private int timeLinePadding;
	/**
	 * Labels indexed by day spinner position, where index 1 is the day the nu arrows return to and
	 * the header shows for "now".
	 */
	private String[] displayDays = AppUtils.getDaySelectionItems(false);
	private Button currentPeriodTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_gids_main_layout);
		getSupportActionBar().hide();
		// Portrait resizes the window for the soft keyboard while landscape pans it; any other
		// orientation leaves the mode untouched here.
		if (getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else if (getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}

		timelineScroll = (RelativeLayout) findViewById(R.id.time_line_scroll);
		scrolLinearLayout = (LinearLayout) findViewById(R.id.channelLayout);
		epgScrollview = (BidirectionalScrollview) findViewById(R.id.epg_scroller);
		epgScrollview.setListener((TvGidsScrollListener)this);
		epgScrollview.setListener(channelLoader);
		timeLine = findViewById(R.id.timeLine);
		programListContainerView = (LinearLayout) findViewById(R.id.scene_container);
		nuMarkerPanel = (RelativeLayout) findViewById(R.id.include_timeline);
		nuMarkerPanel.setVisibility(View.VISIBLE);
		// The previous/next/calendar header exists only on phones; on tablets those button fields
		// stay null and every use of currentPeriodTitle is guarded by isTablet.
		if(!PrirotorEPGApp.isTablet()){
		initializePeriodHeader();
		}
		btnLeft =  (ImageView)findViewById(R.id.epg_tvgids_imgview_nuleft);
		btnRight = (ImageView)findViewById(R.id.epg_tvgids_imgview_nuright);
		// Must be read before populateChannels, which multiplies it by the channel count to size
		// the grid.
		rowHeight = (int)getResources().getDimension(R.dimen.channel_row_height);
		
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		nuLinePadding = (int)getResources().getDimension(R.dimen.nu_line_padding);
		timeLinePadding = (int)getResources().getDimension(R.dimen.time_line_padding);
		// A remembered day other than index 1 is pushed to the state manager here, before
		// registerListener runs at the end of onCreate.
		int selectedDaySpinnerItemPos = PrirotorEPGApp.getLastKnownTvGidsDay();
		if (selectedDaySpinnerItemPos != 1){
			Date displayDate = AppUtils.getDateFromSelectedDaySpinnerItem(
					PrirotorEPGApp.getLastKnownTvGidsDay());
			PrirotorEPGApp.getPrirotorTVStateChangeManager().updateDisplayDate(
					displayDate);
		}
		// Order matters: populateChannels sets scrolLinearLayout's height, which populatePrograms
		// then copies to the program list.
		populateChannels();
		populatePrograms();
		Calendar cal = Calendar.getInstance();
		// Only between 00:00 and 05:59 local time is the display date updated through
		// updateDisplayDateForFirstTime.
		if(cal.get(Calendar.HOUR_OF_DAY) < 6){
				PrirotorEPGApp.getPrirotorTVStateChangeManager()
						.updateDisplayDateForFirstTime(new Date());
		}
		// First run after 100 ms, then every 60 000 ms, each run adjusting the nu marker for the
		// current minute.
		nuTimer.schedule(nuTimerTask, NU_MARKER_DELAY_TIME, 1000 * 60);
		PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		AppUtils.sendScreenNameAnalytics(TvGidsActivity.class.getSimpleName());
		AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_TVGIDS,
				AnalyticsEventCategory.UI_CATEGORY,AnalyticsEventAction.TVGIDS_TVGIDS , null);
		// If the scroller is not laid out yet, centering falls back to the full display width via
		// getScrollViewWidth.
		centerTheEPGGrid();
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// When this activity is embedded in another ActionBarActivity, the parent builds and
		// handles the menu instead.
		if(getParent() instanceof ActionBarActivity) {
			return ((ActionBarActivity)getParent()).onCreateOptionsMenu(menu);
		} else {
			return super.onCreateOptionsMenu(menu);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(getParent() instanceof ActionBarActivity) {
			return ((ActionBarActivity)getParent()).onOptionsItemSelected(item);
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onStart() {
		
		
		super.onStart();
	}
	
	
	
	@Override
	protected void onStop() {
		
		super.onStop();
		// Screen analytics are dropped on stop and sent again from onRestart; onCreate sends the
		// first one.
		AppUtils.disposeScreenNameAnalytics();
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AppUtils.sendScreenNameAnalytics(TvGidsActivity.class.getSimpleName());
	}


	@Override
	public void onScroll(final int x, final int y) {
		// Posted so the header, marker and channel list are moved on the UI thread after the
		// current scroll pass. The timeline follows only x and the channel list only y.
		timelineScroll.post(new Runnable() {
			public void run() {
				timeLine.scrollTo(x, 0);
				PrirotorEPGApp.setLastKnownTvGidsPostion(x);
				// Offsetting by position keeps the marker over grid x = position. Example:
				// position 1000 and x 400 give scrollTo(-600), so the marker appears 600 px into
				// the viewport.
				nuMarkerPanel.scrollTo(x - position, 0);
				channelListview.scrollTo(0, y);
				if (isTodaySelected) {
					handleNuPostion();
				}
			}
		});

	}

	/**
	 * With the carousel closed this behaves like portrait. With it open, the visible right edge
	 * shrinks by the drawer width and the right arrow gets that width as its right margin so it
	 * sits beside the drawer.
	 */
	private void handleNuForLandscape(int displayWidth) {

		boolean isSlidingDrawerOpen = PrirotorEPGApp
				.getPrirotorTVStateChangeManager().getState()
				.isTvGidCarouselOpen();
		if (!isSlidingDrawerOpen) {
			handleNuForPortrait(displayWidth);
		} else if (position < epgScrollview.getScrollX() + nuLinePadding) {
			clearSideNuImages();
			btnLeft.setVisibility(View.VISIBLE);
			nuMarkerPanel.setVisibility(View.INVISIBLE);
		} else if (position > epgScrollview.getScrollX() + displayWidth
				- PrirotorEPGApp.getSlidingDrawerWidth()) {
			clearSideNuImages();
			((ViewGroup.MarginLayoutParams) btnRight.getLayoutParams())
					.setMargins(0, 0, PrirotorEPGApp.getSlidingDrawerWidth(), 0);
			btnRight.requestLayout();
			btnRight.setVisibility(View.VISIBLE);
			nuMarkerPanel.setVisibility(View.INVISIBLE);

		}

		else if (position > epgScrollview.getScrollX()
				&& position < epgScrollview.getScrollX() + displayWidth) {
			clearSideNuImages();
			nuMarkerPanel.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Three zones relative to the scroll x. Example with scrollX 500, padding 20 and width 1080:
	 * position 510 (< 520) shows the left arrow, 1700 (> 1580) shows the right arrow, and 800
	 * shows the marker. clearSideNuImages runs first, so at most one arrow is visible.
	 */
	private void handleNuForPortrait(int displayWidth) {
		if (position < epgScrollview.getScrollX() + nuLinePadding) {
			clearSideNuImages();
			btnLeft.setVisibility(View.VISIBLE);
			nuMarkerPanel.setVisibility(View.INVISIBLE);
		} else if (position > epgScrollview.getScrollX() + displayWidth) { 
			clearSideNuImages();
			btnRight.setVisibility(View.VISIBLE);
			((ViewGroup.MarginLayoutParams) btnRight.getLayoutParams())
			.setMargins(0, 0, 0, 0);
			btnRight.requestLayout();
			nuMarkerPanel.setVisibility(View.INVISIBLE);
		}

		else if (position > epgScrollview.getScrollX()
				&& position < epgScrollview.getScrollX() + displayWidth) {
			clearSideNuImages();
			nuMarkerPanel.setVisibility(View.VISIBLE);

		}

	}


	private void handleNuPostion() {
		int displayWidth = getScrollViewWidth();
		if(displayWidth == 0){
			displayWidth = getDisplayWidth();
		}
		// Orientations other than portrait and landscape leave the marker and arrows as they are.
		switch (getCurrentOrientation()) {
		case Configuration.ORIENTATION_PORTRAIT:
			handleNuForPortrait(displayWidth);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			handleNuForLandscape(displayWidth);
			break;
		}

	}
	
	private int getDisplayWidth() {
		// Uses Display.getSize when Compatibility.isCompatible(13) holds, matching the
		// HONEYCOMB_MR2 target of getDisplayWidthICS, and the deprecated getWidth otherwise.
		return Compatibility.isCompatible(13) ? getDisplayWidthICS() : getDisplayWidthPreICS(); 
	}

	@SuppressWarnings("deprecation")
	private int getDisplayWidthPreICS() {
		Display display = getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private int getDisplayWidthICS() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.x;
	}
	
	private void clearSideNuImages() {
		btnLeft.setVisibility(View.INVISIBLE);
		btnRight.setVisibility(View.INVISIBLE);
	}

	
	private void initializePeriodHeader() {
		calendarBtn = (Button)findViewById(R.id.calendar_button);
		calendarBtn.setOnClickListener(this);
		previousBtn = (Button)findViewById(R.id.previous_button);
		previousBtn.setOnClickListener(this);
		nextBtn = (Button)findViewById(R.id.next_button);
		nextBtn.setOnClickListener(this);
		// The TVGIDS fragment from Starter is cast to TvGidsFragment; its day spinner index picks
		// the header title from displayDays.
		Fragment f = ((Starter)Starter.getInstance()).getFragment(PrirotorActionBarTab.TVGIDS);
		int indexYesterday = ((TvGidsFragment) f).getCurrentDaySpinnerLocation();
		currentPeriodTitle = (Button)findViewById(R.id.current_period_title);
		currentPeriodTitle.setText(displayDays[indexYesterday]);
		
	}
	
	
	/**
	 * creates the channel list
	 */
	private void populateChannels() {
		// On SQLException the stack trace is printed and selectedChannels keeps its previous
		// value, null on the first call, which the adapter then receives.
		try {
			selectedChannels = PrirotorDataManagerFactory.getInstance()
					.getSelectedChannels();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		channelListview = (CustomChannelListView) findViewById(R.id.epg_channel_list);
		channelListview.setSelector(R.color.transparent);

		channelListview.setChoiceMode(ListView.CHOICE_MODE_NONE);
		channelAdapter = new EPGChannelListAdapter(this, selectedChannels);
		channelListview.setAdapter(channelAdapter);
		// The grid height is channel count times row pitch. Example: 20 channels, rowHeight 60 and
		// divider 1 give 1220 px. An empty or null list leaves the layout sizes unchanged.
		if (selectedChannels != null && !selectedChannels.isEmpty() && selectedChannels.size() > 0) {
			scrolLinearLayout
					.setLayoutParams(new LinearLayout.LayoutParams(
							timeLinePadding,
							(selectedChannels.size() * (rowHeight 
									+ channelListview.getDividerHeight())))); // height
																				// of
																				// list
																				// should
																				// take
																				// the
																				// remaining
																				// space.
			LayoutParams layoutParams = programListContainerView
					.getLayoutParams();
			layoutParams.height = scrolLinearLayout.getLayoutParams().height; // align
																				// to
																				// scroller
			layoutParams.width = TimeLine.WIDTH_OF_ONE_BLOCK * 48;
			programListContainerView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Reloads the channels and pushes them into both adapters, then resizes the grid. Only when
	 * programListAdapterUpdate is true (channel preferences changed) is the program list relaid
	 * out and its adapter set again.
	 */
	private void refreshView(boolean programListAdapterUpdate) {
			try {
				selectedChannels = PrirotorDataManagerFactory.getInstance()
						.getSelectedChannels();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			channelAdapter.addAllChannels(selectedChannels);
			channelListview.invalidate();
			if (selectedChannels != null && !selectedChannels.isEmpty() && selectedChannels.size() > 0) {
				scrolLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
						timeLinePadding,
						(selectedChannels.size() * (rowHeight
								+ channelListview.getDividerHeight())))); // height
																					// of
																					// list
																					// should
																					// take
																					// the
																					// remaining
																					// space.
				LayoutParams layoutParams = programListContainerView
						.getLayoutParams();
				layoutParams.height = scrolLinearLayout.getLayoutParams().height; // align
																					// to
																					// scroller
				layoutParams.width = TimeLine.WIDTH_OF_ONE_BLOCK * 48;
				programListContainerView.setLayoutParams(layoutParams);
			}
	
			if(programListAdapterUpdate) {
				programListView = (ListView) findViewById(R.id.epg_program_list);
				LayoutParams programListLayoutParams = programListView
						.getLayoutParams();
				programListLayoutParams.height = scrolLinearLayout
						.getLayoutParams().height; // align to scroller
				programListLayoutParams.width = TimeLine.WIDTH_OF_ONE_BLOCK * 48;
				programListView.setLayoutParams(programListLayoutParams);
				programListView.setAdapter(programListAdapter);
			}
			programListAdapter.addAllChannels(selectedChannels);
		
	}

	private void populatePrograms() {
		// Its height is copied from scrolLinearLayout, so this must run after populateChannels has
		// sized that layout.
		programListView = (ListView) findViewById(R.id.epg_program_list);
		LayoutParams programListLayoutParams = programListView
				.getLayoutParams();
		programListLayoutParams.height = scrolLinearLayout.getLayoutParams().height; // align
																						// to
																						// scroller
		programListLayoutParams.width = TimeLine.WIDTH_OF_ONE_BLOCK * 48;
		programListView.setLayoutParams(programListLayoutParams);
		try {
			selectedChannels = PrirotorDataManagerFactory.getInstance()
					.getSelectedChannels();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		programListAdapter = new EPGProgramListAdapter(this, channelLoader,
				selectedChannels, programListView);
		epgScrollview.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(
				KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
		programListView.setAdapter(programListAdapter);

	}
	
	private void centerTheEPGGrid() {
		// The local position shadows the field. The grid scrolls so that now sits at width divided
		// by the epg_grid_nu_position resource from the left edge. If that resource were 4, now
		// offset 3000, padding 20 and width 1000 would give scrollTo(2770), keeping the vertical
		// scroll.
		int position = AppUtils.getOffsetForNow() + nuLinePadding;
		epgScrollview.scrollTo(position -  (getScrollViewWidth() / getResources().getInteger(R.integer.epg_grid_nu_position)),epgScrollview.getScrollY());
		
	}

	private void adjustNuPosition(boolean reInitViews) {
		// Once set by a re-initialising call, isNuCentered stays true for the lifetime of the
		// activity.
		isNuCentered = isNuCentered || reInitViews;
		// Shifts the marker panel's content one pixel right on every call, on top of the offset
		// onScroll applies.
		nuMarkerPanel.scrollTo(nuMarkerPanel.getScrollX() - 1, 0);
		
		position = AppUtils.getOffsetForNow() + nuLinePadding;
		if (reInitViews) {
			centerTheEPGGrid();
		}  
		// When now lies within half a viewport of the grid's start, the grid is pinned at x = 2
		// instead of centered.
		if( position - (getScrollViewWidth() / 2)  <= 0){
			epgScrollview.scrollTo(2, epgScrollview.getScrollY());
		}
		programListAdapter.notifyDataSetChanged();
		// restore the last known scroll position
		if(reInitViews && PrirotorEPGApp.getLastKnownTvGidsPostion() != 0) {
			epgScrollview.scrollTo(PrirotorEPGApp.getLastKnownTvGidsPostion(),epgScrollview.getScrollY());
		}

	}

	@Override
	public void onDestroy() {
		PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);
		// The timer is cancelled before the handler is cleared, so no new runnable can be posted
		// after the pending ones are removed.
		nuTimer.cancel();
		nuHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Helper method to get the current orientation.
	 * 
	 * @return
	 */
	private int getCurrentOrientation() {
		return getResources().getConfiguration().orientation;
	}

	public void scrollToProgram(Date date, Date endDate, Integer channelId,
			boolean isGridScroll) {
		// pos stays 0 when channelId matches no selected channel, so row 0 is targeted.
		int pos = 0;
		for (int i = 0; i < selectedChannels.size(); i++) {
			if (selectedChannels.get(i).getId().equals(channelId)) {
				pos = i;
				break;
			}
		}
		int startOffSet = AppUtils.getOffSetOnTimeLine(date)
				+ timeLinePadding;
		int endOffset = AppUtils.getOffSetOnTimeLine(endDate);
		int displayWidth = getScrollViewWidth();
		int offSetCompare = epgScrollview.getScrollX() + (displayWidth / ONE_FOURTH_OF_TOTALAREA);
		int scrollLimit = epgScrollview.getScrollX() + timeLinePadding;
		int scrollY = epgScrollview.getScrollY();
		// The target puts the channel two rows below the top. Example: pos 5, row 60, divider 1
		// gives (5-2)*61 = 183. Positions 0 and 1 give negative values.
		if (isGridScroll) {
			// start from second position.
			scrollY = (pos - 2)
					* (rowHeight + channelListview
							.getDividerHeight());
		}
		// If the target row is already within the visible height, vertical scrolling is treated as
		// unneeded. The computed scrollY is still used if a horizontal scroll happens.
		if ((scrollY  > (epgScrollview.getScrollY()))
				&& (scrollY <= (epgScrollview.getScrollY() + getScrollViewArea()
						.height())))
				{
			isGridScroll = false;
		}
		// right edge of grid
		int endScrollPt = epgScrollview.getScrollX() + displayWidth;
		// In landscape the drawer's left edge replaces the right edge, and the program start is
		// placed a quarter of the width from the left rather than centered.
		if(getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			int portraitPos = epgScrollview.getScrollX() + displayWidth - PrirotorEPGApp.getSlidingDrawerWidth();
			if(isGridScroll || startOffSet < scrollLimit || ((endOffset > portraitPos) && startOffSet >= offSetCompare)){
				epgScrollview.smoothScrollTo((startOffSet - ( displayWidth / ONE_FOURTH_OF_TOTALAREA)), scrollY);
			} 
			
		} else {
		
		// Scrolls when a grid scroll is requested, when the start is left of the visible start, or
		// when the program runs past the right edge while starting beyond the first quarter.
		// Example: scrollX 1000, width 800, padding 50 and start 950 (< 1050) gives
		// smoothScrollTo(550).
		if(isGridScroll || startOffSet < scrollLimit
				|| ((endOffset > endScrollPt) && startOffSet >= offSetCompare)) {
			epgScrollview.smoothScrollTo((startOffSet - (displayWidth / 2)),
					scrollY);
		  }
		}
	}

	private void adjustScroolViewForTimeSlot(Date date) {
		// Puts the slot start at the left edge without the timeLinePadding that scrollToProgram
		// adds.
		int offSet = AppUtils.getOffSetOnTimeLine(date);
		epgScrollview.scrollTo(offSet, epgScrollview.getScrollY());
	}

	private Rect getScrollViewArea() {
		Rect area = new Rect();
		// getDrawingRect reports the visible area in scroll coordinates, so its width is zero
		// until the scroller has been laid out.
		epgScrollview.getDrawingRect(area);
		return area;
	}
	
	/**
	 * Utility method to get the width of the EPG Scroll view, if not exists.
	 * its getting the entire display to calculate the area.
	 * @return
	 */
	private int getScrollViewWidth() {
		int displayWidth = 0;
		if(getScrollViewArea().width() <= 0) {
			displayWidth = getDisplayWidth();
		} else {
			displayWidth = getScrollViewArea().width();
		}
		return displayWidth;
	}

	
	/**
	 * Timer task which adjusts the nu marker every minute.
	 */
	private TimerTask nuTimerTask = new TimerTask() {

		@Override
		public void run() {
			// prevent against race condition by scheduling
			// method call on UI thread
			nuHandler.post(new Runnable() {

				@Override
				public void run() {
					// Only the first tick passes true, which centers the grid and may restore the
					// saved scroll x.
					adjustNuPosition(!isNuCentered);
				}
			});
		}
	};

	@Override
	public void onStateChange(EPGTVGidsState state, int eventType) {

		switch (eventType) {
		case PrirotorTVStateChangeManager.EVENT_DISPLAY_DATE_CHANGED:
			// A date change reloads the channels without re-attaching the program adapter, then
			// syncs the day header and marker.
			refreshView(false);
			changeEventDisplayDate(state);
			break;
		case PrirotorTVStateChangeManager.EVENT_TIMESLOT_CHANGED:
			// ignore the first time slot event.
			if(!isTimeSlotInit) {
				isTimeSlotInit = true;
			} else {
				// Builds the displayed day at the slot's start hour with minutes and seconds
				// zeroed; milliseconds keep their current value.
				Calendar cal = Calendar.getInstance();
				cal.setTime(state.getDisplayedDate());					
				cal.set(Calendar.HOUR_OF_DAY, state.getTimeSlot().getStartHour());
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				adjustScroolViewForTimeSlot(cal.getTime());
			}
			break;
		case PrirotorTVStateChangeManager.EVENT_CHANNEL_PREFERENCES_CHANGED:
			refreshView(true);
			break;
		case PrirotorTVStateChangeManager.EVENT_TVGID_SLIDINGDRAWER_CHANGE:
			Fragment f = ((Starter)Starter.getInstance()).getFragment(PrirotorActionBarTab.TVGIDS);
			int indexYesterday = ((TvGidsFragment) f).getCurrentDaySpinnerLocation();
			// For today both the arrow margin and the marker are updated. For an earlier day
			// (index < 1) only the right arrow is shown, so only its margin is adjusted.
			if (isTodaySelected) {
				setRightButton(state);
				handleNuPostion();
			} else if(indexYesterday < 1) {
				setRightButton(state);
			}
			break;
			
		case PrirotorTVStateChangeManager.EVENT_SCROLL_EPG:
			Program program = state.getProgram();
			if (program != null) {
				// Passes true so the grid may also scroll vertically to the program's channel.
				scrollToProgram(program.getStartDateTimeObj(),
						program.getEndDateTimeObj(), program.getChannel()
								.getId(), true);
			}
			break;
		case PrirotorTVStateChangeManager.EVENT_LOGIN_CHANGED:
		case PrirotorTVStateChangeManager.EVENT_WIFI_CONNECTION_CHANGED:
			// Login and Wi-Fi changes only redraw the program rows.
			programListAdapter.notifyDataSetChanged();
			break;
		}

	}

	
	private void changeEventDisplayDate(final EPGTVGidsState state) {
		
		Fragment f = ((Starter)Starter.getInstance()).getFragment(PrirotorActionBarTab.TVGIDS);
		// Keeps the fragment's day spinner and the phone header title in step with the displayed
		// date.
		int indexSpinner = AppUtils.getIndexForDaySpinnerFromDate(state.getDisplayedDate());
		((TvGidsFragment) f).setDaySelection(indexSpinner);
		if(!PrirotorEPGApp.isTablet()){
			currentPeriodTitle.setText(displayDays[indexSpinner]);
		}
		// Any day other than index 1 takes the marker panel out of the timeline. An earlier day
		// shows the right arrow and a later day the left arrow, both leading back to today.
		if(indexSpinner!=1) {
			
			timelineScroll.removeView(nuMarkerPanel);
			isTodaySelected = false;
			if(indexSpinner < 1){
				//previous day
				btnLeft.setVisibility(View.INVISIBLE);
				btnRight.setVisibility(View.VISIBLE);
				if(getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				setRightButton(state);
				}
			} else {
				btnLeft.setVisibility(View.VISIBLE);
				btnRight.setVisibility(View.INVISIBLE);
			}
		} else if (indexSpinner == 1 && timelineScroll.getChildCount() == MAXTIMELINE_CHILD_COUNT) {
			//if today this will only execute once.
			
			clearSideNuImages();
			nuMarkerPanel.setVisibility(View.VISIBLE);
			timelineScroll.addView(nuMarkerPanel);
			isTodaySelected = true;
			
		}
		
		
	}

	/**
	 * The right margin equals the drawer width while the carousel is open and zero otherwise;
	 * requestLayout applies the new margin.
	 */
	private void setRightButton(EPGTVGidsState state) {
		// Landscape mode.
		if(state.isTvGidCarouselOpen()) {
			((ViewGroup.MarginLayoutParams) btnRight.getLayoutParams())
			.setMargins(0, 0,
					PrirotorEPGApp.getSlidingDrawerWidth(), 0);
			btnRight.requestLayout();
		} else {
			((ViewGroup.MarginLayoutParams) btnRight.getLayoutParams())
			.setMargins(0, 0,
					0, 0);
			btnRight.requestLayout();
		}
	}
	/**
	 * Child count of timelineScroll at which changeEventDisplayDate re-adds the marker panel and
	 * sets isTodaySelected back to true.
	 */
	private static final int MAXTIMELINE_CHILD_COUNT = 3;
	
	@Override
	public void onClick(View view) {
		Fragment f = ((Starter)Starter.getInstance()).getFragment(PrirotorActionBarTab.TVGIDS);
		// The day index is read fresh from the fragment on every click, so the buttons step from
		// whatever day is shown.
		int indexYesterday = ((TvGidsFragment) f).getCurrentDaySpinnerLocation();
		if (view.getId() == btnLeft.getId() || view.getId() == btnRight.getId()) {
			// The arrows push today's date only when another day is shown; the grid is re-centered
			// on now in both cases.
			if (!isTodaySelected) {
				PrirotorEPGApp.getPrirotorTVStateChangeManager().updateDisplayDate(new Date());
			}
			if (!PrirotorEPGApp.isTablet()) {
				currentPeriodTitle.setText(displayDays[1]);
			}
			centerTheEPGGrid();
		
		} else if ((view.getId() == nextBtn.getId()) && indexYesterday < 7) {
			// next day
			
			// ------Analytics------
			AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_SELECT_DATE_ARROW,
					AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_DATE_ARROW, null);
			AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_SELECT_DATE_DAY,
					AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_DATE_DAY, null);
			
			PrirotorTVStateChangeManager prirotorTVStateChangeManager = PrirotorEPGApp
					.getPrirotorTVStateChangeManager();
			indexYesterday = indexYesterday + 1;
			prirotorTVStateChangeManager.updateDisplayDate(AppUtils
					.getDateFromSelectedDaySpinnerItem(indexYesterday));
			currentPeriodTitle.setText(displayDays[indexYesterday]);
			
		
		} else if ((view.getId() == previousBtn.getId()) && indexYesterday > 0) {
			// previous day
			// ------Analytics------
			AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_SELECT_DATE_ARROW,
					AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_DATE_ARROW, null);
			AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_SELECT_DATE_DAY,
					AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_DATE_DAY, null);
			
			PrirotorTVStateChangeManager prirotorTVStateChangeManager = PrirotorEPGApp
			.getPrirotorTVStateChangeManager();
			indexYesterday = indexYesterday - 1;
	prirotorTVStateChangeManager.updateDisplayDate(AppUtils
			.getDateFromSelectedDaySpinnerItem(indexYesterday));
	currentPeriodTitle.setText(displayDays[indexYesterday]);
			
		} else if (view.getId() == calendarBtn.getId() || view.getId() == currentPeriodTitle.getId()) {
			// calendar
			
			// ------Analytics------
			AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_SELECT_DATE_CALENDAR,
					AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_DATE_CALENDAR, null);
			AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_SELECT_DATE_DAY,
					AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_DATE_DAY, null);
			
			createListDialog(indexYesterday);
			
		}
	}
	
	private void createListDialog(int indexYesterday) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(getResources().getString(R.string.select_day));
	    // The dialog preselects the current day; picking a row pushes that row's date and closes
	    // the dialog.
	    builder.setSingleChoiceItems(displayDays, indexYesterday, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	        	PrirotorEPGApp.getPrirotorTVStateChangeManager().updateDisplayDate(AppUtils
	        			.getDateFromSelectedDaySpinnerItem(item));				
	        	dialog.dismiss();
	        }
	    });
	    AlertDialog alert = builder.create();
	    alert.show(); 
	}

	/**
	 * Left empty; the grid is kept in step through onScroll instead.
	 */
	@Override
	public void onScrollChanged(BidirectionalScrollview epgScrollView, int x,
			int y, int oldX, int oldY) {
		
	}
	
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key is consumed here, so it never opens an options menu from this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Back goes to Starter's doExit instead of the default finish of this activity.
	 */
	@Override
	   public void onBackPressed(){
	    ((Starter) Starter.getInstance()).doExit();
	 }
}
