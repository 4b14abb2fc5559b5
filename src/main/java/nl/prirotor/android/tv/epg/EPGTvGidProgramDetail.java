package nl.prirotor.android.tv.epg;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import nl.prirotor.android.utils.ImageLoader;
import nl.prirotor.android.navigation.SectionType;
import nl.prirotor.android.util.AnalyticsTracker;
import nl.prirotor.android.util.DateFormatter;
import nl.prirotor.android.util.ShareDialog;
import nl.prirotor.android.util.TrackingEvent;
import nl.prirotor.android.dao.DaoManager;
import nl.prirotor.android.dao.DataCallback;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.epg.mockmodel.PlaceholderResolver;
import nl.prirotor.android.tv.livetv.ChannelPlayer;
import nl.prirotor.android.tv.model.Channels;
import nl.prirotor.android.tv.model.Genres;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.ProgramDetail;
import nl.prirotor.android.tv.model.Series;
import nl.prirotor.android.tv.model.PrirotorEntity;

/**
 * Detail panel of the TV guide for one program. It shows title, time, genre, image, parental icons
 * and previous and next buttons, and keeps favorite and alarm state for either the program or its
 * whole series.
 */
public class EPGTvGidProgramDetail extends LinearLayout implements View.OnClickListener{

	/** The tag. */
	private static final String TAG = EPGTvGidProgramDetail.class.getSimpleName();

	/** Default interval for alarm. */
	private static final int ALARM_INTERVAL_SHORT = 5;

	/** Default interval for alarm. */
	private static final int ALARM_INTERVAL_MEDIUM = 10;

	/** Default interval for alarm. */
	private static final int ALARM_INTERVAL_LONG = 20;

	/** Default size of parental guidance icon. */
	private static final int ICON_SIZE_DP = 20;

	/** Default padding around the parental guidance icons. */
	private static final int PADDING_DP = 5;

	/** Default alpha level to visualize disabled items. */
	private static final float FADE_ALPHA = 0.5f;

	/** Default delay value before modifying the ui. */
	private static final int ANIM_DELAY_MS = 500;

	/** The imageLoader instance. */
	private ImageLoader imageLoader;

	/** The program currently selected. */
	private Program program = null;

	/** The series currently selected. */
	private Series series =  null;

	/** The list of all the related program. */
	private List<Program> programs;

	/** The current context of the view. */
	private Context context;

	/**The displays logical density. */
	private static final float DISPLAY_DENSITY = PrirotorEPGApp.getInstance().getResources().getDisplayMetrics().density;

	/** The genre of the current program. */
	private Genres genre =  null;

	/** A { @link ProgramDetail } object. */
	private ProgramDetail programDetail;

	/** The imageButton to close the dialog. */
	private ImageButton closeButton;

	/** The { @link TextView } to show the name of the Program. */
	private TextView nameView;

	/** The { @link TextView } to show the description text. */
	private TextView descriptionView;

	/** The { @link TextView } to show the time value. */
	private TextView timeView;

	/** The { @link ImageView } to show the program thumbnail image. */
	private ImageView programImage;

	/** The { @link ImageView } to show the channels image. */
	private ImageView channelImage;

	/** The { @link LinearLayout } container to hold parental guidance images. */
	private LinearLayout parentalLayout;

	/** The { @link ImageView } to show the parental guidance. */
	private ImageView parentalIcon;

	/** The { @link Button } to go to the next Program. */
	private Button nextButton;

	/** The { @link Button } to go to the previous Program. */
	private Button previousButton;

	/** The { @link Button } to share the program. */
	private Button shareButton;

	/** The { @link Button } to show the program details on IMDB. */
	private Button imdbButton;

	/** The { @link ImageView } to show the program check mark. */
	private ImageView programCheckmark;

	/** The { @link ImageView } to show the series check mark. */
	private ImageView seriesCheckmark;

	/** The { @link ToggleButton } to mark the program as a favorite. */
	private ToggleButton favoriteToggle;

	/** The { @link ToggleButton } to set an alarm for the program. */
	private ToggleButton alarmToggle;

	/** The { @link Button } to show the program long details. */
	private Button moreInfoButton;

	/** The { @link LinearLayout } layout of the program*/
	private LinearLayout programLayout;

	/** The { @link LinearLayout } layout of the series.*/
	private LinearLayout seriesLayout;

	/** The spinner to show the times till alarm is required.*/
	private Spinner alarmSpinner;

	/** The more option { @link LinearLayout } layout for alarm.*/
	private LinearLayout alarmOptionsLayout;

	/** The alarm spinner { @link LinearLayout } layout to contain alarm spinner.*/
	private LinearLayout alarmSpinnerLayout;

	/** The { @link ImageView } to show a play button */
	private ImageView playImage; 

	/** <code>true</code> if a series is selected, <code>false</code> otherwise. */
	private boolean seriesSelected = true;

	/**
	 * fix to ignore first default event
	 * which get fired automatically when spinner is set to default value
	 * <p>
	 * true is the condition to ignore first event.
	 */
	boolean ignoreSpinnerEvent = true;

	/** 
	 * AlphaAnimation to visualize disabled items. 
	 * 
	 * @see {@link EPGTvGidProgramDetail#FADE_ALPHA}
	 */
	private AlphaAnimation fadeAnimation;

	/**
	 * Default constructor.
	 * 
	 * @param context - the current context of the view.
	 */
	public EPGTvGidProgramDetail(Context context) {

		// Only this constructor inflates the layout, binds the views and gets the image loader.
		// The two XML constructors leave all view fields null.
		super(context);

		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);

		inflater.inflate(R.layout.epg_programdetail_layout, this, true);

		bindViews();

		imageLoader = PrirotorEPGApp.getImageLoader();
	}

	/**
	 * Constructor that is called when inflating a view from XML. This
	 * is called when a view is being constructed from an XML file,
	 * supplying attributes that were specified in the XML file.
	 * 
	 * @param context - the current context of the view.
	 * @param attrs - An attribute set containing all the attributes defined in the xml.
	 */
	public EPGTvGidProgramDetail(Context context, AttributeSet attrs) {
		
		super(context, attrs);
	}

	/**
	 * Perform inflation from XML and apply a class-specific base style. This
	 * constructor of View allows subclasses to use their own base style when
	 * they are inflating. For example, a Button class's constructor would call
	 * this version of the super class constructor and supply
	 * android.R.attr.buttonStyle for defStyle; this allows the theme's button
	 * style to modify all of the base view attributes (in particular its
	 * background) as well as the Button class's attributes.
	 * 
	 * @param context - the current context of the view.
	 * @param attrs - the attributes of the XML tag that is inflating the view.
	 * @param defStyle - An attribute to apply to the view.
	 */
	public EPGTvGidProgramDetail(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
	}
	
	/**
	 * Binds the Views.
	 */
	private void bindViews() {

		closeButton = (ImageButton) findViewById(R.id.epg_tvgids_imgbutton_close);
		nameView = (TextView) findViewById(R.id.epg_tvgids_txt_progname);
		descriptionView = (TextView) findViewById(R.id.epg_tvgids_progdetail_txt_programdescription);
		timeView = (TextView)findViewById(R.id.epg_tvgids_progdetail_txt_programtime);
		programImage = (ImageView) findViewById(R.id.epg_tvgids_progdetail_img_program);
		channelImage = (ImageView) findViewById(R.id.epg_tvgids_progdetail_img_channel);
		parentalLayout = (LinearLayout) findViewById(R.id.epg_tvgids_progdetail_img_parentalguide);
		nextButton = (Button) findViewById(R.id.epg_tvgids_progdetail_btn_next);
		previousButton = (Button) findViewById(R.id.epg_tvgids_progdetail_btn_previous);
		shareButton = (Button) findViewById(R.id.epg_tvgids_progdetail_btn_delen);
		imdbButton = (Button) findViewById(R.id.epg_tvgids_progdetail_btn_imdb);
		programCheckmark = (ImageView) findViewById(R.id.program_checkmark);
		seriesCheckmark = (ImageView) findViewById(R.id.serie_checkmark);
		favoriteToggle = (ToggleButton) findViewById(R.id.epg_tvgids_progdetail_toggle_fav);
		alarmToggle = (ToggleButton) findViewById(R.id.epg_tvgids_progdetail_toggle_alarm);
		moreInfoButton = (Button) findViewById(R.id.epg_tvgids_progdetail_btn_more_info);
		programLayout = (LinearLayout) findViewById(R.id.program_item_layout);
		programLayout.setOnClickListener(this);
		moreInfoButton.setOnClickListener(this);
		seriesLayout = (LinearLayout) findViewById(R.id.serie_item_layout);
		seriesLayout.setOnClickListener(this);
		alarmSpinner = (Spinner)findViewById(R.id.alarm_spinner);
		alarmOptionsLayout = (LinearLayout) findViewById(R.id.alarm_more_option);
		alarmSpinnerLayout = (LinearLayout) findViewById(R.id.alarm_spinner_layout);
		playImage = (ImageView) findViewById(R.id.play_image);
		playImage.setOnClickListener(this);
		alarmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The spinner reports its selection on its own after setSelection, not only on
				// user picks. This flag swallows that one event so no alarm is saved or scheduled
				// before the user acts. It stays set until a selection event arrives.
				if(ignoreSpinnerEvent) {
					ignoreSpinnerEvent = false;
					return;
				}

				updateAlarm();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		// Default alarm lead time of 10 minutes. The event this causes is the one
		// ignoreSpinnerEvent swallows.
		alarmSpinner.setSelection(1);

		nextButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		favoriteToggle.setOnClickListener(this);
		alarmToggle.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		imdbButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		// From and to alpha are both FADE_ALPHA with zero duration and fill-after, so this gives a
		// constant 50% opacity that lasts until clearAnimation is called, not a visible fade.
		fadeAnimation = new AlphaAnimation(FADE_ALPHA, FADE_ALPHA);
		fadeAnimation.setDuration(0);
		fadeAnimation.setFillAfter(true);
	}

	/**
	 * Shows the provided program and loads the programs of its series.
	 * 
	 * @param program - a {@link Program} object.
	 */
	public final void showProgram(final Program program) {

		this.program = program;
		seriesSelected = true;
		seriesCheckmark.setVisibility(VISIBLE);
		programCheckmark.setVisibility(INVISIBLE);

		// The passed program may lack its series key. The stored copy with the same id fills it in
		// when one exists.
		if(program.getSeriesKey() == null ) {

			Program prg = DaoManager.getInstance().getProgram(program.getId());
			
			if(prg != null ) {
				program.setSeriesKey(prg.getSeriesKey());
			}
		}
		
		series = null;
		if(program.getSeriesKey() != null ) {
			series = DaoManager.getInstance().getSeries(program.getSeriesKey().getSeriesKey());
		}

		if(series != null) {

			seriesLayout.setVisibility(View.VISIBLE);
			programs = DaoManager.getInstance().loadSeriesPrograms(this.program, series.getSeriesKey(), new DataCallback() {

				@Override
				public void onDataLoaded(List<? extends PrirotorEntity> programList) {

					// Replaces the list returned synchronously with the loaded series programs.
					// Alarm scheduling in updateAlarm uses whatever list is here at that moment.
					programs =  (List<Program>) programList;
					bindProgram(program);
				}
			});
		}else {
			// Without a series the list holds only this program, so the cancel and schedule calls
			// over the list in updateAlarm cover just this program. The series row is hidden and
			// the program row becomes the alarm target.
			programs = new ArrayList<Program>();
			programs.add(this.program);

			seriesLayout.setVisibility(View.GONE);
			seriesSelected = false;
		}

		// When a series exists, this first bind runs at once and the callback above binds the same
		// program a second time when the full series list arrives.
		bindProgram(program);
	}

	/**
	 * Binds the program title, duration, channel, date etc.
	 * 
	 * @param program - a {@link Program} object to bind data.
	 */
	private void bindProgram(Program program){

		if (program == null) {

			Log.e(TAG, "Program must not null");
			return;
		}
		
		
		this.program = program;
		// Overwrites the program's series key with the series found in showProgram, which may be
		// null. isFavorite below reads this key.
		this.program.setSeriesKey(series);

		Channels channel = DaoManager.getInstance().getChannel(this.program.getChannel().getId() );

		if(channel != null && channel.getIconUrl() != null) {

			this.program.setChannel(channel);
			imageLoader.displayImage(this.program.getChannel().getIconUrl(), channelImage, R.drawable.channel_logo_placeholder);

		}

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("channel", AnalyticsTracker.encodeParam(this.program.getChannel().getName()));
		params.put("program", AnalyticsTracker.encodeParam(this.program.getTitle()));

		AnalyticsTracker.trackEventWithParams(TrackingEvent.TVGIDS_DETAIL, params);

		favoriteToggle.setChecked(isFavorite());
		// Must run before the toggle is checked, because it also sets the spinner position and the
		// row checkmarks from the stored alarm. When that moves the spinner selection, the spinner
		// guard is armed so the resulting event does not count as a user choice.
		int previousSpinnerPosition = alarmSpinner.getSelectedItemPosition();
		boolean selected = applyAlarmState();

		if(alarmSpinner.getSelectedItemPosition() != previousSpinnerPosition) {
			ignoreSpinnerEvent = true;
		}

		alarmToggle.setChecked(selected);

		// The program has already ended: fade out and disable the alarm and favorite items.
		if(new Date().getTime() > this.program.getEndDateTimeObj().getTime()) {

			// An ended program gets its alarm and favorite controls disabled and faded after
			// ANIM_DELAY_MS. A running or future program has them re-enabled and the fade cleared
			// at once, since the view is reused across programs.
			programLayout.postDelayed(new Runnable() {					
				@Override
				public void run() {

					programLayout.startAnimation(fadeAnimation);
					seriesLayout.startAnimation(fadeAnimation);

					alarmSpinnerLayout.startAnimation(fadeAnimation);

					favoriteToggle.setEnabled(false);
					favoriteToggle.setTextColor(context.getResources().getColor(R.color.toggle_btn_text_color));
					// 100 of 255 is about 39% opacity for the toggle background. 255 in the other
					// branch restores it fully.
					favoriteToggle.getBackground().setAlpha(100);

					alarmToggle.setEnabled(false);
					alarmToggle.setTextColor(context.getResources().getColor(R.color.toggle_btn_text_color));
					alarmToggle.getBackground().setAlpha(100);

					alarmOptionsLayout.setEnabled(false);
					alarmSpinner.setEnabled(false);
					seriesLayout.setEnabled(false);
					programLayout.setEnabled(false);
				}
			}, ANIM_DELAY_MS);

		}else {

			favoriteToggle.setEnabled(true);
			favoriteToggle.setTextColor(Color.WHITE);
			favoriteToggle.getBackground().setAlpha(255);

			alarmToggle.setEnabled(true);
			alarmToggle.setTextColor(Color.WHITE);
			alarmToggle.getBackground().setAlpha(255);

			alarmOptionsLayout.setEnabled(true);
			alarmSpinner.setEnabled(true);
			seriesLayout.setEnabled(true);
			programLayout.setEnabled(true);

			programLayout.clearAnimation();
			seriesLayout.clearAnimation();
			alarmSpinnerLayout.clearAnimation();
		}

		// The genre is fetched by id and its name is used without a null check. The match below is
		// exact and case-sensitive.
		this.genre = DaoManager.getInstance().getGenre(this.program.getGenre().getId());

		String genre = this.genre.getName();

		if(genre.equals("Film")) {

			imdbButton.setVisibility(View.VISIBLE);

		}else {

			imdbButton.setVisibility(View.GONE);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

		// Yields for example "<day> | 20:30 - 22:00 | Film", with the day part from DateFormatter
		// and 24-hour times.
		String timeInfo = DateFormatter.formatDay(this.program.getStartDateTimeObj())
				+ " | " + sdf.format(this.program.getStartDateTimeObj()) 
				+ " - " + sdf.format(this.program.getEndDateTimeObj()) 
				+ " | " + genre;

		nameView.setText(this.program.getTitle());
		timeView.setText(timeInfo);
		programImage.setImageResource(PlaceholderResolver.getGenreImageResource(this.genre.getId()));

		// Both buttons stay disabled until setProgramDetails knows whether a previous or next
		// program exists.
		previousButton.setEnabled(false);
		nextButton.setEnabled(false);

		// Details load asynchronously and only the first result is used. A null or empty result
		// leaves the description, image and buttons as they were.
		DaoManager.getInstance().loadProgramDetails(this.program.getId(), new DataCallback() {

			@Override
			public void onDataLoaded(List<? extends PrirotorEntity> listResult) {

				if(listResult != null && listResult.size() > 0) {

					ProgramDetail dt = (ProgramDetail) listResult.get(0);
					setProgramDetails(dt);
				}
			}
		});
	}

	/**
	 * Binds the program details in the view.
	 * 
	 * @param programDetail
	 *            - The program detail
	 */
	public void setProgramDetails(ProgramDetail programDetail) {

		descriptionView.setText("");
		this.programDetail = programDetail;

		if (this.programDetail != null){

			// The info URL takes precedence over the PPE URL, and empty strings count as absent.
			// The chosen URL is kept in the button tag, which onClick reads.
			if(programDetail.getInfoURL() != null 
					&& !programDetail.getInfoURL().equals("")) {

				moreInfoButton.setVisibility(View.VISIBLE);
				moreInfoButton.setTag(programDetail.getInfoURL());

			}else if(programDetail.getPpeURL() != null 
					&& !programDetail.getPpeURL().equals("")) {

				moreInfoButton.setVisibility(View.VISIBLE);
				moreInfoButton.setTag(programDetail.getPpeURL());

			}else {

				moreInfoButton.setVisibility(View.GONE);
			}

			if (this.programDetail.getDescription() != null) {

				this.descriptionView.setText(Html.fromHtml(this.programDetail.getDescription()));
			} else {

				this.descriptionView.setText("");
			}
			
			playImage.setVisibility(View.GONE);
			
			// A live channel that is on air shows the channel still image instead of the program
			// image. The play overlay appears only when the channel may be watched.
			if(program.getChannel().getLive() && AnalyticsTracker.isOnAir(program)) {
								
				imageLoader.displayImage(program.getChannel().getStillGuideUrl(), programImage, 
						PlaceholderResolver.getGenreImageResource(this.genre.getId()));

				if(program.getChannel().getAllowedToWatch()) {
					
					playImage.setVisibility(View.VISIBLE);
				}
				
			}else {
				
				if (this.programDetail.getImage() != null && !this.programDetail.getImage().equals("")) {

					// A relative image path is appended to the data service root as is, with no
					// separator added: root "R" and image "a.jpg" give "Ra.jpg". The check also
					// lets https values through unchanged.
					if (!this.programDetail.getImage().startsWith("http")) {

						String rootUrl = DaoManager.getInstance().getDataServiceUrl("programDetails",
								"image", "image").getUrl();
						rootUrl = rootUrl + this.programDetail.getImage();
						imageLoader.displayImage(rootUrl, programImage,PlaceholderResolver.getGenreImageResource(this.genre.getId()));

					} else {

						imageLoader.displayImage(this.programDetail.getImage(), programImage,
								PlaceholderResolver.getGenreImageResource(this.genre.getId()));
					}

				} else {
					this.programImage.setImageResource(PlaceholderResolver
							.getGenreImageResource(this.genre.getId()));
				}
			}
			

			// Removes the icons of the previously shown program before adding this one's.
			this.parentalLayout.removeAllViews();

			if (this.programDetail.getParentalGuidancesIds() != null) {

				for (Integer pg : this.programDetail.getParentalGuidancesIds()) {

					ContentValues values = new ContentValues();
					values.put("parentalGuidanceID", pg);

					String imageUrl = DaoManager.getInstance().getParentalGuidanceUrl(pg);

					parentalIcon = new ImageView(context);
					// Each icon is ICON_SIZE_DP square with PADDING_DP on its right side only,
					// both converted to pixels with the display density.
					parentalIcon.setPadding(0, 0, 
							AnalyticsTracker.dpToPx(DISPLAY_DENSITY, PADDING_DP), 0);
					
					parentalIcon.setLayoutParams(new LayoutParams(
							AnalyticsTracker.dpToPx(DISPLAY_DENSITY, ICON_SIZE_DP), 
							AnalyticsTracker.dpToPx(DISPLAY_DENSITY, ICON_SIZE_DP)));
					
					imageLoader.displayImage(imageUrl, parentalIcon, R.drawable.parental_transparent_placeholder);					
					parentalLayout.addView(parentalIcon);
				}
			}

			// The enabled state also decides whether onClick can reach openProgram with this
			// detail's previous or next program.
			if (this.programDetail.getPreviousProgram() != null ) {

				previousButton.setEnabled(true);
				previousButton.setTextColor(Color.WHITE);
				previousButton.getBackground().setAlpha(255);

			} else {

				previousButton.setEnabled(false);
				previousButton.getBackground().setAlpha(100);
				previousButton.setTextColor(context.getResources().getColor(R.color.toggle_btn_text_color));
			}

			if (this.programDetail.getNextProgram() != null ) {

				nextButton.setEnabled(true);
				nextButton.setTextColor(Color.WHITE);
				nextButton.getBackground().setAlpha(255);

			} else {

				nextButton.setEnabled(false);
				nextButton.getBackground().setAlpha(100);
				nextButton.setTextColor(context.getResources().getColor(R.color.toggle_btn_text_color));
			}

		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {

		// Previous and next read programDetail, which is only set once details have loaded.
		if (v.getId() == previousButton.getId()){

			AnalyticsTracker.trackEvent(TrackingEvent.TVGIDS_VORIGE);
			openProgram(programDetail.getPreviousProgram());;

		} else if (v.getId() == nextButton.getId()){

			AnalyticsTracker.trackEvent(TrackingEvent.TVGIDS_VOLGENDE);				
			openProgram(programDetail.getNextProgram());

		}else if (v.getId() == favoriteToggle.getId()) {

			saveFavorite();
			showFavoriteToast();

		} else if (v.getId() == shareButton.getId()) {

			AnalyticsTracker.trackEvent(TrackingEvent.TVGIDS_DELEN_INDEX);

			ShareDialog dialog = new ShareDialog(context, program, ShareDialog.ShareSource.TV_GIDS);
			dialog.show();

		} else if (v.getId() == imdbButton.getId()) {

			AnalyticsTracker.trackEvent(TrackingEvent.TVGIDS_IMDB);
			AnalyticsTracker.openImdb(context, program.getTitle());

		} else if (v.getId() == closeButton.getId()) {

			// Closing goes through the TV guide fragment held by the Starter instance; this view
			// does not hide itself.
			TvGidsFragment fragment = (TvGidsFragment) ((Starter) Starter.getInstance()).getFragment(SectionType.TVGIDS);
			fragment.closeProgramDetail();

		} else if (v.getId() == alarmToggle.getId()) {
			
			updateAlarm();
			
		} else if (v.getId() == seriesLayout.getId()) {

			// Switching between the series and program rows only persists which one carries the
			// alarm. Alarms are scheduled in updateAlarm.
			programCheckmark.setVisibility(View.INVISIBLE);
			seriesCheckmark.setVisibility(View.VISIBLE);
			seriesSelected = true;
			saveAlarmSettings();

		} else if (v.getId() == programLayout.getId()) {

			seriesCheckmark.setVisibility(View.INVISIBLE);
			programCheckmark.setVisibility(View.VISIBLE);
			seriesSelected = false;
			saveAlarmSettings();

		}else if (v.getId() == playImage.getId()) {
			
			// Play is tracked only when playChannel returns true.
			if(ChannelPlayer.playChannel(program.getChannel(), context, false)) {
				
				HashMap<String, String> params = new HashMap<String, String>();
	            
	            params.put("channel", AnalyticsTracker.encodeParam(program.getChannel().getName()));
	            params.put("program", AnalyticsTracker.encodeParam(program.getTitle()));
	            
	            AnalyticsTracker.trackEventWithParams(TrackingEvent.TVGIDS_PLAY, params);
			}
			
		} else if (v.getId() == moreInfoButton.getId() && moreInfoButton.getTag() != null) {
			
			AnalyticsTracker.trackEvent(TrackingEvent.TVGIDS_MEERINFO);
			
			String android = moreInfoButton.getTag().toString();			
			
			if(android != null && !AnalyticsTracker.hasProtocol(android)) {
				android = "http://" + android;
			}
			
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(android));
			context.startActivity(intent);
			
		}
	}
	

	/**
	 * Opens selected channel more info link in webview.
	 */
	private void openMoreInfo() {
		
		AnalyticsTracker.trackEvent(TrackingEvent.TVGIDS_MEERINFO);		
		
		String android = moreInfoButton.getTag().toString();			
		
		if(android != null && !AnalyticsTracker.hasProtocol(android)) {
			android = "http://" + android;
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(android) );
		context.startActivity(intent);
	}

	/**
	 * Saves an alarm for selected item using selected interval between selected option
	 */
	private void saveAlarmSettings() {

		// While the alarm toggle is on, exactly one of series and program ends up with the alarm
		// flag, and the other gets interval 0; while it is off, neither does. Failures are only
		// logged.
		try {
			if (series == null) {

				program.setAlarm(alarmToggle.isChecked());
				program.setAlarmTimeInnterval(alarmToggle.isChecked() ? getSelectedAlarmMinutes() : 0);
				DaoManager.getInstance().saveProgram(program);
			} else {

				series.setAlarm(seriesSelected && alarmToggle.isChecked());
				series.setAlarmTimeInnterval(seriesSelected && alarmToggle.isChecked() ? getSelectedAlarmMinutes() : 0);

				DaoManager.getInstance().saveSeries(series);

				program.setAlarm(!seriesSelected && alarmToggle.isChecked());
				program.setAlarmTimeInnterval(!seriesSelected && alarmToggle.isChecked() ? getSelectedAlarmMinutes() : 0);
				DaoManager.getInstance().saveProgram(program);
			}
		} catch (Exception e) {

			Log.wtf(TAG, "Unable to set alarm for series");
		}

	}

	
	final void updateAlarm() {
		
		try {
			// A series alarm clears a program alarm, and the branch below does the reverse, so the
			// same broadcast is not flagged at both levels.
			if (seriesSelected && series != null) {

				series.setAlarm(alarmToggle.isChecked());
				series.setAlarmTimeInnterval(alarmToggle.isChecked() ? getSelectedAlarmMinutes() : 0);
				DaoManager.getInstance().saveSeries(series);

				if(program.getAlarm()) {

					program.setAlarm(false);
					program.setAlarmTimeInnterval(0);
					DaoManager.getInstance().saveProgram(program);
				}

			}else {

				// Only the flag is cleared here; the stored series interval stays.
				if(series != null && series.getAlarm()) {

					series.setAlarm(false);
					DaoManager.getInstance().saveSeries(series);
				}

				program.setAlarm(alarmToggle.isChecked());
				program.setAlarmTimeInnterval(alarmToggle.isChecked() ? getSelectedAlarmMinutes() : 0);
				DaoManager.getInstance().saveProgram(program);
			}

		} catch (Exception e) {

			Log.wtf(TAG, "Unable to set alarm for series or selected program");
		}

		if(alarmToggle.isChecked()) {

			// For a single program, alarms for the whole series list are cancelled first so only
			// this broadcast stays scheduled. An empty series list falls back to this program
			// alone. Needs programs as set by showProgram.
			if(!seriesSelected) {
				
				AnalyticsTracker.cancelAlarms(programs);
				AnalyticsTracker.scheduleAlarm(program, getSelectedAlarmMinutes());
				
			}else if(programs.size() != 0) {
				
				AnalyticsTracker.scheduleAlarms(programs, getSelectedAlarmMinutes());
				
			}else {
				
				AnalyticsTracker.scheduleAlarm(program, getSelectedAlarmMinutes());
			}
			
			// Turning the alarm on shows the series row again when a series exists.
			if (series != null) {
				seriesLayout.setVisibility(View.VISIBLE);
			}
			alarmOptionsLayout.setVisibility(View.VISIBLE);
			
		}else {
			
			alarmOptionsLayout.setVisibility(View.GONE);
			AnalyticsTracker.cancelAlarms(programs);
			// This program is cancelled separately because it need not be in the list.
			AnalyticsTracker.cancelAlarm(program);
		}		
	}

	/**
	 * Gets the specified alarm interval.
	 * 
	 * @return minutes - the selected alarm time interval.
	 */
	private int getSelectedAlarmMinutes() {

		// Spinner positions 0, 1 and 2 map to 5, 10 and 20 minutes. Any other position, including
		// -1 for none selected, yields 0. The spinner items must stay in this order.
		int minutes = 0;

		if(alarmSpinner.getSelectedItemPosition() == 0) {

			minutes = ALARM_INTERVAL_SHORT;

		}else if(alarmSpinner.getSelectedItemPosition() == 1) {

			minutes = ALARM_INTERVAL_MEDIUM;

		}else if(alarmSpinner.getSelectedItemPosition() == 2) {

			minutes = ALARM_INTERVAL_LONG;			
		}

		return minutes;
	}

	/**
	 * Shows a user confirmation in form of toast.
	 */
	private void showFavoriteToast() {

		if(favoriteToggle.isChecked()) {

			Toast.makeText(context, getResources().getString(R.string.lbl_programasfavorite), Toast.LENGTH_LONG).show();
		}else {

			AnalyticsTracker.trackEvent(TrackingEvent.TVGIDS_DELETE_FAVORIET);
		}
	}

	/**
	 * Open the program.
	 * 
	 * @param program - A {@link Program} object.
	 */
	private void openProgram(Program program) {

		// Prefers the stored copy of the target program, but the state manager receives the
		// program passed in.
		Program prg = DaoManager.getInstance().getProgram(program.getId());

		if (prg != null) {

			showProgram(prg);
			
		} else {

			showProgram(program);			
		}

		PrirotorEPGApp.getStateManager().setCurrentProgram(program);
	}

	/**
	 * Returns whether the series of the program, or else the program itself, is a favorite.
	 * 
	 * @return boolean
	 */
	private boolean isFavorite() {

		// Favorite state lives on the series when there is one, matching saveFavorite.
		return program.getSeriesKey() != null ? 
				program.getSeriesKey().getFavorite() : program.getFavorite();
	}

	/**
	 * Selects the second spinner item when no item is selected.
	 * 
	 * @param selectedItem
	 */
	private void resetAlarmSpinner(int selectedItem) {

		if (selectedItem == -1) {

			alarmSpinner.setSelection(1);
		}
	}

	/**
	 * select alarm toggle if alarm has been set.same set more option layout
	 * visible if alarm has been set.
	 * 
	 * @return boolen to select alarm toggle
	 */
	private boolean applyAlarmState() {

		// -1 marks that no alarm is stored. A series alarm wins over a program alarm. Without
		// either, the checkmarks stay as showProgram set them and the spinner goes to position 1
		// (10 minutes).
		int alarmTimeInterval = -1;
		boolean alarm = false;
		if (series != null && series.getAlarm()) {
			alarmTimeInterval = series.getAlarmTimeInnterval();
			seriesCheckmark.setVisibility(View.VISIBLE);
			programCheckmark.setVisibility(View.INVISIBLE);
			alarm = true;
		} else if (program.getAlarm()) {
			alarmTimeInterval = program.getAlarmTimeInnterval();
			seriesCheckmark.setVisibility(View.INVISIBLE);
			programCheckmark.setVisibility(View.VISIBLE);
			alarm = true;
		}
		if (alarmTimeInterval == -1) {
			alarmSpinner.setSelection(1);

		}
		
		if (alarm) {
			
			if(alarmOptionsLayout != null) {
				alarmOptionsLayout.setVisibility(View.VISIBLE);
			}
			
			if (alarmTimeInterval == ALARM_INTERVAL_SHORT) {
				alarmSpinner.setSelection(0);
			} else if (alarmTimeInterval == ALARM_INTERVAL_MEDIUM) {
				alarmSpinner.setSelection(1);
			} else if (alarmTimeInterval == ALARM_INTERVAL_LONG) {
				alarmSpinner.setSelection(2);
			} else {
				// A stored interval other than 5, 10 or 20 also shows as 10 minutes.
				alarmSpinner.setSelection(1);
			}
			
		} else {
			if(alarmOptionsLayout != null) {
				alarmOptionsLayout.setVisibility(View.GONE);
			}
		}

		return alarm;
	}
	
	
	/**
	 * save favorite when click on favorite button
	 */
	private void saveFavorite() {

		try {

			if (series != null) {
				
				series.setFavorite(favoriteToggle.isChecked());
				DaoManager.getInstance().saveSeries(series);
				
			}else {

				program.setFavorite(favoriteToggle.isChecked());
				DaoManager.getInstance().saveProgram(program);
			}

		} catch (Exception e) {

			Log.wtf("ProgramDetails" , e.getMessage());
		}

		// Runs even if saving failed, so the favorites reload from whatever was stored.
		PrirotorEPGApp.getStateManager().refreshFavorites();
	}
	
}
