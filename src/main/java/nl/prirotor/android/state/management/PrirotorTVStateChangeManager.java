package nl.prirotor.android.state.management;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import nl.prirotor.android.enums.DashboardListType;
import nl.prirotor.android.enums.ProgamState;
import nl.prirotor.android.enums.TimeSlot;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.TVNews;
import nl.prirotor.android.utils.AppUtils;

/**
 * Responsible for managing the full state of the PrirotorTV application.
 * Registered listeners are notified of every state change event.
 *
 */
public class PrirotorTVStateChangeManager {

	public static final int EVENT_DISPLAY_DATE_CHANGED = 1;
	public static final int EVENT_TIMESLOT_CHANGED = 2;
	public static final int EVENT_PROGRAM_SELECTION_CHANGED = 3;
	public static final int EVENT_CHANNEL_SELECTION_CHANGED = 4;
	public static final int EVENT_CHANNEL_PREFERENCES_CHANGED = 5;
	public static final int EVENT_CHANNEL_SELECTION_CHANGED_WITH_SCROLL = 6;
	public static final int EVENT_REFRESH_CHANNEL_PREFERENCE = 7;
	public static final int EVENT_PROGRAM_DESELECT = 8;
	public static final int EVENT_ONDEMAND_CAROUSEL_CHANGE = 9;
	public static final int EVENT_TVGID_SLIDINGDRAWER_CHANGE = 10;
	public static final int EVENT_DASHBOARD_LIST_ITEM_CHANGE = 11;
	public static final int EVENT_DASHBOARD_RESET_ALL_COLUMNS = 12;
	public static final int EVENT_LIVE_TV_FAVORITE_ADD_MODE = 13;
	public static final int EVENT_LIVE_TV_FAVORITE_CHANGED = 14;
	public static final int EVENT_NEWS_ITEM_CHANGE = 15;
	public static final int EVENT_LIVE_TV_FAVORITE_CHANGE_MODE = 16;
	public static final int EVENT_LIVE_TV_SELECT_PLAYING_CHANNEL = 17;
	public static final int EVENT_ONDEMAND_ITEM_CHANGE_BY_HOMEPAGE = 18;
	public static final int EVENT_PROGRAM_FAVORITE_CHANGED = 19;
	public static final int EVENT_SCROLL_EPG = 20;
	public static final int EVENT_SCROLL_GENRE = 21;
	public static final int EVENT_GENRE_SELECTION_CHANGE = 22;
	public static final int EVENT_UPDATE_NEWS_TAB = 23;
	public static final int EVENT_UPDATE_HOME_PAGE_NEWS = 24;
	public static final int EVENT_CLOSE_MENU_SCREEN_ACTIVITY = 25;
	public static final int EVENT_SELECT_USER_PACKAGES = 26;
	public static final int EVENT_ALARM_OR_FAV_SELECTION_CHANGE = 27;
	public static final int EVENT_LOGIN_CHANGED = 28;
	public static final int EVENT_WIFI_CONNECTION_CHANGED = 29;
	public static final int EVENT_LIVE_TV_FRAGMENT_VISIBILITY_CHANGED = 30;
	public static final int EVENT_START_UPDATING_TIMER_HOME = 31;
	public static final int EVENT_STOP_UPDATING_TIMER_HOME = 32;
	public static final int EVENT_LIVE_TV_SEARCH_VISBLE = 33;
	public static final int EVENT_LIVE_TV_SEARCH_GONE = 34;
	public static final int EVENT_START_UPDATING_TIMER_LIVETV = 35;
	public static final int EVENT_STOP_UPDATING_TIMER_LIVETV = 36;
	public static final int EVENT_LIVE_TV_HOME_FAVORITE_ADD_MODE = 37;
	public static final int EVENT_LIVE_TV_HOME_FAVORITE_ADD_TOSELECTION = 38;
	public static final int EVENT_TOP_CHANNEL = 39;
	public static final int EVENT_PINCODE_CORRECT = 40;
	public static final int EVENT_WATCHLIST_CHANGE = 41;

	/**
	 * A HashSet keeps one entry per listener, so registering the same listener twice has no extra
	 * effect. Notification order is unspecified. notifyChange walks this set directly, so a
	 * listener must not register or unregister from inside onStateChange, because changing the set
	 * mid-loop throws ConcurrentModificationException.
	 */
	private final Set<PrirotorTVStateChangeListener> listeners = new HashSet<PrirotorTVStateChangeListener>();
	private EPGTVGidsState state = new EPGTVGidsState();

	/**
	 * Adds a listener to the listeners list.
	 * 
	 * @param listener
	 */
	public void registerListener(final PrirotorTVStateChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes a listener from the listeners list.
	 * 
	 * @param listener
	 */
	public void unRegisterListener(final PrirotorTVStateChangeListener listener) {
		listeners.remove(listener);

	}

	public void clearListeners() {
		listeners.clear();
	}

	/**
	 * Updates the displayed date for the first time, if the dateTime given is
	 * not the same day of the current displayedDate.
	 * 
	 * @param date
	 */
	public void updateDisplayDateForFirstTime(final Date date) {

		// Same day check as updateDisplayDate, but no listener is notified.
		Calendar cal = changeDateBeforeDisplayDate(date);

		// Both sides are midnight of a broadcast day, so calls within the same day change nothing.
		if (state.getDisplayedDate().compareTo(cal.getTime()) != 0) {
			state.setDisplayedDate(cal.getTime());
		}
	}

	/**
	 * Maps a moment to the midnight that starts its broadcast day, in the default time zone. For
	 * example, 02:30 on the 15th gives the 14th at 00:00:00.000, and 06:00 on the 15th gives the
	 * 15th at 00:00:00.000.
	 */
	private Calendar changeDateBeforeDisplayDate(Date date) {

		// times before 6:00 belong to the previous day
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);

		// Hours 0 to 5 belong to the previous broadcast day.
		if (hourOfDay >= 0 && hourOfDay < 6) {
			cal.add(Calendar.DATE, -1);
		}

		// when adjusted set the time fields to zero, then no problems with
		// compare.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal;
	}

	/**
	 * Updates the displayed date and notifies the listeners when the day
	 * changes.
	 * 
	 * @param date
	 */
	public void updateDisplayDate(final Date date) {

		Calendar cal = changeDateBeforeDisplayDate(date);

		// Fires only when the broadcast day actually changes.
		if (state.getDisplayedDate().compareTo(cal.getTime()) != 0) {
			state.setDisplayedDate(cal.getTime());
			notifyChange(EVENT_DISPLAY_DATE_CHANGED);
		}
	}

	/**
	 * Updates the current time slot.
	 * 
	 * @param timeSlot
	 */
	public void updateTimeSlot(final TimeSlot timeSlot) {
		state.setTimeSlot(timeSlot);
		notifyChange(EVENT_TIMESLOT_CHANGED);
	}

	/**
	 * Selects the given channel.
	 * 
	 * @param channel
	 */
	public void selectChannel(final Channel channel) {
		state.setChannel(channel);
		notifyChange(EVENT_CHANNEL_SELECTION_CHANGED);
	}

	/**
	 * Selects the given Genre.
	 * 
	 * @param genre
	 */
	public void selectGenre(final Genre genre) {
		state.setSelectedGenre(genre);
		notifyChange(EVENT_GENRE_SELECTION_CHANGE);
	}

	/**
	 * Selects the given channel and initiate EPG channels listing scroll to
	 * make selected channel at top.
	 * 
	 * @param channel
	 */
	public void selectChannelAndScrollToChannel(final Channel channel) {
		state.setChannel(channel);
		notifyChange(EVENT_CHANNEL_SELECTION_CHANGED_WITH_SCROLL);
	}

	/**
	 * Updates the change in the alarm/favorite selection.
	 */
	public void programAlarmOrFavChange() {
		notifyChange(EVENT_ALARM_OR_FAV_SELECTION_CHANGE);
	}

	/**
	 * Selects the given program component. The EVENT_PROGRAM_SELECTION_CHANGED
	 * is fired.
	 * 
	 * If this program is of another time period or date then the time period
	 * and the date is still being changed according to the program details.
	 * 
	 * @param programComponent
	 * @param program
	 */
	public void selectProgram(final MultipleStateComponent programComponent,
			final Program program) {

		// This must run before the new program and component are stored, because deSelectProgram
		// sets both to null. It may fire EVENT_PROGRAM_DESELECT before the selection event.
		deSelectProgram(program);

		state.setSelectedProgramComp(programComponent);
		state.setProgram(program);

		// updateDisplayDate can fire EVENT_DISPLAY_DATE_CHANGED before
		// EVENT_PROGRAM_SELECTION_CHANGED. Listeners see the new program already in the state when
		// they get the date event.
		if (isDisplayDateUpdateRequired(program)) {
			updateDisplayDate(program.getStartDateTimeObj());
		}

		// programComponent may be null. In that case only the program is stored.
		if (state.getSelectedProgramComp() != null) {
			state.getSelectedProgramComp().updateState(ProgamState.SELECTED);
		}

		notifyChange(EVENT_PROGRAM_SELECTION_CHANGED);
	}

	/**
	 * Selects the given program component. The EVENT_PROGRAM_SELECTION_CHANGED
	 * is fired.
	 * 
	 * If this program is of another time period or date then the date is
	 * changed according to the program details.
	 * 
	 * @param programComponent
	 * @param program
	 */
	public void selectProgramWithoutDate(
			final MultipleStateComponent programComponent,
			final Program program) {

		// Same steps and order as selectProgram with a component.
		deSelectProgram(program);

		state.setSelectedProgramComp(programComponent);
		state.setProgram(program);

		if (isDisplayDateUpdateRequired(program)) {
			updateDisplayDate(program.getStartDateTimeObj());
		}

		if (state.getSelectedProgramComp() != null) {
			state.getSelectedProgramComp().updateState(ProgamState.SELECTED);
		}

		notifyChange(EVENT_PROGRAM_SELECTION_CHANGED);
	}

	/**
	 * Determines if given program falls outside of current time slot or date.
	 * 
	 * @param program
	 * @return true if the program falls outside the date/time
	 */
	private boolean isDisplayDateUpdateRequired(final Program program) {
		// Uses Date fields in the default time zone. The inner checks run only when the program
		// does not span the displayed midnight. getHours() >= 0 always holds, so any program
		// ending before 06:00 qualifies. Otherwise the program qualifies when it starts at 06:00
		// or later on a different day of month. Only the day number is compared, not month or
		// year.
		boolean update = false;
		if (program.getStartDateTimeObj().getTime() > state.getDisplayedDate()
				.getTime()
				|| program.getEndDateTimeObj().getTime() < state
						.getDisplayedDate().getTime()) {

			if (program.getStartDateTimeObj().getHours() >= 0
					&& program.getEndDateTimeObj().getHours() < 6) {
				update = true;
			} else if (state.getDisplayedDate().getDate() != program
					.getStartDateTimeObj().getDate()
					&& program.getStartDateTimeObj().getHours() >= 6) {
				update = true;
			}

		}
		return update;
	}

	/**
	 * Select the given program
	 * 
	 * @param program
	 */
	public void selectProgram(final Program program) {
		// The selected component stays null here, because deSelectProgram has just cleared it.
		deSelectProgram(program);
		state.setProgram(program);
		if (isDisplayDateUpdateRequired(program)) {
			updateDisplayDate(program.getStartDateTimeObj());
		}
		notifyChange(EVENT_PROGRAM_SELECTION_CHANGED);
	}

	/**
	 * Select the given program, when launching from Nontvgidstabs.
	 * 
	 * @param program
	 */
	public void selectProgramFromNonTVgidsTab(final Program program) {
		// Unlike selectProgram, this never moves the displayed date.
		deSelectProgram(program);
		state.setProgram(program);
		notifyChange(EVENT_PROGRAM_SELECTION_CHANGED);
	}

	/**
	 * Deselects and provides a notification only if the given program and the
	 * current selected are not the same. Always set the selected component tot
	 * null.
	 * 
	 * @param program
	 */
	private void deSelectProgram(final Program program) {
		// program must be non-null, and a stored program must have a non-null id. A re-selection
		// of the same id only resets the old component to NORMAL, without an event. A different id
		// fires EVENT_PROGRAM_DESELECT. The same id with no component fires nothing.
		if (!TextUtils.isEmpty(program.getId())
				&& state.getSelectedProgramComp() != null
				&& (state.getProgram() != null)
				&& ((state.getProgram().getId().equals(program.getId())))) {
			state.getSelectedProgramComp().updateState(ProgamState.NORMAL);
		} else if (state.getProgram() != null
				&& !state.getProgram().getId().equals(program.getId())) {
			notifyChange(EVENT_PROGRAM_DESELECT);
		}
		state.setSelectedProgramComp(null);
		state.setProgram(null);
	}

	/**
	 * Clears the selected component and program without any notification.
	 * 
	 * @param program
	 */
	public void deSelectedProgramWithNull(final Program program) {
		state.setSelectedProgramComp(null);
		state.setProgram(null);
	}

	/**
	 * Notifies the listeners that the program is deselected.
	 */
	public void deSelectProgram() {
		notifyChange(EVENT_PROGRAM_DESELECT);
	}

	/**
	 * Brodcast when the ondemand carousel is opened or closed.
	 * 
	 * @param open
	 */
	public void updateOnDemandCarousel(boolean open) {
		state.setOndemandCarouselOpen(open);
		notifyChange(EVENT_ONDEMAND_CAROUSEL_CHANGE);
	}

	/**
	 * Brodcast when the tv gids sliding drawer is opened or closed.
	 * 
	 * @param open
	 */
	public void updateTvGidSlidingDrawer(boolean open) {
		state.setTvGidCarouselOpen(open);
		notifyChange(EVENT_TVGID_SLIDINGDRAWER_CHANGE);
	}

	/**
	 * Broadcast dashboard list item selection changed.
	 * 
	 * @param listType
	 */
	public void updateDashboardItemChange(DashboardListType listType) {
		state.setDashboardListType(listType);
		notifyChange(EVENT_DASHBOARD_LIST_ITEM_CHANGE);
	}

	/**
	 * Broadcasts the change to reset all the items of dashboard lists.
	 */
	public void updateResetAllItems() {
		notifyChange(EVENT_DASHBOARD_RESET_ALL_COLUMNS);
	}

	/**
	 * Broadcasts the change in on demand item selection in ondemand home page.
	 */
	public void updateOnDemandItemChangeByHomePage() {
		notifyChange(EVENT_ONDEMAND_ITEM_CHANGE_BY_HOMEPAGE);
	}

	/**
	 * Stores the selected on demand item without notifying the listeners.
	 * 
	 * @param selectedOnDemandItem
	 */
	public void updateOnDemandItemChange(OnDemandItem selectedOnDemandItem) {
		// No event fires here; listeners read this value when another event arrives.
		state.setSelectedOnDemandItem(selectedOnDemandItem);
	}

	/**
	 * Broadcast the changes in the news
	 * 
	 * @param selectedNews
	 */
	public void updateTvNews(TVNews selectedNews) {
		state.setNews(selectedNews);
		notifyChange(EVENT_NEWS_ITEM_CHANGE);
	}

	/**
	 * Broadcast the change in clicking the menu option.
	 * 
	 * @param closeMenuOption
	 */
	public void updateCloseMenuActivity(String closeMenuOption) {
		state.setCloseMenuOption(closeMenuOption);
		notifyChange(EVENT_CLOSE_MENU_SCREEN_ACTIVITY);
	}

	public void updateLiveTVVisilityChanged(boolean isLivetvFragmentVisible) {
		state.setLiveTvFragmentVisible(isLivetvFragmentVisible);
		notifyChange(EVENT_LIVE_TV_FRAGMENT_VISIBILITY_CHANGED);
	}

	/**
	 * 
	 * @return Returns the current EPG-TV-gids state.
	 */
	public EPGTVGidsState getState() {
		return state;
	}

	/**
	 * Internal notification to all listeners.
	 * 
	 * @param eventType
	 */
	public void notifyChange(final int eventType) {
		// For login changes, the login status goes to analytics custom dimension 8 before any
		// listener runs.
		if (eventType == EVENT_LOGIN_CHANGED) {
			AppUtils.setCustomDimensionsAnalytics(AppUtils.CUSTOM_DIMENSION_LOGGED, String.valueOf(AppUtils.isUserLoggedIn()));
		}
		for (final PrirotorTVStateChangeListener listener : listeners) {
			// Every listener receives the same live state object.
			listener.onStateChange(state, eventType);
		}
	}
}
