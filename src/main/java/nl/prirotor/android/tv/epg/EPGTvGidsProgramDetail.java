/*
 * Shows the details of one TV guide program in a panel built from the epg_programdetail_layout.
 * The public showDetails(Program) first fills in the program's series from the data manager and
 * asks for that series' programs of one week. It then calls the private showDetails, which draws
 * the title, the time and genre line, the channel logo, a genre placeholder image and the play
 * state. That method also asks for the ProgramDetail asynchronously, and setProgramDetails later
 * adds the description, picture, parental guidance icons and previous/next availability. The
 * fields selectedProgram, series, channel, selectedGenre and programDetails carry this state
 * between those steps and onClick, which tells the bound buttons apart by view id.
 */
package nl.prirotor.android.tv.epg;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import nl.prirotor.android.custom.EllipsizingTextView;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.enums.LiveTvEnumType;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.ooh.impl.ProgramPlayablePolicy;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.faq.FaqActivity;
import nl.prirotor.android.tv.livetv.PlayStreamHelper;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.ProgramDetail;
import nl.prirotor.android.tv.model.Series;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ApplicationSharingHelper;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.DateUtils;
import nl.prirotor.android.utils.ImageLoader;
import nl.prirotor.android.view.PlayableIcon;

public class EPGTvGidsProgramDetail extends LinearLayout implements View.OnClickListener
{
	private static final String TAG = EPGTvGidsProgramDetail.class.getSimpleName();
	private static final int ALPHA_ANIMATION_DURATION = 500;
	/**
	 * Opacity used at both ends of the alpha animation, so applying it holds a view at half
	 * opacity.
	 */
	private static final float BUTTON_ALPHA_VALUE = 0.5f;
	/**
	 * Width and height in dp of each parental guidance icon added by setProgramDetails.
	 */
	private static final int PARENTAL_GUIDANCE_SIZE = 20;
	/**
	 * Right padding in dp between parental guidance icons.
	 */
	private static final int PARENTAL_GUIDANCE_PADDING_SIZE = 5;
	/**
	 * Display density, read once from the application context when the class loads, and passed to
	 * AppUtils.getScalePixelsFromDip for the parental guidance sizes.
	 */
	private static final float SCALE = PrirotorEPGApp.getAppContext().getResources().getDisplayMetrics().density;
	private TextView txtProgramTime;
	private TextView txtProgramDescription;
	private EllipsizingTextView txtProgramName;	
	/**
	 * Program currently on screen, replaced by each showDetails call and read by
	 * setProgramDetails, onClick and toggelCheckMarks.
	 */
	private Program selectedProgram = null;
	private ImageView imgProgram;
	private ImageView imgChannel;
	private LinearLayout layoutParentalGuide;
	/**
	 * Programs of the selected series within a week, or a one-item list holding only the selected
	 * program when it has no series.
	 */
	private List<Program> seriesProgram;
	private Genre selectedGenre = null;
	private Button btnNextSeriesProgram;
	private Button btnPreviousSeriesProgram;
	private Button shareButton;
	private Button imdbButton;
	private Button moreInfoBtn;
	/**
	 * Series looked up for the current program, or null when it has none; the private showDetails
	 * copies it onto selectedProgram.
	 */
	private Series series;
	private boolean isFirstEvent = true;
	private Context mContext;
	private ImageView imgParentalGuide;
	private AlphaAnimation alpha;
	private ImageButton btnClose; 
	private ImageLoader imageLoader; 
	private PlayableIcon playImage;
	private TextView channelNotAvailableText;
	/**
	 * Channel found by id for the current program; may be null, in which case setPlayableIcon
	 * falls back to the program's own channel.
	 */
	private Channel channel;
	
	/**
	 * Only this constructor inflates the layout and binds the views. setView must run after
	 * inflate, because findViewById can only find children that are already attached to this
	 * layout.
	 */
	public EPGTvGidsProgramDetail(Context context) 
	{
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.epg_programdetail_layout, this, true);
		setView();
		imageLoader = PrirotorEPGApp.getImageLoader();
	}	

	/**
	 * Only calls super: no layout is inflated and no views are bound, so the view fields stay null
	 * with this constructor.
	 */
	public EPGTvGidsProgramDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public EPGTvGidsProgramDetail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

	}
	/**
	 * Binds the inflated child views and registers this class as click listener on seven of them,
	 * so onClick receives every button press and must dispatch on the view id.
	 */
	private void setView()
	{
		btnClose = (ImageButton) findViewById(R.id.epg_tvgids_imgbutton_close);
		txtProgramName = (EllipsizingTextView) findViewById(R.id.epg_tvgids_txt_progname);
		// Limits the title to two lines, ellipsized by EllipsizingTextView.
		txtProgramName.setMaxLines(2);
		txtProgramDescription = (TextView) findViewById(R.id.epg_tvgids_progdetail_txt_programdescription);
		txtProgramTime = (TextView) findViewById(R.id.epg_tvgids_progdetail_txt_programtime);
		imgProgram = (ImageView) findViewById(R.id.epg_tvgids_progdetail_img_program);
		imgChannel = (ImageView) findViewById(R.id.epg_tvgids_progdetail_img_channel);
		layoutParentalGuide = (LinearLayout) findViewById(R.id.epg_tvgids_progdetail_img_parentalguide);
		btnNextSeriesProgram = (Button) findViewById(R.id.epg_tvgids_progdetail_btn_next);
		btnPreviousSeriesProgram = (Button) findViewById(R.id.epg_tvgids_progdetail_btn_previous);
		shareButton = (Button) findViewById(R.id.epg_tvgids_progdetail_btn_delen);
		imdbButton = (Button) findViewById(R.id.epg_tvgids_progdetail_btn_imdb);
		moreInfoBtn = (Button) findViewById(R.id.epg_tvgids_progdetail_btn_more_info);
		moreInfoBtn.setOnClickListener(this);
		
		playImage = (PlayableIcon) findViewById(R.id.play_image);
		playImage.setOnClickListener(this);
		
		btnNextSeriesProgram.setOnClickListener(this);
		btnPreviousSeriesProgram.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		imdbButton.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		// From 0.5 to 0.5 with zero duration and fill-after, the animation sets half opacity at
		// once and keeps it after it ends.
		alpha = new AlphaAnimation(BUTTON_ALPHA_VALUE, BUTTON_ALPHA_VALUE);
		alpha.setDuration(0);
		alpha.setFillAfter(true);	
		channelNotAvailableText = (TextView) findViewById(R.id.ondemand_channel_not_available);
	}

	/**
	 * Public entry point. Each call resets the play icon and the availability message, resolves
	 * the series, and draws the view at once. When a series is found, the view is drawn again from
	 * the onDataLoad callback.
	 */
	public void showDetails(Program program)
	{
		isFirstEvent = true;
		this.selectedProgram = program;
		playImage.setVisibility(View.GONE);
		channelNotAvailableText.setVisibility(View.GONE);
		// A program without a series is reloaded by id in case the stored copy knows its series;
		// on SQLException the trace is printed and the program keeps no series.
		if(program.getSeries() == null) {
			Program prog = null;
			try {
				prog = PrirotorDataManagerFactory.getInstance().getProgramById(program.getId());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if(prog != null) {
				program.setSeries(prog.getSeries());
			}
		}
		// Reset here so the previous program's series is not reused when the new one has none.
		series = null;
		if(program.getSeries() != null) {
			series = PrirotorDataManagerFactory.getInstance().getSeriesById(program.getSeries().getSeriesKey());
		}
		if(series != null) 
		{
			// The returned list is stored now and replaced by the list delivered to onDataLoad;
			// onError keeps the returned one.
			seriesProgram = PrirotorDataManagerFactory.getInstance().getOneWeekSeriesProgram(selectedProgram,
					series.getSeriesKey(),
					new DataLoadListener() 
			{

				@Override
				public void onError(Exception e) 
				{
				}

				@Override
				public void onDataLoad(
						List<? extends PrirotorEntity> prirotorEntity) 
				{
					// Unchecked cast: it relies on this listener being given Program entities.
					seriesProgram = (List<Program>)prirotorEntity;
					showDetails(program,false);
				}
			});
		}
		else
		{
			// Without a series the list holds only the selected program.
			seriesProgram=new ArrayList<Program>();
			seriesProgram.add(selectedProgram);
		}
		showDetails(program,false);
	}
	
	/**
	 * False disables both buttons until setProgramDetails decides from the loaded details whether
	 * each has a target. True leaves their current state as it is.
	 */
	private void showDetails(Program program,boolean flag )
	{
		// A null program is logged, and the method returns without changing the view.
		if(program == null)
		{
			Log.e(TAG, "Program must not null");
			return;
		}
		// Clears the play icon and description first, so the previous program's values do not show
		// while the new details load.
		playImage.setVisibility(View.GONE);
		txtProgramDescription.setText("");
		this.selectedProgram = program;
		// Overwrites the program's own series with the field, which is null when no series was
		// found.
		selectedProgram.setSeries(series);
		
		// The looked-up channel replaces the program's channel, and its logo is shown, only when
		// it exists and has an icon URL; otherwise the program keeps its own channel and the logo
		// view is left unchanged.
		channel = PrirotorDataManagerFactory.getInstance().getChannelsById(selectedProgram.getChannel().getId());
		if(channel!= null && channel.getIconUrl() != null) {
			selectedProgram.setChannel(channel);
			imageLoader.displayImage(selectedProgram.getChannel().getIconUrl(), imgChannel, R.drawable.channel_logo_placeholder);
		}
		// Sends the detail-view analytics event with the channel name and program title, both
		// passed through normalizeForSiteState.
		HashMap<String, String> para=new HashMap<String, String>();
		para.put("channel", AppUtils.normalizeForSiteState(selectedProgram.getChannel().getName()));
		para.put("program", AppUtils.normalizeForSiteState(selectedProgram.getTitle()));
		AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_DETAIL,para,AnalyticsEventCategory.UI_CATEGORY,AnalyticsEventAction.TVGIDS_DETAIL);

		// The genre is looked up by id and its name must be non-null. The comparison is exact and
		// case-sensitive: a genre named "Film" shows the IMDb button, "film" hides it.
		selectedGenre = PrirotorDataManagerFactory.getInstance().getGenresById(selectedProgram.getGenre().getId());
		String genreName = selectedGenre.getName();
		if (genreName.equals("Film")){
			imdbButton.setVisibility(View.VISIBLE);
		} else {
			imdbButton.setVisibility(View.GONE);
		}
		// For a program from 20:30 to 22:00 in genre Film, the line reads "<formatted date> |
		// 20:30 - 22:00 | Film".
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

		String programTime = DateUtils.formatDate(selectedProgram.getStartDateTimeObj())+" | " + timeFormat.format(selectedProgram.getStartDateTimeObj())+ " - " 
				+ timeFormat.format(selectedProgram.getEndDateTimeObj()) + " | " + genreName;

		txtProgramName.setText(selectedProgram.getTitle());
		txtProgramTime.setText(programTime);
		// The genre placeholder goes in first; setProgramDetails may later replace it with a live
		// still or the detail image.
		imgProgram.setImageResource(GenreFactory.getSquarePlaceHolderGenreImage(selectedGenre.getId()));
		// Both calls in this class pass false, so the buttons are always disabled here until
		// setProgramDetails enables them.
		if(!flag)
		{
			btnPreviousSeriesProgram.setEnabled(false);
			btnNextSeriesProgram.setEnabled(false);
		}
		// Only the first delivered ProgramDetail is used. On an empty list or an error,
		// setProgramDetails is not called, so the description stays blank and previous/next stay
		// disabled.
		PrirotorDataManagerFactory.getInstance().getProgramDetails(selectedProgram.getId(),new DataLoadListener() 
		{
			public void onError(Exception e) 
			{
				//program details can be empty.
			}
			public void onDataLoad(List<? extends PrirotorEntity> prirotorEntity)
			{
				if(prirotorEntity != null && prirotorEntity.size() > 0)
				{
					setProgramDetails((ProgramDetail) prirotorEntity.get(0));
				}
			}
		});
		
		// The play icon and availability message are only evaluated for logged-in users.
		if(AppUtils.isUserLoggedIn()) {
			setPlayableIcon(channel, selectedProgram);
		} else {
			playImage.setVisibility(View.GONE);
			channelNotAvailableText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the play state only while the program is airing. The test is strict at both ends: for
	 * 20:00–21:00, a time of 20:30 is evaluated, while exactly 21:00 hides both views.
	 */
	private void setPlayableIcon(Channel channel,Program currentProgram) {
		
		long now = System.currentTimeMillis();
		//check program is between start and endtime.
		if(currentProgram.getStartDateTimeObj().getTime() < now && 
				currentProgram.getEndDateTimeObj().getTime() > now) {
			if (channel==null && null!=currentProgram) {
				channel = currentProgram.getChannel();
			}
			// NON_PLAY_ICON shows the disabled play image, PLAY_ICON the active one, and any other
			// value hides the icon.
			switch(ProgramPlayablePolicy.getProgramIcon(channel, currentProgram)) {
			case NON_PLAY_ICON:
				playImage.setVisibility(View.VISIBLE);
				playImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_disabled));
				break;
			case PLAY_ICON:
				playImage.setVisibility(View.VISIBLE);
				playImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play));
				break;
			default:
				playImage.setVisibility(View.GONE);
				break;
			}
			//check program detail message.
			int id = ProgramPlayablePolicy.getProgramDetailMsg(channel,selectedProgram);
			// -1 means no message; any other value is a string resource id shown under the icon.
			if(id != -1) {
				channelNotAvailableText.setText(mContext.getString(id));
				channelNotAvailableText.setVisibility(View.VISIBLE);
			} else {
				channelNotAvailableText.setVisibility(View.GONE);
			}
			
		} else {
			playImage.setVisibility(View.GONE);
			channelNotAvailableText.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills in the parts that need the loaded ProgramDetail and stores it for the previous/next
	 * clicks. A null detail is stored, but nothing on screen changes.
	 */
	public void setProgramDetails(ProgramDetail prgDetail)
	{
		this.programDetails = prgDetail;
		if(programDetails!=null)
		{
			//show more info / Meer info button
			if(programDetails.getInfoURL()!=null&&!programDetails.getInfoURL().equals(""))
			{
				moreInfoBtn.setVisibility(View.VISIBLE);
				moreInfoBtn.setTag(programDetails.getInfoURL());
				
			}
			else if(programDetails.getPpeURL()!=null&&!programDetails.getPpeURL().equals(""))
			{
				moreInfoBtn.setVisibility(View.VISIBLE);
				moreInfoBtn.setTag(programDetails.getPpeURL());
			}
			else
			{
				moreInfoBtn.setVisibility(View.GONE);
			}
			
			//set description
			if(programDetails.getDescription() != null)
				txtProgramDescription.setText(Html.fromHtml(programDetails.getDescription()));
			else
				txtProgramDescription.setText(""); 
			
			// For a live channel whose program is running, the channel's still-guide image is
			// loaded through downloadImageWithoutCache instead of the detail image, and the play
			// state is refreshed when the user may watch.
			if(selectedProgram.getChannel().isLive() && AppUtils.isProgramRunning(selectedProgram)) {
				imageLoader.downloadImageWithoutCache(selectedProgram.getChannel().getStillGuideUrl(), imgProgram, 
						GenreFactory.getSquarePlaceHolderGenreImage(selectedGenre.getId()));
					if(AppUtils.isUserLoggedIn() && selectedProgram.getChannel().isAllowedToWatch()) { //check channel allow to watch.
						setPlayableIcon(channel, selectedProgram);
					}
			} else if (programDetails.getImage() != null && !programDetails.getImage().equals("")) 
			{
					// A detail image without an "http" prefix is treated as a path relative to the
					// configured base URL. For example, a value "a.jpg" becomes base + "a.jpg". A
					// value starting with "https" also counts as absolute.
					if(!programDetails.getImage().startsWith("http")) {
						String url = PrirotorDataManagerFactory.getInstance().getUrlConfiguration("programDetails", 
								"image", "image").getUrl();
						String imageUrl = url +programDetails.getImage();
						imageLoader.displayImage(imageUrl,imgProgram,
								GenreFactory.getSquarePlaceHolderGenreImage(selectedGenre.getId()));
					} else {
						imageLoader.displayImage(programDetails.getImage(),imgProgram,
								GenreFactory.getSquarePlaceHolderGenreImage(selectedGenre.getId()));
					}
			}
			else
				imgProgram.setImageResource(GenreFactory.getSquarePlaceHolderGenreImage(selectedGenre.getId()));
			
			// Removes the icons of the previously shown program before adding the new ones.
			layoutParentalGuide.removeAllViews();
			if(programDetails.getParentalGuidancesIds() != null)
			{
				for (Integer parentalGuidanceId : programDetails.getParentalGuidancesIds()) {
					ContentValues guidances=new ContentValues();	
					guidances.put("parentalGuidanceID", parentalGuidanceId);
					String url = PrirotorDataManagerFactory.getInstance().getParentalGuidanceUrl(parentalGuidanceId);
					// Each guidance id gets its own square ImageView, loaded from that id's URL
					// with a transparent placeholder.
					imgParentalGuide=new ImageView(mContext);
					imgParentalGuide.setPadding(0,0,AppUtils.getScalePixelsFromDip(
							SCALE,PARENTAL_GUIDANCE_PADDING_SIZE),0);
					imgParentalGuide.setLayoutParams(new LayoutParams(AppUtils.getScalePixelsFromDip(SCALE,PARENTAL_GUIDANCE_SIZE),
							AppUtils.getScalePixelsFromDip(SCALE,PARENTAL_GUIDANCE_SIZE)));
					imageLoader.displayImage(url,imgParentalGuide,R.drawable.parental_transparent_placeholder);
					layoutParentalGuide.addView(imgParentalGuide);
				}
			}	
			// A button is enabled only when the detail names a neighbouring program. Enabled
			// buttons get white text and full background opacity; disabled ones get alpha 100 of
			// 255 and the toggle text colour.
			if(programDetails.getPreviousProgram() != null)
			{
				btnPreviousSeriesProgram.setEnabled(true);
				btnPreviousSeriesProgram.setTextColor(0xFFFFFFFF);
				btnPreviousSeriesProgram.getBackground().setAlpha(255);
			}
			else
			{
				btnPreviousSeriesProgram.setEnabled(false);
				btnPreviousSeriesProgram.getBackground().setAlpha(100);
				btnPreviousSeriesProgram.setTextColor(mContext.getResources().getColor(R.color.toggle_btn_text_color));
			}
			if(programDetails.getNextProgram() != null)
			{
				btnNextSeriesProgram.setEnabled(true);
				btnNextSeriesProgram.setTextColor(0xFFFFFFFF);
				btnNextSeriesProgram.getBackground().setAlpha(255);
			}
			else 
			{
				btnNextSeriesProgram.setEnabled(false);
				btnNextSeriesProgram.getBackground().setAlpha(100);
				btnNextSeriesProgram.setTextColor(mContext.getResources().getColor(R.color.toggle_btn_text_color));
			}
		}
	}

	/**
	 * Last ProgramDetail passed to setProgramDetails; the previous/next clicks read its
	 * neighbours.
	 */
	private ProgramDetail programDetails;
	
	@Override
	public void onClick(View v) 
	{
		
		if(v.getId() == btnPreviousSeriesProgram.getId())
		{
			//click on previous program button
			AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_VORIGE,AnalyticsEventCategory.UI_CATEGORY,AnalyticsEventAction.TVGIDS_VORIGE,null);
			// programDetails is non-null here, because these buttons are enabled only inside
			// setProgramDetails after its null check.
			showNextOrPreviousProgramDetails(programDetails.getPreviousProgram());
		}
		else if(v.getId() == btnNextSeriesProgram.getId())
		{
			//click on next program button
			AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_VOLGENDE,AnalyticsEventCategory.UI_CATEGORY,AnalyticsEventAction.TVGIDS_VOLGENDE,null);
			showNextOrPreviousProgramDetails(programDetails.getNextProgram());
		}
		else if(v.getId() == shareButton.getId())
		{
			AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_DELEN_INDEX,AnalyticsEventCategory.UI_CATEGORY,AnalyticsEventAction.TVGIDS_DELEN_INDEX,null);
			ApplicationSharingHelper appShar = new ApplicationSharingHelper(mContext,selectedProgram, ApplicationSharingHelper.ShareType.TV_GIDS);
			appShar.completeSharing();
		}
		else if(v.getId() == imdbButton.getId())
		{
			AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_IMDB,AnalyticsEventCategory.UI_CATEGORY,AnalyticsEventAction.TVGIDS_IMDB,null);
			AppUtils.startIMDbActivity(mContext,selectedProgram.getTitle());
		}
		else if(v.getId() == btnClose.getId())
		{
			// Assumes the fragment registered for the TVGIDS tab is a TvGidsFragment, which owns
			// closing this panel.
			Fragment f = ((Starter)Starter.getInstance()).getFragment(PrirotorActionBarTab.TVGIDS);
			((TvGidsFragment)f).closeDetails();
		}
		else if(v.getId() == playImage.getId()) {
			// The three allowed policies start the stream, and log the play event only when
			// playStream returns true. The other listed policies show an alert with a matching
			// title and message. Any unlisted value does nothing.
			switch(ProgramPlayablePolicy.getPolicyForChannelProgram(channel, selectedProgram)) {
			case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_IN_HOME:
			case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
			case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_HOME:
				if(PlayStreamHelper.playStream(selectedProgram.getChannel(),mContext,false,LiveTvEnumType.MIJN_ABONNEMENT)) {
					HashMap<String, String> para=new HashMap<String, String>();
					para.put("channel", AppUtils.normalizeForSiteState(selectedProgram.getChannel().getName()));
					para.put("program", AppUtils.normalizeForSiteState(selectedProgram.getTitle()));
					AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_PLAY,para,AnalyticsEventCategory.UI_CATEGORY,AnalyticsEventAction.TVGIDS_PLAY);
				}
				break;
			case NO_INTERNET:
			case NO_PRIROTOR_NETWORK_FOUND:
				showAlert(R.string.lbl_geenverbinding,R.string.lbl_msg_possible_not_update);
				break;
			case CUSTOMER_NOT_LOGIN:
				showAlert(R.string.lbl_geenverbinding,R.string.lbl_msg_possible_not_update);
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
			case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_COUNTRY:
				showAlert(R.string.ooh_channel_title, R.string.zender_niet_in_buitenland);
				break;
			case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_IN_HOME:
				showAlert(R.string.playable_policy_inhome_title_error, R.string.program_not_allowed_inhome_msg);
				break;
			case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOW_IN_HOME:
				showAlert(R.string.program_not_alloed_ooh_title, R.string.channel_not_available_on_ip_msg);
				break;
			case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_HOME:
				showAlert(R.string.ooh_not_in_home_title, R.string.program_not_alloed_ooh_msg);
				break;	
			case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_HOME:
				showAlert(R.string.channel_not_available_ooh_title, R.string.customer_channel_allow_program_not_allow_ooh);
				break;
			}
		}
		else if (v.getId()==moreInfoBtn.getId()) {
			// The tag is set only when setProgramDetails found an info or PPE URL.
			if(moreInfoBtn.getTag()!=null)
				showMoreInfo();   
		}
	}
	
	private void showMoreInfo() {
		AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_MEERINFO,AnalyticsEventCategory.UI_CATEGORY,AnalyticsEventAction.TVGIDS_MEERINFO,null);
		String url = moreInfoBtn.getTag().toString();
		if(!AppUtils.isValidUrl(url)){
			url = "http://"+url;
		}
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mContext.startActivity(browserIntent);
	}
	
	/**
	 * Persists the selected program and, when there is a series, saves that series first. Any
	 * exception is logged and swallowed.
	 */
	private void toggelCheckMarks()
	{
		try 
		{
			if(series == null)
			{
				PrirotorDataManagerFactory.getInstance().update(selectedProgram);
			}
			else
			{
				PrirotorDataManagerFactory.getInstance().saveOrUpdate(series);
				PrirotorDataManagerFactory.getInstance().update(selectedProgram);
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "Unable to set alarm for series");
		}

	}

	/**
	 * Reloads the neighbour by id to get its stored state, and falls back to the passed object on
	 * SQLException or a null result. p must be non-null. The state manager is told about p itself,
	 * not the reloaded copy.
	 */
	private void showNextOrPreviousProgramDetails(Program p)
	{
		Program refresh = null;
		try {
			refresh = PrirotorDataManagerFactory.getInstance().getProgramById(p.getId());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(refresh != null) {
			showDetails(refresh);
		} else {
			showDetails(p);
		}
		PrirotorEPGApp.getPrirotorTVStateChangeManager().selectProgram(p);
	}
	
	/**
	 * Shows a dialog with OK, which dismisses it, and an FAQ button, which opens FaqActivity and
	 * dismisses. The title is a custom centred TextView with 50/40 px padding and text size 20.
	 */
	private void showAlert(int titileId,int alertMessageId) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setIcon(R.drawable.notification_icon);
		alertDialog.setNegativeButton(mContext.getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		alertDialog.setPositiveButton(mContext.getResources().getString(R.string.faq_app_menu_label), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mContext.startActivity(new Intent(mContext,FaqActivity.class));
				dialog.dismiss();
			}
		});
		alertDialog.setMessage(mContext.getResources().getString(alertMessageId));
		TextView textView = new TextView(mContext);
		textView.setText(mContext.getResources().getString(titileId));
		textView.setPadding(50, 40, 50, 40);
		textView.setTextSize(20);  
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextColor(getResources().getColor(R.color.alert_title_color));
		alertDialog.setCustomTitle(textView);
		alertDialog.show();
	}
	
}
