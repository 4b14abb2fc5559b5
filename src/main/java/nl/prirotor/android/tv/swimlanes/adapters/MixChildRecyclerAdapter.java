/*
 * Supplies a RecyclerView with swim lane items, picking one of five row layouts per item from its
 * component name, and loads further pages as the user scrolls. The first page comes from the
 * SwimLaneContent given to the constructor; after that, the newest page's next-page link is
 * requested through HttpRequests when the last fully visible row is near the end. The adapter is
 * itself the Volley listener: a response appends its items, and either outcome clears the loading
 * flag that adds a footer row (view type -1) and notifies an optional OnNextPageLoadedListener.
 * Tapping an item image routes by the item's action: logged-out users are sent to the login
 * screen, logged-in users pass a playable-policy check and a mobile-network preference check
 * before PlayStreamHelper plays the channel, tips open a detail screen, and all other actions go
 * to ZNavigationHandler.
 */
package nl.prirotor.android.tv.swimlanes.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.cyrarex.mobvolley.MobHttpVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.prirotor.android.activity.PrirotorFragmentActivity;
import nl.prirotor.android.custom.CustomAlertDialog;
import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.enums.ComponentType;
import nl.prirotor.android.enums.LiveTvEnumType;
import nl.prirotor.android.enums.SwimLaneItemType;
import nl.prirotor.android.enums.SwimLaneType;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.ooh.impl.ProgramPlayablePolicy;
import nl.prirotor.android.settings.MobileNetworkSettingActivity;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.ZNavigationHandler;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.faq.FaqActivity;
import nl.prirotor.android.tv.json.model.SwimLaneContent;
import nl.prirotor.android.tv.json.model.SwimLaneItem;
import nl.prirotor.android.tv.livetv.PlayStreamHelper;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.tv.signupflow.PreLoginActivity;
import nl.prirotor.android.tv.tips.TvTipDetailsActivity;
import nl.prirotor.android.tv.tips.TvTipsActivity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

/**
 * Positions 0 to swimItemsList.size()-1 map directly to items. While loading is true, one extra
 * footer row sits at position size. Every count, view-type and notify call below relies on that
 * layout.
 */
public class MixChildRecyclerAdapter extends RecyclerView.Adapter<MixChildRecyclerAdapter.ViewHolder>
		implements Response.Listener<SwimLaneContent>, Response.ErrorListener {
	/**
	 * Uses the item list of the first content object when there is one, so later pages are
	 * appended to that same list object. Otherwise it starts empty. It is final, so onResponse
	 * always adds to it rather than replacing it.
	 */
	private final List<SwimLaneItem> swimItemsList;
	/**
	 * Holds the most recent page. Its next-page link is what getItems requests, so replacing it in
	 * onResponse moves paging forward. When it is null, onScrolled never pages.
	 */
	private SwimLaneContent swimLaneContent;
	/**
	 * True from the moment a page request is sent until its response or error arrives. It adds the
	 * footer row to getItemCount and blocks a second request while one is in flight.
	 */
	protected boolean loading;
	private RecyclerView listView;
	private Context context;
	private String swimlaneType;
	private OnNextPageLoadedListener onNextPageListener;
	/**
	 * Fires on every scroll step, so load() must reject calls while a request is already pending;
	 * otherwise several requests for the same page would be sent.
	 */
	private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			// The cast requires the RecyclerView to use a LinearLayoutManager; any other manager
			// throws ClassCastException here.
			LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
			if (swimLaneContent != null)    // add additional check to verify if more items are still needed
			{
				// Example: with 10 items and no request pending, a last fully visible index of 7
				// gives 10 - 7 = 3, which triggers a load. Index 6 gives 4, which does not.
				if (load(layoutManager.findLastCompletelyVisibleItemPosition())) {
					// loading is set before the insert is announced, so getItemCount already
					// includes the footer when notifyItemInserted reports it at position size.
					loading = true;
					notifyItemInserted(swimItemsList.size());
					getItems();
				}
			}
		}
	};

	/**
	 * The listview must not be null, because the scroll listener is attached to it immediately.
	 * setOnScrollListener replaces any listener set earlier through that same method.
	 */
	public MixChildRecyclerAdapter(Context context, String swimLineType, RecyclerView listview, SwimLaneContent swimLaneContent) {

		this.swimlaneType = swimLineType;
		this.swimLaneContent = swimLaneContent;
		if (swimLaneContent != null && swimLaneContent.getItems() != null) {
			this.swimItemsList = swimLaneContent.getItems();
		}
		else {
			this.swimItemsList = new ArrayList<SwimLaneItem>();
		}
		this.context = context;
		this.listView = listview;
		listView.setOnScrollListener(onScrollListener);
		// If the first page already has a next link, the second page is fetched right away, with
		// the footer counted from the first layout pass.
		if (this.swimLaneContent != null && !TextUtils.isEmpty(this.swimLaneContent.getNextPage())) {
			this.loading = true;
			getItems();
		}
	}

	/**
	 * Returns true only when a next page exists, at most three rows remain after lastVisibleItem,
	 * and no request is pending. getItemCount includes the footer, so while loading the footer
	 * counts as one of those rows.
	 */
	protected boolean load(int lastVisibleItem) {
		return  !TextUtils.isEmpty(swimLaneContent.getNextPage()) &&
				getItemCount() - lastVisibleItem <= 3 && !loading;
	}

	private void getItems() {
		// Passes this adapter as both the success and the error listener, so every request ends in
		// exactly one of onResponse or onErrorResponse, and both reset loading.
		HttpRequests.getSwimLaneContent(context, swimLaneContent.getNextPage(), this, this, null);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e("Cyrarex", "Error ZHListView-ContentData " + error.getMessage());
		loading = false;
		notifyItemRemoved(swimItemsList.size());
	}

	@Override
	public void onResponse(SwimLaneContent response) {
		// Replacing the stored page makes the next request use this response's next-page link. If
		// that link is empty, load() stops paging for good.
		this.swimLaneContent = response;
		int size = swimItemsList.size();
		// A response without items still ends the loading state and notifies the listener; only
		// the insertion is skipped.
		if (swimLaneContent.getItems() != null) {
			this.swimItemsList.addAll(swimLaneContent.getItems());
			notifyItemRangeInserted(size, swimLaneContent.getItems().size());
		}
		// The listener runs after the new items are in the list but while loading is still true,
		// so getItemCount at that moment still includes the footer.
		if (onNextPageListener != null) {
			onNextPageListener.onNextPageLoaded();
		}
		this.loading = false;
		notifyItemRemoved(swimItemsList.size());
	}

	@Override
	public int getItemCount() {
		int size = this.swimItemsList.size();
		return (loading == true ? 1 : 0) + size;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		// The footer row (type -1) carries no data, so binding is skipped for it.
		if (getItemViewType(position) != -1) {
			initViewData(context, position, viewHolder, SwimLaneItemType.fromId(getItemViewType(position)));
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The footer test comes first. That way swimItemsList.get is never called with index size,
		// which would be out of range. The id returned here comes back to onCreateViewHolder as
		// viewType.
		return loading == true && position == getItemCount() - 1 ? -1 : getSwimLaneViewType(position).getId();
	}

	public SwimLaneItemType getSwimLaneViewType(int position) {
		// Looks up the row layout type from the item's component name.
		return SwimLaneItemType.getSwimLaneViewTypeByComponentName(swimItemsList.get(position).getComponent());
	}

	public SwimLaneItemType getSwimLaneViewHeight(int position) {
		// Performs the same component-name lookup as getSwimLaneViewType.
		return SwimLaneItemType.getSwimLaneViewTypeByComponentName(swimItemsList.get(position).getComponent());
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder viewHolder;
		// Rebuilds the enum from the id that getItemViewType produced, then inflates the layout
		// that matches it.
		if (viewType != -1) {
			SwimLaneItemType type = SwimLaneItemType.fromId(viewType);
			View view;
			LayoutInflater mInflator = LayoutInflater.from(context);
			switch (type) {
				case POSTERSWIMLANEITEM:
					view = mInflator.inflate(R.layout.swimlane_poster_layout, parent, false);

					break;
				case LABELPOSTERSWIMLANEITEM:
					view = mInflator.inflate(R.layout.swimlane_label_poster_layout, parent, false);
					break;
				case EDITORIALSWIMLANEITEM:
					view = mInflator.inflate(R.layout.swimlane_editorial_layout, parent, false);
					break;
				case EPGSWIMLANEITEM:
					view = mInflator.inflate(R.layout.swimlane_epg_layout, parent, false);
					break;
				case EPGNOWPLAYINGSWIMLANEITEM:
					view = mInflator.inflate(R.layout.swimlane_playing_epg_layout, parent, false);
					break;
				// An unknown type gets an empty plain View. The ViewHolder constructor then finds
				// no child views, and initViewData binds nothing to it.
				default:
					view = new View(context);
			}
			viewHolder = new ViewHolder(view, type);
		}
		else {
			// The footer holder uses the one-argument constructor, so all of its view fields stay
			// null.
			ViewGroup footerView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.pagination_footer_view, parent, false);
			viewHolder = new ViewHolder(footerView);
		}
		return viewHolder;
	}

	/**
	 * Fills only the fields that the ViewHolder constructor found for this type, then attaches the
	 * click handler and the prime-icon visibility. Both of those are guarded by null checks,
	 * because not every layout has those views.
	 */
	private void initViewData(final Context context, final int position, final ViewHolder viewHolder, SwimLaneItemType type) {
		switch (type) {
			case POSTERSWIMLANEITEM:
				// The placeholder shows while the image loads and again if the load fails. It is
				// set before setImageUrl so it applies to this request.
				viewHolder.programViewImage.setDefaultImageResId(R.drawable.placeholder_poster);
				viewHolder.programViewImage.setErrorImageResId(R.drawable.placeholder_poster);
				if (!TextUtils.isEmpty(swimItemsList.get(position).getImage())) {
					// Poster and label-poster rows append the poster image parameter, while
					// editorial rows append the thumbnail parameter. An empty image URL leaves
					// whatever the view already shows.
					viewHolder.programViewImage.setImageUrl(swimItemsList.get(position).getImage() + PrirotorEPGApp.getPosterDiscoverImageParam(), MobHttpVolley.getImageLoader(context));
				}

				if (swimItemsList.get(position).getShowSeriesIcon()) {
					viewHolder.seriesIcon.setVisibility(View.VISIBLE);
				}
				else {
					viewHolder.seriesIcon.setVisibility(View.GONE);
				}
				break;
			case LABELPOSTERSWIMLANEITEM:
				viewHolder.txtProgramTitle.setText(swimItemsList.get(position).getLabel());
				viewHolder.programViewImage.setDefaultImageResId(R.drawable.placeholder_poster);
				viewHolder.programViewImage.setErrorImageResId(R.drawable.placeholder_poster);
				if (!TextUtils.isEmpty(swimItemsList.get(position).getImage())) {
					viewHolder.programViewImage.setImageUrl(swimItemsList.get(position).getImage() + PrirotorEPGApp.getPosterDiscoverImageParam(), MobHttpVolley.getImageLoader(context));
				}
				if (swimItemsList.get(position).getShowSeriesIcon()) {
					viewHolder.seriesIcon.setVisibility(View.VISIBLE);
				}
				else {
					viewHolder.seriesIcon.setVisibility(View.GONE);
				}
				break;
			case EDITORIALSWIMLANEITEM:
				viewHolder.programViewImage.setDefaultImageResId(R.drawable.placeholder_thumbnail);
				viewHolder.programViewImage.setErrorImageResId(R.drawable.placeholder_thumbnail);
				if (!TextUtils.isEmpty(swimItemsList.get(position).getImage())) {
					viewHolder.programViewImage.setImageUrl(swimItemsList.get(position).getImage() + PrirotorEPGApp.getThumbDiscoverImageParam(), MobHttpVolley.getImageLoader(context));
				}

				break;
			case EPGSWIMLANEITEM:
				viewHolder.txtProgramTitle.setText(swimItemsList.get(position).getLabel());
				viewHolder.programViewImage.setDefaultImageResId(R.drawable.placeholder_thumbnail);
				viewHolder.programViewImage.setErrorImageResId(R.drawable.placeholder_thumbnail);
				if (!TextUtils.isEmpty(swimItemsList.get(position).getImage())) {
					// EPG images get the thumbnail parameter only if the URL already has a query.
					// For example, a URL ending in "?w=1" gets the parameter appended, while a URL
					// with no "?" is used as it is.
					if (swimItemsList.get(position).getImage().contains("?")) {
						viewHolder.programViewImage.setImageUrl(swimItemsList.get(position).getImage() + PrirotorEPGApp.getThumbDiscoverImageParam(), MobHttpVolley.getImageLoader(context));
					}
					else {
						viewHolder.programViewImage.setImageUrl(swimItemsList.get(position).getImage(), MobHttpVolley.getImageLoader(context));
					}
				}
				viewHolder.txtDetailsLabel.setText(swimItemsList.get(position).getDetailLabel());
				if (swimItemsList.get(position).getShowSeriesIcon()) {
					viewHolder.seriesIcon.setVisibility(View.VISIBLE);
				}
				else {
					viewHolder.seriesIcon.setVisibility(View.GONE);
				}

				break;
			case EPGNOWPLAYINGSWIMLANEITEM:
				viewHolder.txtProgramTitle.setText(swimItemsList.get(position).getLabel());
				viewHolder.programViewImage.setDefaultImageResId(R.drawable.placeholder_thumbnail);
				viewHolder.programViewImage.setErrorImageResId(R.drawable.placeholder_thumbnail);
				if (!TextUtils.isEmpty(swimItemsList.get(position).getImage())) {
					if (swimItemsList.get(position).getImage().contains("?")) {
						viewHolder.programViewImage.setImageUrl(swimItemsList.get(position).getImage() + PrirotorEPGApp.getThumbDiscoverImageParam(), MobHttpVolley.getImageLoader(context));
					}
					else {
						viewHolder.programViewImage.setImageUrl(swimItemsList.get(position).getImage(), MobHttpVolley.getImageLoader(context));
					}
				}
				viewHolder.txtStartTime.setText(swimItemsList.get(position).getStartTime());
				viewHolder.txtEndTime.setText(swimItemsList.get(position).getEndTime());
				viewHolder.progressBar.setProgress(swimItemsList.get(position).getProgress());
				// The channel icon is only set when a URL exists; otherwise no new URL is set on
				// the view.
				if (!TextUtils.isEmpty(swimItemsList.get(position).getChannelIcon())) {
					viewHolder.channelIconImage.setImageUrl(swimItemsList.get(position).getChannelIcon(), MobHttpVolley.getImageLoader(context));
				}
				if (swimItemsList.get(position).getShowSeriesIcon()) {
					viewHolder.seriesIcon.setVisibility(View.VISIBLE);
				}
				else {
					viewHolder.seriesIcon.setVisibility(View.GONE);
				}

				// The play icon takes precedence over the no-play icon when both flags are set.
				// When neither flag is set, the icon is hidden.
				if (swimItemsList.get(position).isPlayIcon()) {
					viewHolder.playIcon.setVisibility(View.VISIBLE);
					viewHolder.playIcon.setImageResource(R.drawable.all_icon_play);
				}
				else if (swimItemsList.get(position).isNonPlayIcon()) {
					viewHolder.playIcon.setVisibility(View.VISIBLE);
					viewHolder.playIcon.setImageResource(R.drawable.all_icon_no_play);
				}
				else if (!swimItemsList.get(position).isNonPlayIcon() && !swimItemsList.get(position).isPlayIcon()) {
					viewHolder.playIcon.setVisibility(View.GONE);
				}

				break;
		}
		if (viewHolder.programViewImage != null) {
			// The handler reads the item at the position given at bind time, and a new listener
			// replaces the old one each time the holder is rebound.
			viewHolder.programViewImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item's action decides the destination, not the row's layout type.
					ComponentType com = ComponentType.getComponentByName(swimItemsList.get(position).getAction().getComponent());
					switch (com) {
						// TOPCHANNELS and NOW_ON_TV differ only in the selection type passed on.
						// Logged-in users go through the policy check in onChannelClick. Others
						// call playChannel, which sends them to the login screen.
						case TOPCHANNELS:
							if (swimItemsList.get(position).getAction().getChannel() != null) {
								if (AppUtils.isUserLoggedIn()) {
									onChannelClick(swimItemsList.get(position).getAction().getChannel(), LiveTvEnumType.MEEST_BEKEKEN);
								}
								else {
									playChannel(swimItemsList.get(position).getAction().getChannel(), false, LiveTvEnumType.MEEST_BEKEKEN);
								}
							}
							break;
						case NOW_ON_TV:
							if (swimItemsList.get(position).getAction().getChannel() != null) {
								if (AppUtils.isUserLoggedIn()) {
									onChannelClick(swimItemsList.get(position).getAction().getChannel(), LiveTvEnumType.NU_BESCHIKBAAR);
								}
								else {
									playChannel(swimItemsList.get(position).getAction().getChannel(), false, LiveTvEnumType.NU_BESCHIKBAAR);
								}
							}
							break;
						case TIPS:
							if (swimItemsList.get(position).getAction().getTip() != null) {
								// The tip is passed as a Serializable extra under the key "item".
								Intent intent = new Intent(context, TvTipDetailsActivity.class);
								Bundle b = new Bundle();
								b.putSerializable("item", swimItemsList.get(position).getAction().getTip());
								intent.putExtras(b);
								context.startActivity(intent);
							}
							break;
						default:
							// Any component other than the three handled above goes to the shared
							// page navigation with the whole action object.
							ZNavigationHandler.navigateToPage(context, swimItemsList.get(position).getAction());
							break;
					}

				}
			});
		}
		if (viewHolder.myprimeIcon != null) {
			// Only poster, label-poster and now-playing layouts look up this icon. For editorial
			// and EPG rows the field stays null and this step is skipped.
			if (swimItemsList.get(position).getShowMyPrimeIcon()) {
				viewHolder.myprimeIcon.setVisibility(View.VISIBLE);
			}
			else {
				viewHolder.myprimeIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Starts the login flow when the user is not logged in, otherwise plays the channel
	 * and publishes the statistics.
	 *
	 * @param channel
	 * @param calledFromFav
	 * @param selectionType
	 */
	protected void playChannel(Channel channel, boolean calledFromFav, LiveTvEnumType selectionType) {
		if (!AppUtils.isUserLoggedIn()) {
			// The login screen receives the channel's look ID, its ID, the selection code and the
			// favourite flag. CLEAR_TOP removes activities above an existing instance of the login
			// screen.
			Intent intentLogin = new Intent(context, PreLoginActivity.class);
			intentLogin.putExtra("url", channel.getLookID());
			intentLogin.putExtra("livetvselectiontype", selectionType.getCode());
			intentLogin.putExtra("selectedChannelId", channel.getId());
			intentLogin.putExtra("calledFromFav", calledFromFav);
			intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intentLogin);
		}
		else {
			// Start time and statistics are recorded only when playStream reports that playback
			// started.
			if (PlayStreamHelper.playStream(channel, context, calledFromFav, selectionType)) {
				AppUtils.setStartTime(System.currentTimeMillis());
				final HashMap<String, String> para = new HashMap<String, String>();
				para.put("channel", AppUtils.normalizeForSiteState(channel.getName()));
				// When the channel has no current program, an empty program title is sent.
				para.put("program",
						AppUtils.normalizeForSiteState(channel.getCurrentProgram() != null ? AppUtils
								.normalizeForSiteState(channel.getCurrentProgram().getTitle()) : ""));
				final SparseArray<String> array = new SparseArray<String>();
				array.put(1, AppUtils.normalizeForSiteState(channel.getName()));
				array.put(
						3,
						AppUtils.normalizeForSiteState(channel.getCurrentProgram() != null ? AppUtils
								.normalizeForSiteState(channel.getCurrentProgram().getTitle()) : ""));

				AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_PLAY_THUMB,
						para, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.LIVETV_PLAY_THUMB);
			}
		}
	}

	/**
	 * Applies the mobile-network rules before playing. When the device is not on 3G, it plays
	 * directly. On 3G, the stored preference decides whether to play directly or which dialog to
	 * show.
	 */
	private void startPlay(Channel channel, LiveTvEnumType selectionType) {
		final SharedPreferences mPrefs = PrirotorEPGApp.getAppContext().getSharedPreferences(
				"networkPref", 0);
		if (PrirotorEPGApp.is3GConnected(context)) {
			// A missing "allowTvViaMobileNetwork" key means the user never chose a setting, so the
			// first-time dialog is shown.
			if (mPrefs.contains("allowTvViaMobileNetwork")) {
				// Allowed with warning on: show a confirm dialog whose right button plays the
				// channel. Allowed with warning off: play directly.
				if (mPrefs.getBoolean("allowTvViaMobileNetwork", false)) {
					if (mPrefs.getBoolean("warntowatchmobileNetwork", false)) {
						showAlert(R.string.mobile_tv_warn_title, R.string.mobile_tv_warn_detail,
								R.string.mobile_tv_warn_cancel, R.string.mobile_tv_start, channel,
								TvTipsActivity.OPTIONS.OTHER_CHANNELS, mPrefs.getBoolean("allowTvViaMobileNetwork", false),
								mPrefs.getBoolean("warntowatchmobileNetwork", false), selectionType);
					}
					else {
						playChannel(channel, false, selectionType);
					}
				}
				else {
					// Mobile viewing is switched off. The dialog is passed allowToWatch as false,
					// so its right button opens the mobile network settings.
					showAlert(R.string.mobile_tv_watching_not_possible,
							R.string.mobile_tv_watching_not_possible_txt, R.string.lbl_ok, R.string.mobile_tv_settings, channel,
							TvTipsActivity.OPTIONS.OTHER_CHANNELS, mPrefs.getBoolean("allowTvViaMobileNetwork", false),
							mPrefs.getBoolean("warntowatchmobileNetwork", false), selectionType);
				}
			}
			else {
				// The first-time dialog is built with the FIRST_TIME option, and its right button
				// leads to the settings screen.
				showAlert(R.string.mobile_tv_first_time_title, R.string.mobile_tv_first_time_detail,
						R.string.mobile_tv_warn_cancel, R.string.mobile_tv_settings, channel, TvTipsActivity.OPTIONS.FIRST_TIME, mPrefs
								.getBoolean("allowTvViaMobileNetwork", false), mPrefs.getBoolean(
								"warntowatchmobileNetwork", false), selectionType);
			}
		}
		else {
			playChannel(channel, false, selectionType);
		}
	}

	/**
	 * Returns null when the channel or its ID is null, or when the cache holds no programs for the
	 * channel. Otherwise AppUtils picks the running program from the cached list.
	 */
	public Program getCurrentProgram(Channel channel) {
		final List<Program> channelPrograms;
		Program program = null;
		if (channel != null && channel.getId() != null) {
			channelPrograms = PrirotorCacheFactory.getInstance().getCurrentPrograms(channel.getId());
			if (channelPrograms != null && channelPrograms.size() > 0) {
				program = AppUtils.getCurrentRunningProgram(channelPrograms);
			}
		}

		return program;
	}

	/**
	 * Shows a dialog that cannot be cancelled, with an OK button that only dismisses it and an FAQ
	 * button that opens FaqActivity and then dismisses it. It is used for every blocking policy
	 * result in onChannelClick.
	 */
	public void showAlert(final int titleId, final int msgId) {
		final CustomAlertDialog alertDialog = new CustomAlertDialog(context);

		try {
			if (alertDialog == null || !alertDialog.isShowing()) {
				alertDialog.setIcon(R.drawable.notification_icon);

				// With cancelling off, only the two buttons can close the dialog.
				alertDialog.setCancelable(false);
				alertDialog.setNegativeButton(context.getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								alertDialog.dismiss();
							}
						});
				alertDialog.setPositiveButton((context.getResources().getString(R.string.faq_app_menu_label)),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								context.startActivity(new Intent(context, FaqActivity.class));
								alertDialog.dismiss();
							}
						});
				alertDialog.setMessage(context.getResources().getString(msgId));
				// A custom centered, padded title view replaces the standard dialog title. The
				// second showAlert builds the same title.
				final TextView textView = new TextView(context);
				textView.setText(context.getResources().getString(titleId));
				textView.setPadding(50, 40, 50, 40);
				textView.setTextSize(20);
				textView.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
				textView.setTextColor(context.getResources().getColor(R.color.alert_title_color));
				alertDialog.setCustomTitle(textView);
				if (context != null) {
					/**Context=activity:we can show Alert on top of activity.*/
					alertDialog.show();
				}
			}
		}
		catch (Exception e) {
			// Any exception while building or showing the dialog is logged under the
			// PrirotorFragmentActivity tag and swallowed, so the tap simply does nothing visible.
			Log.e(PrirotorFragmentActivity.class.getSimpleName(), e.getMessage());
		}
	}

	/**
	 * Show Alert Dialog for start playing on other channels using 3G.
	 *
	 * @param titleId
	 * @param msgId
	 * @param leftBtn
	 * @param rightBtn
	 * @param channel
	 */
	public void showAlert(int titleId, int msgId, int leftBtn, int rightBtn, final Channel channel,
						  final TvTipsActivity.OPTIONS option, final boolean allowToWatch, final boolean warnbeforeWatch,
						  final LiveTvEnumType selectionType) {
		// Builds and shows a standard AlertDialog in one pass. Nothing checks whether another
		// dialog is already on screen.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setIcon(R.drawable.notification_icon);
		// Right button: if warnbeforeWatch and allowToWatch are set, act on option (play, or open settings for
		// FIRST_TIME). Independently, open the settings whenever allowToWatch is false. For the
		// FIRST_TIME case both flags are false, so only the second branch runs.
		alertDialog.setPositiveButton(context.getString(rightBtn),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						if (warnbeforeWatch && allowToWatch) {
							if (option == TvTipsActivity.OPTIONS.FAVORITE) {
								playChannel(channel, true, selectionType);
							}
							else if (option == TvTipsActivity.OPTIONS.OTHER_CHANNELS) {
								playChannel(channel, false, selectionType);
							}
							else if (option == TvTipsActivity.OPTIONS.FIRST_TIME) {
								context.startActivity(new Intent(context, MobileNetworkSettingActivity.class));
							}
						}
						if (!allowToWatch) {
							context.startActivity(new Intent(context, MobileNetworkSettingActivity.class));
						}

					}
				});
		// The left button only dismisses the dialog, whatever the option is.
		alertDialog.setNegativeButton(context.getString(leftBtn),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
					}
				});

		alertDialog.setMessage(context.getString(msgId));
		TextView textView = new TextView(context);
		textView.setText(context.getString(titleId));
		textView.setPadding(50, 40, 50, 40);
		textView.setTextSize(20);
		textView.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
		textView.setTextColor(context.getResources().getColor(
				R.color.alert_title_color));
		alertDialog.setCustomTitle(textView);
		alertDialog.show();
	}

	/**
	 * Checks the playable policy of the selected Channel and either plays it or shows the matching alert.
	 *
	 * @param channel
	 * @param selectionType
	 */
	protected void onChannelClick(Channel channel, LiveTvEnumType selectionType) {
		// Looks up the channel's current program, then lets ProgramPlayablePolicy decide on the
		// channel and program together. Each blocking result shows a title and message pair, and
		// any policy value not listed here does nothing.
		Program program = getCurrentProgram(channel);
		switch (ProgramPlayablePolicy.getPolicyForChannelProgram(channel, program)) {
			case NO_INTERNET:
				showAlert(R.string.lbl_geenverbinding, R.string.lbl_msg_possible_not_update);
				break;
			case NO_PRIROTOR_NETWORK_FOUND:
				showAlert(R.string.lbl_geenverbinding, R.string.lbl_msg_possible_not_update);
				break;
			// A user who is not logged in is sent to the login screen through playChannel.
			case CUSTOMER_NOT_LOGIN:
				playChannel(channel, false, selectionType);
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
			// Only these three allowed results continue to startPlay, which still applies the
			// mobile-network check before playing.
			case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_IN_HOME:
			case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
			case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_HOME:
				startPlay(channel, selectionType);
				break;
			case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_HOME:
				showAlert(R.string.program_not_alloed_ooh_title, R.string.program_not_alloed_ooh_msg);
				break;
			case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_HOME:
				showAlert(R.string.channel_not_available_ooh_title, R.string.channel_not_available_ooh_msg);
				break;
		}
	}

	/**
	 * Holds references to the child views of one row, looked up once per holder. Which fields are
	 * set depends on the type; the rest stay null, and initViewData relies on that.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		SwimLaneItemType type;
		NetworkImageView programViewImage;
		ImageView seriesIcon;
		ImageView myprimeIcon;
		TextView txtProgramTitle;
		TextView txtDetailsLabel;
		ImageView playIcon;
		NetworkImageView channelIconImage;
		TextView txtStartTime;
		TextView txtEndTime;
		ProgressBar progressBar;

		/**
		 * Used for the pagination footer only; no child views are looked up.
		 */
		public ViewHolder(View view) {
			super(view);
		}

		/**
		 * The view must have been inflated from the layout that onCreateViewHolder chose for the
		 * same type, or the lookups return null.
		 */
		public ViewHolder(View view, SwimLaneItemType type) {
			super(view);

			switch (type) {
				case POSTERSWIMLANEITEM:
					programViewImage = (NetworkImageView)view.findViewById(R.id.image_program);
					seriesIcon = (ImageView)view.findViewById(R.id.show_series_icon);
					myprimeIcon = (ImageView)view.findViewById(R.id.show_myprime_icon);
					break;
				case LABELPOSTERSWIMLANEITEM:
					programViewImage = (NetworkImageView)view.findViewById(R.id.image_program);
					txtProgramTitle = (TextView)view.findViewById(R.id.txt_program_title);
					seriesIcon = (ImageView)view.findViewById(R.id.show_series_icon);
					myprimeIcon = (ImageView)view.findViewById(R.id.show_myprime_icon);
					break;
				case EDITORIALSWIMLANEITEM:
					programViewImage = (NetworkImageView)view.findViewById(R.id.image_program);
					// Outside mixed and double swim lanes, compared by enum name ignoring case,
					// the image container height is set to wrap its content and the image's
					// align-to-parent-bottom rule is cleared. This applies to editorial, EPG and
					// now-playing rows only.
					if (!SwimLaneType.MIXEDSWIMLANE.name().equalsIgnoreCase(swimlaneType) && !SwimLaneType.DOUBLESWIMLANE.name().equalsIgnoreCase(swimlaneType)) {
						RelativeLayout liveTvLayout = (RelativeLayout)view.findViewById(R.id.program_image_layout);
						ViewGroup.LayoutParams layoutParams = liveTvLayout.getLayoutParams();
						layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						RelativeLayout.LayoutParams contentImageLayoutParams = (RelativeLayout.LayoutParams)programViewImage.getLayoutParams();
						contentImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					}
					break;
				case EPGSWIMLANEITEM:
					seriesIcon = (ImageView)view.findViewById(R.id.show_series_icon);
					programViewImage = (NetworkImageView)view.findViewById(R.id.image_program);
					if (!SwimLaneType.MIXEDSWIMLANE.name().equalsIgnoreCase(swimlaneType) && !SwimLaneType.DOUBLESWIMLANE.name().equalsIgnoreCase(swimlaneType)) {
						RelativeLayout liveTvLayout = (RelativeLayout)view.findViewById(R.id.live_tv_layout);
						ViewGroup.LayoutParams layoutParams = liveTvLayout.getLayoutParams();
						layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						RelativeLayout.LayoutParams contentImageLayoutParams = (RelativeLayout.LayoutParams)programViewImage.getLayoutParams();
						contentImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					}
					txtProgramTitle = (TextView)view.findViewById(R.id.txt_program_title);
					txtDetailsLabel = (TextView)view.findViewById(R.id.txt_description);
					break;
				case EPGNOWPLAYINGSWIMLANEITEM:
					programViewImage = (NetworkImageView)view.findViewById(R.id.image_program);
					seriesIcon = (ImageView)view.findViewById(R.id.show_series_icon);
					if (!SwimLaneType.MIXEDSWIMLANE.name().equalsIgnoreCase(swimlaneType) && !SwimLaneType.DOUBLESWIMLANE.name().equalsIgnoreCase(swimlaneType)) {
						RelativeLayout liveTvLayout = (RelativeLayout)view.findViewById(R.id.live_tv_layout);
						ViewGroup.LayoutParams layoutParams = liveTvLayout.getLayoutParams();
						layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						RelativeLayout.LayoutParams contentImageLayoutParams = (RelativeLayout.LayoutParams)programViewImage.getLayoutParams();
						contentImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					}
					txtProgramTitle = (TextView)view.findViewById(R.id.txt_program_title);
					playIcon = (ImageView)view.findViewById(R.id.play_icon);
					myprimeIcon = (ImageView)view.findViewById(R.id.show_myprime_icon);
					channelIconImage = (NetworkImageView)view.findViewById(R.id.image_channel);
					txtStartTime = (TextView)view.findViewById(R.id.txt_start_time);
					txtEndTime = (TextView)view.findViewById(R.id.txt_end_time);
					// On phones the end time is hidden. initViewData still sets its text.
					if (!PrirotorEPGApp.isTablet()) {
						txtEndTime.setVisibility(View.GONE);
					}
					progressBar = (ProgressBar)view.findViewById(R.id.program_current_progress);
					break;
			}

			// Records the type the holder was built for.
			this.type = type;
		}
	}

	/**
	 * Only one listener is kept; setting a new one replaces the old one, and passing null turns
	 * notifications off.
	 */
	public void setOnNextPageLoadedListener(OnNextPageLoadedListener listener) {
		this.onNextPageListener = listener;
	}

	/**
	 * Called once per completed page response that arrives through onResponse; it is not called on
	 * errors.
	 */
	public interface OnNextPageLoadedListener {
		void onNextPageLoaded();
	}

}
