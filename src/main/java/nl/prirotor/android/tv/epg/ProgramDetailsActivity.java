/*
 * Shows the details of one TV-guide program. onCreate binds the views and takes the program from
 * the intent extra "selectedProgram", or else from the app's state manager. populateProgram fills
 * in the title, times, genre and channel at once, then starts an asynchronous detail request whose
 * callback, setProgramDetails, adds the description, image, parental-guidance icons and the
 * previous/next series buttons. One click listener serves every button: previous/next run
 * populateProgram again and record the choice in the state manager, play asks the playable policy
 * whether to stream or show an alert, and share, title lookup and more-info start other
 * activities. The fields selectedChannel, selectedGenre and programDetails are written by the
 * populate/detail path and read later by the click handlers.
 */
package nl.prirotor.android.tv.epg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import nl.prirotor.android.custom.EllipsizingTextView;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.enums.LiveTvEnumType;
import nl.prirotor.android.ooh.impl.ProgramPlayablePolicy;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.DrawerMenuActivity;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.faq.FaqActivity;
import nl.prirotor.android.tv.json.model.MenuComponent;
import nl.prirotor.android.tv.livetv.PlayStreamHelper;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.ProgramDetail;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ApplicationSharingHelper;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.DateUtils;
import nl.prirotor.android.utils.ImageLoader;
import nl.prirotor.android.view.PlayableIcon;

public class ProgramDetailsActivity extends DrawerMenuActivity implements View.OnClickListener {

    /**
     * Passed to Handler.postDelayed, which takes milliseconds, so the icon retry in onResume runs
     * about three seconds after resume.
     */
    private static final int SECONDS_DELAY = 3000;

    /**
     * The simple class name is sent as the analytics screen name in onCreate and onRestart, and
     * cleared in onStop.
     */
    private static final String SCREEN_NAME = ProgramDetailsActivity.class.getSimpleName();

    private Button btnNextSeriesProgram, btnPreviousSeriesProgram;

    private TextView txtProgramDescription, txtCannelTitle, txtProgramDate, txtProgramGenre, txtProgramTime,
            channelNotAvailableText, moreInfoBtn, imdbBtn;


    private EllipsizingTextView txtProgramName;

    private ImageView imgProgram, imgParentalGuide, channelIconView;

    private ImageLoader imageLoader;

    private LinearLayout layoutParentalGuide, buttonLayout;

    /**
     * The most recent detail delivered by the asynchronous load; it stays null until the first
     * callback. After previous/next navigation it still holds the earlier program's detail until
     * the new callback arrives, and onClick reads its previous/next links from it.
     */
    private ProgramDetail programDetails;

    /**
     * The program on screen; replaced each time populateProgram runs.
     */
    private Program selectedProgram;

    private PlayableIcon playImage;

    /**
     * The genre looked up by id; reset to null on every populate. While it is null, the
     * title-lookup button is hidden and setProgramDetails skips every program-image branch,
     * because each branch needs a genre placeholder.
     */
    private Genre selectedGenre;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStart().
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume().
     */
    @Override
    protected void onResume() {
        super.onResume();
        // channelIconView exists only once a channel with an icon URL has been shown. It is a
        // detached view used as the image loader's target, so its drawable is copied into the
        // action bar now and copied again after the delay, which picks up an image that was filled
        // in later.
        if (channelIconView != null) {
            getSupportActionBar().setIcon(channelIconView.getDrawable());
            new Handler().postDelayed(new Runnable() {

                public void run() {
                    // Checked again because the Runnable runs later and reads the field at that
                    // moment, not the value seen when it was posted.
                    if (channelIconView != null) {
                        getSupportActionBar().setIcon(channelIconView.getDrawable());
                        getSupportActionBar().setDisplayUseLogoEnabled(false);
                    }
                }
            }, SECONDS_DELAY);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the send in onCreate and onRestart; onRestart must send again because
        // onCreate does not run when a stopped activity comes back.
        AppUtils.disposeScreenNameAnalytics();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppUtils.sendScreenNameAnalytics(SCREEN_NAME);
    }

    /**
     * The channel found by the program's channel id; it can be null when the lookup fails, and
     * then the program's own channel object is used for analytics and play decisions.
     */
    private Channel selectedChannel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets are locked to sensor landscape and phones to portrait before the layout is
        // inflated.
        if (PrirotorEPGApp.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AppUtils.sendScreenNameAnalytics(SCREEN_NAME);
        imageLoader = PrirotorEPGApp.getImageLoader();
        setContentView(R.layout.epg_programdetail_layout);

        initDrawerMenu(new DrawerMenuActivity.OnSearchBackListener() {

            @Override
            public void onSearchBack() {
                // When search in the drawer is closed, the title goes back to the channel name; if
                // the lookup failed, the title is left as it is.
                if (selectedChannel != null) {
                    setTitle(selectedChannel.getName());
                }
            }
        });

        channelNotAvailableText = (TextView) findViewById(R.id.ondemand_channel_not_available);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A placeholder icon until populateProgram or onResume swaps in the channel logo.
        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.notification_icon));


        txtProgramName = (EllipsizingTextView) findViewById(R.id.epg_tvgids_txt_progname);
        txtProgramName.setMaxLines(2);
        txtProgramDescription = (TextView) findViewById(R.id.epg_tvgids_progdetail_txt_programdescription);
        layoutParentalGuide = (LinearLayout) findViewById(R.id.epg_tvgids_progdetail_img_parentalguide);
        btnNextSeriesProgram = (Button) findViewById(R.id.epg_tvgids_progdetail_btn_next);
        btnPreviousSeriesProgram = (Button) findViewById(R.id.epg_tvgids_progdetail_btn_previous);
        txtCannelTitle = (TextView) findViewById(R.id.progdetail_txt_channel_name);
        txtProgramDate = (TextView) findViewById(R.id.progdetail_txt_programdate);
        txtProgramGenre = (TextView) findViewById(R.id.progdetail_txt_genre);
        txtProgramTime = (TextView) findViewById(R.id.progdetail_txt_programtime);
        imgProgram = (ImageView) findViewById(R.id.epg_tvgids_progdetail_img_program);
        playImage = (PlayableIcon) findViewById(R.id.play_image);
        buttonLayout = (LinearLayout) findViewById(R.id.button_layout);

        moreInfoBtn = (TextView) findViewById(R.id.epg_tvgids_progdetail_btn_more_info);
        // The share view gets its listener here; the title-lookup and more-info views get theirs
        // only when those buttons are made visible.
        findViewById(R.id.epg_tvgids_progdetail_btn_delen_view).setOnClickListener(this);
        imdbBtn = (TextView) findViewById(R.id.epg_tvgids_progdetail_btn_imdb);

        btnNextSeriesProgram.setOnClickListener(this);
        btnPreviousSeriesProgram.setOnClickListener(this);




        // The intent extra wins over the state manager; if both give null, populateProgram
        // finishes the activity.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("selectedProgram") != null) {
            Program selectedProgram = (Program) getIntent().getExtras().get("selectedProgram");
            this.populateProgram(selectedProgram);
        } else {
            this.populateProgram(PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram());
        }

        playImage.setOnClickListener(this);
    }

    private void populateProgram(Program program) {
        // Nothing can be shown without a program, so the screen closes instead of showing empty
        // views.
        if (program == null) {
            finish();
        } else {
            this.selectedProgram = program;
            // Genre, genre text and image are cleared first, so that values from the program shown
            // before (after previous/next) do not stay when the new program has no genre or its
            // genre lookup fails.
            selectedGenre = null;
            txtProgramGenre.setText("");
            imgProgram.setImageDrawable(null);
            if (selectedProgram.getGenre() != null) {
                selectedGenre = PrirotorDataManagerFactory.getInstance().getGenresById(selectedProgram.getGenre().getId());
                if (selectedGenre != null) {
                    txtProgramGenre.setText(selectedGenre.getName());
                    imgProgram.setImageResource(GenreFactory.getSquarePlaceHolderGenreImage(selectedGenre.getId()));
                }
            }

            // An exact, case-sensitive match on the genre name "Film" is the only case that shows
            // the title-lookup button.
            if (selectedGenre != null && selectedGenre.getName() != null && selectedGenre.getName().equals("Film")) {
                imdbBtn.setVisibility(View.VISIBLE);
                findViewById(R.id.epg_tvgids_progdetail_btn_imdb_view).setOnClickListener(this);
            } else {
                imdbBtn.setVisibility(View.GONE);
            }
            // A 24-hour pattern with a fixed locale: a program from 20:30 to 21:15 is shown as
            // "20:30-21:15".
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
            txtProgramDate.setText(DateUtils.formatDate(selectedProgram.getStartDateTimeObj()));
            txtProgramName.setText(selectedProgram.getTitle());
            txtProgramTime.setText(timeFormat.format(selectedProgram.getStartDateTimeObj()) + "-"
                    + timeFormat.format(selectedProgram.getEndDateTimeObj()));

            selectedChannel = PrirotorDataManagerFactory.getInstance().getChannelsById(selectedProgram.getChannel().getId());
            if (selectedChannel != null) {
                setTitle(selectedChannel.getName());
                txtCannelTitle.setText(selectedChannel.getName());

                // A new detached ImageView is made for each channel with an icon; it never enters
                // the layout and only carries the loaded logo to the action bar.
                if (selectedChannel.getIconUrl() != null) {
                    channelIconView = new ImageView(this);
                    imageLoader.displayImage(selectedChannel.getIconUrl(), channelIconView, R.drawable.channel_logo_placeholder);
                    getSupportActionBar().setIcon(channelIconView.getDrawable());
                    getSupportActionBar().setDisplayUseLogoEnabled(false);
                }
            }

            // Analytics gets the channel name (from the lookup, or from the program when the
            // lookup failed) and the program title, both passed through normalizeForSiteState.
            HashMap<String, String> para = new HashMap<String, String>();
            para.put("channel", AppUtils.normalizeForSiteState(selectedChannel != null ? selectedChannel.getName()
                    : selectedProgram.getChannel().getName()));
            para.put("program", AppUtils.normalizeForSiteState(selectedProgram.getTitle()));
            AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_DETAIL, para,
                    AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_DETAIL);

            // The detail is fetched by program id. Only the first entity of a non-empty result is
            // used; a null or empty result and any error leave the earlier detail and views
            // unchanged.
            PrirotorDataManagerFactory.getInstance().getProgramDetails(selectedProgram.getId(), new DataLoadListener() {

                @Override
                public void onDataLoad(List<? extends PrirotorEntity> result) {
                    if (result != null && result.size() > 0) {
                        setProgramDetails((ProgramDetail) result.get(0));
                    }
                }

                @Override
                public void onError(Exception exception) {
                }
            });

            // Play icon and availability text are worked out only for a logged-in user; otherwise
            // both are hidden.
            if(AppUtils.isUserLoggedIn()) {
                setPlayableIcon(selectedChannel, selectedProgram);
            }
            else{
            playImage.setVisibility(View.GONE);
            channelNotAvailableText.setVisibility(View.GONE);}
        }
    }

    /**
     * Called from the load callback. The more-info target prefers infoURL over ppeURL, and an
     * empty string counts as missing. The chosen URL is kept in the button's tag, where onClick
     * reads it back.
     */
    public void setProgramDetails(final ProgramDetail prgDetail) {
        this.programDetails = prgDetail;

        if (programDetails.getInfoURL() != null && !programDetails.getInfoURL().equals("")) {
            moreInfoBtn.setVisibility(View.VISIBLE);
            findViewById(R.id.epg_tvgids_progdetail_btn_more_info_view).setOnClickListener(this);
            moreInfoBtn.setTag(programDetails.getInfoURL());
        } else if (programDetails.getPpeURL() != null && !programDetails.getPpeURL().equals("")) {
            moreInfoBtn.setVisibility(View.VISIBLE);
            findViewById(R.id.epg_tvgids_progdetail_btn_more_info_view).setOnClickListener(this);
            moreInfoBtn.setTag(programDetails.getPpeURL());
        } else {
            moreInfoBtn.setVisibility(View.GONE);
        }

        // Button row layout: both buttons gone hides the separator and the whole row; both visible
        // shows the separator and the row; exactly one visible shows the row and leaves the
        // separator's visibility as it was.
        if (imdbBtn.getVisibility() == View.GONE && moreInfoBtn.getVisibility() == View.GONE) {
            findViewById(R.id.imdb_button_seperator).setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        } else if (imdbBtn.getVisibility() == View.VISIBLE && moreInfoBtn.getVisibility() == View.VISIBLE) {
            findViewById(R.id.imdb_button_seperator).setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
        }

        // Cleared first so a detail without a description does not keep the previous program's
        // text.
        txtProgramDescription.setText("");
        if (prgDetail != null) {
            if (prgDetail.getDescription() != null) {
                // The description is rendered as HTML, so markup in it becomes formatted text.
                txtProgramDescription.setText(Html.fromHtml(prgDetail.getDescription()));
            }

            // Show the Program-Image of a Program
            if(selectedChannel != null && selectedChannel.isLive() && AppUtils.isProgramRunning(selectedProgram) && selectedGenre != null){
                // The channel still is loaded through the uncached download, with the genre
                // placeholder. The play icon is forced visible only when the channel allows
                // watching; otherwise it keeps whatever setPlayableIcon set.
                imageLoader.downloadImageWithoutCache(selectedChannel.getStillGuideUrl(), imgProgram, GenreFactory.getSquarePlaceHolderGenreImage(selectedGenre.getId()));
                if(selectedChannel.isAllowedToWatch()) {
                    playImage.setVisibility(View.VISIBLE);
                }
            }else if (prgDetail.getImage() != null && !prgDetail.getImage().equals("") && selectedGenre != null) {
                // An image value that does not start with "http" (https values do) is taken as
                // relative: "x.jpg" becomes the configured programDetails/image base URL followed
                // by "x.jpg".
                if (!prgDetail.getImage().startsWith("http")) {
                    String url = PrirotorDataManagerFactory.getInstance().getUrlConfiguration("programDetails", "image", "image").getUrl();
                    String imageUrl = url + prgDetail.getImage();
                    imageLoader.displayImage(imageUrl, imgProgram, GenreFactory.getSquarePlaceHolderGenreImage(selectedGenre.getId()));
                } else {
                    imageLoader.displayImage(prgDetail.getImage(), imgProgram, GenreFactory.getSquarePlaceHolderGenreImage(selectedGenre.getId()));
                }
            } else if (selectedGenre != null) {
                // With no usable image, the genre placeholder is set again; with no genre, the
                // image stays cleared from populateProgram.
                imgProgram.setImageResource(GenreFactory.getSquarePlaceHolderGenreImage(selectedGenre.getId()));
            }

            // Old icons are removed so repeated detail loads or series navigation do not stack
            // icons.
            layoutParentalGuide.removeAllViews();
            if (prgDetail.getParentalGuidancesIds() != null) {
                for (Integer urlParentalGuidance : prgDetail.getParentalGuidancesIds()) {

                    // Each guidance id becomes its own ImageView with a transparent placeholder,
                    // added left to right with a fixed right margin; the field keeps only the last
                    // one made.
                    String url = PrirotorDataManagerFactory.getInstance().getParentalGuidanceUrl(urlParentalGuidance);
                    imgParentalGuide = new ImageView(this);

                    imgParentalGuide.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    imageLoader.displayImage(url, imgParentalGuide,
                            R.drawable.parental_transparent_placeholder);

                    // Define LayoutParams
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = getResources().getDimensionPixelSize(
                            R.dimen.meest_bekeken_right_margin);
                    layoutParentalGuide.addView(imgParentalGuide, params);
                }
            }

            // With no previous or next program, the button is disabled and greyed, so onClick is
            // never reached for it.
            if (prgDetail.getPreviousProgram() != null) {
                btnPreviousSeriesProgram.setEnabled(true);
                btnPreviousSeriesProgram.setTextColor(getResources().getColor(R.color.white));
            } else {
                btnPreviousSeriesProgram.setEnabled(false);
                btnPreviousSeriesProgram.setTextColor(getResources().getColor(R.color.ondemand_grey));
            }

            if (prgDetail.getNextProgram() != null) {
                btnNextSeriesProgram.setEnabled(true);
                btnNextSeriesProgram.setTextColor(getResources().getColor(R.color.white));
            } else {
                btnNextSeriesProgram.setEnabled(false);
                btnNextSeriesProgram.setTextColor(getResources().getColor(R.color.ondemand_grey));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id, so each id must be unique among the views that have this
        // listener.
        if (v.getId() == btnPreviousSeriesProgram.getId()) {

            // Before the first detail arrives, previous/next clicks are ignored; a null link is
            // ignored further down.
            if (programDetails != null) {

                AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_VORIGE, AnalyticsEventCategory.UI_CATEGORY,
                        AnalyticsEventAction.TVGIDS_VORIGE, null);
                showNextOrPreviousProgramDetails(programDetails.getPreviousProgram());
            }
        } else if (v.getId() == btnNextSeriesProgram.getId()) {
            if (programDetails != null) {
                AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_VOLGENDE, AnalyticsEventCategory.UI_CATEGORY,
                        AnalyticsEventAction.TVGIDS_VOLGENDE, null);
                showNextOrPreviousProgramDetails(programDetails.getNextProgram());
            }

        } else if (v.getId() == R.id.epg_tvgids_progdetail_btn_delen_view) {
            AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_DELEN_INDEX, AnalyticsEventCategory.UI_CATEGORY,
                    AnalyticsEventAction.TVGIDS_DELEN_INDEX, null);
            // The share helper gets the current program with the TV-guide share type and builds
            // the share itself.
            ApplicationSharingHelper appShar = new ApplicationSharingHelper(this, selectedProgram,
                    ApplicationSharingHelper.ShareType.TV_GIDS);
            appShar.completeSharing();
        } else if (v.getId() == R.id.epg_tvgids_progdetail_btn_imdb_view) {
            AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_IMDB, AnalyticsEventCategory.UI_CATEGORY,
                    AnalyticsEventAction.TVGIDS_IMDB, null);
            // The lookup is started from the program title alone.
            AppUtils.startIMDbActivity(getBaseContext(), selectedProgram.getTitle());
        } else if (v.getId() == playImage.getId()) {
            // The policy decides from the selected channel (which may be null) and the program.
            // The three allow cases try to stream the program's channel, and the play event is
            // logged only if playStream returns true. Each denial shows a titled alert, and policy
            // values not listed here do nothing.
            switch (ProgramPlayablePolicy.getPolicyForChannelProgram(selectedChannel, selectedProgram)) {

                case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_IN_HOME:
                case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
                case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_HOME:

                    if (PlayStreamHelper.playStream(selectedProgram.getChannel(), this, false, LiveTvEnumType.MIJN_ABONNEMENT)) {
                        HashMap<String, String> para = new HashMap<String, String>();
                        para.put("channel", AppUtils.normalizeForSiteState(selectedProgram.getChannel().getName()));
                        para.put("program", AppUtils.normalizeForSiteState(selectedProgram.getTitle()));

                        AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_PLAY, para,
                                AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_PLAY);
                    }
                    break;
                // No connection and no operator network give the same alert as a user who is not
                // logged in.
                case NO_INTERNET:
                case NO_PRIROTOR_NETWORK_FOUND:
                    showAlert(R.string.lbl_geenverbinding, R.string.lbl_msg_possible_not_update);
                    break;
                case CUSTOMER_NOT_LOGIN:
                    showAlert(R.string.lbl_geenverbinding, R.string.lbl_msg_possible_not_update);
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
                    showAlert(R.string.ooh_channel_title,R.string.zender_niet_in_buitenland);
                    break;
                case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
                case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_COUNTRY:
                    showAlert(R.string.ooh_channel_title, R.string.zender_niet_in_buitenland);
                    break;
                case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_IN_HOME:
                    showAlert(R.string.playable_policy_inhome_title_error, R.string.program_not_allowed_inhome_msg);
                    break;
                case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOW_IN_HOME:
                    showAlert(R.string.program_not_alloed_ooh_title,R.string.channel_not_available_on_ip_msg);
                    break;
                case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_HOME:
                    showAlert(R.string.ooh_not_in_home_title, R.string.program_not_alloed_ooh_msg);
                    break;
                case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_HOME:
                    showAlert(R.string.channel_not_available_ooh_title, R.string.customer_channel_allow_program_not_allow_ooh);
                    break;
            }
        } else if (v.getId() == R.id.epg_tvgids_progdetail_btn_more_info_view) {
            // A null tag means no more-info URL has been set, so the click does nothing.
            if (moreInfoBtn.getTag() != null) {
                AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_MEERINFO, AnalyticsEventCategory.UI_CATEGORY,
                        AnalyticsEventAction.TVGIDS_MEERINFO, null);
                String url = moreInfoBtn.getTag().toString();
                if (!AppUtils.isValidUrl(url)) {
                    url = "http://" + url;
                }

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        }
    }

    /**
     * A null link is a no-op. Otherwise the screen is refilled in place instead of starting a new
     * activity, and the program is written to the state manager, the same source onCreate falls
     * back to.
     */
    private void showNextOrPreviousProgramDetails(Program program) {
        if (program != null) {
            this.populateProgram(program);
            PrirotorEPGApp.getPrirotorTVStateChangeManager().selectProgram(program);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home logs an event and closes the screen; other items go to the drawer base class,
        // whose result is returned.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO, AnalyticsEventCategory.UI_CATEGORY,
                        AnalyticsEventAction.ZIGGOLOGO, null);
                finish();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }


    /**
     * Sets the play icon and message only for a program airing now. The bounds are strict, so a
     * program starting or ending exactly at the current millisecond counts as not running and both
     * views are hidden. If the channel lookup failed, the program's own channel is used.
     */
    private void setPlayableIcon(Channel _ch, Program currentProgram) {

        long now = System.currentTimeMillis();
        if (currentProgram.getStartDateTimeObj().getTime() < now
                && currentProgram.getEndDateTimeObj().getTime() > now) {
            if(_ch == null && currentProgram != null){
                _ch = currentProgram.getChannel();
            }
            // NON_PLAY_ICON shows a disabled icon that can still be clicked (the policy alert then
            // explains why), PLAY_ICON shows the normal icon, and any other value hides it.
            switch (ProgramPlayablePolicy.getProgramIcon(_ch, currentProgram)) {
                case NON_PLAY_ICON:
                    playImage.setVisibility(View.VISIBLE);
                    playImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_disabled));
                    break;
                case PLAY_ICON:
                    playImage.setVisibility(View.VISIBLE);
                    playImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
                    break;
                default:
                    playImage.setVisibility(View.GONE);
                    break;
            }

            // A return of -1 means no message; any other value is a string resource id shown under
            // the program. selectedProgram is the same object as currentProgram in the one call
            // made here.
            int id = ProgramPlayablePolicy.getProgramDetailMsg(_ch, selectedProgram);
            if (id != -1) {
                channelNotAvailableText.setText(getString(id));
                channelNotAvailableText.setVisibility(View.VISIBLE);
            } else {
                channelNotAvailableText.setVisibility(View.GONE);
            }
        } else {
            playImage.setVisibility(View.GONE);
            channelNotAvailableText.setVisibility(View.GONE);
        }
    }

    private void showAlert(int titleId, int msgId) {

        // The dialog has two buttons: OK (the negative one) only dismisses it, while the FAQ
        // button (the positive one) opens the FAQ screen and then dismisses it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ProgramDetailsActivity.this);
        alertDialog.setIcon(R.drawable.notification_icon);

        alertDialog.setNegativeButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        dialog.dismiss();


                    }
                });

        alertDialog.setPositiveButton(
                getResources().getString(R.string.faq_app_menu_label),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        ProgramDetailsActivity.this.startActivity(new Intent(ProgramDetailsActivity.this, FaqActivity.class));

                        dialog.dismiss();
                    }
                });


        alertDialog.setMessage(getResources().getString(msgId));
        alertDialog.setTitle(getResources().getString(titleId));
        // The custom title view replaces the plain title set above. setPadding takes pixels (50
        // left/right, 40 top/bottom), setTextSize(float) takes scaled pixels, and the text is
        // centred.
        TextView textView = new TextView(this);
        textView.setText(getResources().getString(titleId));
        textView.setPadding(50, 40, 50, 40);
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(getResources().getColor(R.color.alert_title_color));
        alertDialog.setCustomTitle(textView);
        alertDialog.show();
    }


    /**
     * The drawer calls this when its menu has loaded; this screen has nothing to update.
     */
    @Override
    public void onMenuLoaded(MenuComponent defaultItem, int pos) {

    }

}
