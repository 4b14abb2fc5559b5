/*
 * Holds the user interface state of the TV guide screens in one mutable object: the displayed date
 * and time slot, selected program, channel, news, genres and on-demand item, menu position,
 * carousel flags and a pincode. The constructor is package-private, so only classes in this
 * package create it, and the setters for date, time slot and program are package-private too, so
 * other packages can read these three but not change them. The object passes to state change
 * listeners together with an integer change type.
 */
package nl.prirotor.android.state.management;

import java.util.Calendar;
import java.util.Date;

import nl.prirotor.android.enums.DashboardListType;
import nl.prirotor.android.enums.TimeSlot;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.TVNews;

public class EPGTVGidsState {


	private DashboardListType dashboardListType;

	private Date displayedDate;
	private TimeSlot timeSlot;
	private MultipleStateComponent selectedProgramComp;
	private Program program;
	private Channel channel;
	private TVNews news;
	private Genre selectedGenre;
	private Genre selectedFilmGenre;
	private Genre selectedSerieGenre;
	private Genre selectedMusicGenre;
	private OnDemandItem selectedOnDemandItem;
	private String closeMenuOption;
	private Integer selectedMenuPosition;
	private String pincode;

	/**
	 * Both carousels start open until a screen closes them.
	 */
	private boolean isOndemandCarouselOpen = true;
	private boolean isTvGidCarouselOpen = true;
	private int channelPlayingPosition;

	/**
	 * The default view is today at 02:00:00 in the device time zone, in the morning time slot;
	 * milliseconds are not reset, so they keep the value of the moment the object was made.
	 */
	EPGTVGidsState() {
		// Starts as an empty string rather than null, so callers can call string methods on it
		// without a null check.
		closeMenuOption = "";
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 2);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		displayedDate = cal.getTime();
		timeSlot = TimeSlot.MORNING;
	}

	public Date getDisplayedDate() {
		// A copy is returned, so a caller changing the returned date does not change the stored
		// one.
		return displayedDate == null ? null : (Date)displayedDate.clone();
	}

	void setDisplayedDate(Date displayedDate) {
		// The given date is stored as is, without copying, so later changes to it by the caller
		// show up here.
		this.displayedDate = displayedDate;
	}

	public TimeSlot getTimeSlot() {
		return timeSlot;
	}

	void setTimeSlot(TimeSlot timeSlot) {
		this.timeSlot = timeSlot;
	}

	public MultipleStateComponent getSelectedProgramComp() {
		return selectedProgramComp;
	}

	public void setSelectedProgramComp(MultipleStateComponent selectedProgram) {
		this.selectedProgramComp = selectedProgram;
	}

	public Program getProgram() {
		return program;
	}

	void setProgram(Program program) {
		this.program = program;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public TVNews getNews() {
		return news;
	}

	public void setNews(TVNews news) {
		this.news = news;
	}

	public Genre getSelectedGenre() {
		return selectedGenre;
	}

	public void setSelectedGenre(Genre selectedGenre) {
		this.selectedGenre = selectedGenre;
	}

	public Genre getSelectedFilmGenre() {
		return selectedFilmGenre;
	}

	public void setSelectedFilmGenre(Genre selectedFilmGenre) {
		this.selectedFilmGenre = selectedFilmGenre;
	}

	public Genre getSelectedSerieGenre() {
		return selectedSerieGenre;
	}

	public void setSelectedSerieGenre(Genre selectedSerieGenre) {
		this.selectedSerieGenre = selectedSerieGenre;
	}

	public Genre getSelectedMusicGenre() {
		return selectedMusicGenre;
	}

	public void setSelectedMusicGenre(Genre selectedMusicGenre) {
		this.selectedMusicGenre = selectedMusicGenre;
	}

	public boolean isOndemandCarouselOpen() {
		return isOndemandCarouselOpen;
	}

	public void setOndemandCarouselOpen(boolean isOndemandCarouselOpen) {
		this.isOndemandCarouselOpen = isOndemandCarouselOpen;
	}

	public boolean isTvGidCarouselOpen() {
		return isTvGidCarouselOpen;
	}

	public void setTvGidCarouselOpen(boolean isTvGidCarouselOpen) {
		this.isTvGidCarouselOpen = isTvGidCarouselOpen;
	}

	public DashboardListType getDashboardListType() {
		return dashboardListType;
	}

	public void setDashboardListType(DashboardListType dashboardListType) {
		this.dashboardListType = dashboardListType;
	}

	public OnDemandItem getSelectedOnDemandItem() {
		return selectedOnDemandItem;
	}

	public void setSelectedOnDemandItem(OnDemandItem selectedOnDemandItem) {
		this.selectedOnDemandItem = selectedOnDemandItem;
	}

	public void setChannelPlayingPosition(int channelPlayingPosition) {
		this.channelPlayingPosition = channelPlayingPosition;
	}

	public int getChannelPlayingPosition() {
		return channelPlayingPosition;
	}

	public String getCloseMenuOption() {
		return closeMenuOption;
	}

	public void setCloseMenuOption(String closeMenuOption) {
		this.closeMenuOption = closeMenuOption;
	}

	private 	boolean liveTvFragmentVisible;

	public boolean isLiveTvFragmentVisible() {
		return liveTvFragmentVisible;
	}

	public void setLiveTvFragmentVisible(boolean liveTvFragmentVisible) {
		this.liveTvFragmentVisible = liveTvFragmentVisible;
	}

	public int getSelectedMenuPosition() {
		// An unset position is reported as -1 so callers get a plain int; e.g. after
		// setSelectedMenuPosition(null) this returns -1, and after setSelectedMenuPosition(3) it
		// returns 3.
		return selectedMenuPosition == null ? -1 : selectedMenuPosition.intValue();
	}

	public void setSelectedMenuPosition(Integer selectedMenuPosition) {
		this.selectedMenuPosition = selectedMenuPosition;
	}

	public String getPincode() {
		return pincode;
	}

	public void setPincode(String pincode) {
		this.pincode = pincode;
	}
}
