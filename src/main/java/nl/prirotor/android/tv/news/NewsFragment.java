/*
 * Shows the news list and, on tablets, renders the selected item as HTML in a WebView beside it,
 * while on phones a tap opens NewsItemActivity instead. populate loads items through the data
 * manager factory. That call returns a list at once and later hands a fresh list to a
 * DataLoadListener, and either result is pushed into NewsListAdapter. The chosen item is kept in
 * the state held by the state change manager: taps write it there, and onActivityCreated and the
 * load callbacks read it back to restore the checked row and scroll position. The fragment
 * registers as a state listener in onActivityCreated, unregisters in onDestroy, and reloads on
 * update events or when its visibility changes after fifteen minutes.
 */
package nl.prirotor.android.tv.news;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import nl.prirotor.android.activity.PrirotorFragmentActivity;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.model.TVNews;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ApplicationSharingHelper;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.StringUtils;

/*
* @brief This class is the NewsFragment.
*/
public class NewsFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PrirotorTVStateChangeListener {

	// Components
	private ListView newsListView;
	/**
	 * Assigned only in populate on tablets and left null otherwise, so the code that uses them
	 * runs behind isTablet checks.
	 */
	private WebView newsWebView;
	private Button share;

	// List for the news
	private NewsListAdapter adapter;
	/**
	 * Set first from the value getTVNews returns and again by the load callback, so it can change
	 * after populate has returned; scrollToAsset walks whichever list is current.
	 */
	private List<TVNews> newsItems;
	/**
	 * The item last rendered by selectNews; the share button hands it to the sharing helper.
	 */
	private TVNews selectedNews;

	// Screen name
	private static final String SCREEN_NAME = "News";

	/**
	 * Starts at construction, so the first reload in onHiddenChanged waits until 900000 ms (15
	 * minutes) have passed since creation or since the last reload.
	 */
	private long lastUpdatedTime = System.currentTimeMillis();

	/**
	 * Undoes the registration made in onActivityCreated so the manager stops calling back into a
	 * destroyed fragment.
	 */
	public void onDestroy() {
		PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);
		super.onDestroy();
	}

	/**
	 * Runs after onCreateView, so populate has already built the list. A previously chosen item
	 * from the shared state is rendered and its row checked and scrolled to.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);
		if (PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getNews() != null) {
			selectNews(PrirotorEPGApp.getPrirotorTVStateChangeManager().getState()
					.getNews());
			scrollToAsset(PrirotorEPGApp.getPrirotorTVStateChangeManager().getState()
					.getNews().getId());
		}
	}

	/**
	 * Pairs with sendScreenNameAnalytics in onCreateView.
	 */
	public void onDestroyView() {
		super.onDestroyView();

		// Dispose the statics info screen name
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View toReturn = inflater.inflate(R.layout.news_layout, container, false);

		AppUtils.sendScreenNameAnalytics(SCREEN_NAME);

		// Must run before hideKeyboard, which takes its window token from newsListView as assigned
		// in populate.
		populate(toReturn);

		// Hide the keyboard
		hideKeyboard();
		AppUtils.publishStaticsInfo(ComScoreEvent.NIEUWS_NIEUWS,
				AnalyticsEventCategory.UI_CATEGORY,
				AnalyticsEventAction.NIEUWS_NIEUWS, null);
		return toReturn;
	}

	
	/**
	 * Runs on both hide and show and checks only elapsed time. For example, 20 minutes after the
	 * last load gives 1,200,000 > 900,000, so the timestamp resets, the news reloads and listeners
	 * are told to refresh the home page news.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Reload the news when the last update is older than 15 minutes
		if(System.currentTimeMillis() - lastUpdatedTime > 900000){
			// Reset before the asynchronous load starts, so further toggles inside the next 15
			// minutes do not start another load.
			lastUpdatedTime = System.currentTimeMillis();
			updateNews();
			PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_UPDATE_HOME_PAGE_NEWS);
			
		};
		// Always send static info tag
		AppUtils.publishStaticsInfo(ComScoreEvent.NIEUWS_NIEUWS,
				AnalyticsEventCategory.UI_CATEGORY,
				AnalyticsEventAction.NIEUWS_NIEUWS, null);
		super.onHiddenChanged(hidden);
	}

	/*
	 * This method will create the layout
	 */
	private void populate(View view) {

		// get the list
		newsListView = (ListView) view.findViewById(R.id.news_item_list);

		// Load news items
		adapter = new NewsListAdapter(getActivity());

		// The returned list fills the adapter straight away at the notifyDataSetChanged call
		// below, and the callback replaces it once the load finishes.
		newsItems = PrirotorDataManagerFactory.getInstance().getTVNews(
				new DataLoadListener() {
					@Override
					public void onDataLoad(List<? extends PrirotorEntity> result) {
						// A null result keeps the list that was returned synchronously.
						if (result != null) {
							newsItems = (List<TVNews>) result;
						}
						// An empty or missing list leaves the adapter and the selection unchanged.
						if (newsItems != null && newsItems.size() > 0) {
							adapter.notifyDataSetChanged(newsItems);
							if (PrirotorEPGApp.isTablet()) {
								PrirotorEPGApp
										.getPrirotorTVStateChangeManager()
										.notifyChange(PrirotorTVStateChangeManager.EVENT_UPDATE_HOME_PAGE_NEWS);
								TVNews news = PrirotorEPGApp
										.getPrirotorTVStateChangeManager()
										.getState().getNews();
								// With no stored selection the first item is shown and its row
								// checked. Otherwise the stored item's row is checked and scrolled
								// into view.
								if (news == null) {
									news = newsItems.get(0);
									newsListView.setItemChecked(0, true);
								} else {
									scrollToAsset(PrirotorEPGApp
											.getPrirotorTVStateChangeManager()
											.getState().getNews().getId());
								}
								selectNews(news);
							}
						}
					}

					@Override
					public void onError(Exception exception) {
						// error with the news download
						((PrirotorFragmentActivity) getActivity())
								.showAlert(exception);

					}
				});
		// Fills the adapter before it is attached, so rows appear without waiting for the
		// callback.
		adapter.notifyDataSetChanged(newsItems);

		newsListView.setAdapter(adapter);

		newsListView.setOnItemClickListener(this);

		if (PrirotorEPGApp.isTablet()) {
			// news details view
			newsWebView = (WebView) view
					.findViewById(R.id.news_details_webview);
			// Fully transparent ARGB, so the layout behind shows through the page.
			newsWebView.setBackgroundColor(0x00000000);// transparent view
			share = (Button) view.findViewById(R.id.news_details_button_share);
			share.setOnClickListener(this);
			// selectNews hides the share button and it returns only when the page has finished
			// loading, so it shows only with rendered content.
			newsWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					share.setVisibility(View.VISIBLE);
				}
			});

			// Single choice lets setItemChecked highlight exactly one row, the one shown in the
			// WebView.
			newsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			newsListView.setCacheColorHint(0);
			// Picks an initial item from the synchronous list: the stored one if present, else the
			// first. The callback may select again once fresh data arrives.
			if (newsItems.size() > 0) {
				TVNews news = PrirotorEPGApp.getPrirotorTVStateChangeManager()
						.getState().getNews();
				if (news == null) {
					news = newsItems.get(0);
				}
				selectNews(news);
			}
		}
	}

	/*
	 * This method will hide the keyboard
	 */
	private void hideKeyboard() {

		final InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Flag 0 hides the soft keyboard with no extra conditions.
		imm.hideSoftInputFromWindow(newsListView.getApplicationWindowToken(), 0);
	}

	/**
	 * Fills the asset template NewsTemplateLandscape.html by plain text replacement of every
	 * [time], [title], [description] and [url] placeholder. It loads the result into the WebView
	 * and then reports a detail-view analytics event carrying the normalized title.
	 */
	private void selectNews(TVNews news) {
		if (PrirotorEPGApp.isTablet()) {
			share.setVisibility(View.INVISIBLE);
		}
		
		// The Dutch locale makes the MMMM pattern write the month name out in Dutch.
		DateFormat df = new SimpleDateFormat("dd MMMM yyyy", new Locale("nl",
				"NL"));

		// Cleared first so the previous item is not visible while the new page loads.
		newsWebView.clearView();
		selectedNews = news;
		
        String htmlTemplateString = "";
        String fileName = "NewsTemplateLandscape.html";

        AssetManager assetManager = PrirotorEPGApp.getAppContext().getResources()
                        .getAssets();
        try {
                InputStream inputStream = assetManager.open(fileName);
                // The buffer is sized from available() and filled by one read, then decoded with
                // the platform default charset. If opening fails the template stays empty and a
                // blank page is loaded.
                byte[] buffer = new byte[inputStream.available()];
                if (inputStream.read(buffer) != -1) {
                    htmlTemplateString = new String(buffer);
                }
                inputStream.close();
        } catch (IOException e) {
                Log.e("tag", "Couldn't open NEWS_HTML_TEMPLATE", e);
        }
        // Without a date the [time] placeholder is left in the page as is.
        if (news.getDateTimeObj() != null) {
            htmlTemplateString = htmlTemplateString.replace("[time]", df.format(news.getDateTimeObj()));
        }
        // Escaped so markup characters in the title show as text.
        htmlTemplateString = htmlTemplateString.replace("[title]", TextUtils.htmlEncode(news.getTitle()));
        
        // Escaping runs before the newline replacement so the inserted <BR/> tags stay markup. For
        // example, "a<b\nc" becomes "a&lt;b<BR/>c".
        String details = TextUtils.htmlEncode(news.getDescription()).replace("\n", "<BR/>");
        htmlTemplateString = htmlTemplateString.replace("[description]", details);
        // The photo address is escaped because it goes into markup; a missing or blank photo falls
        // back to a fixed placeholder image address.
        if (StringUtils.hasText(news.getPhoto())) {
        	htmlTemplateString = htmlTemplateString.replace("[url]", TextUtils.htmlEncode(news.getPhoto()));
        } else {
        	htmlTemplateString = htmlTemplateString.replace("[url]", "http://www.news-app.example/media/placeholder_news_details.png");
        }
		// A null base URL is passed and the page is declared as UTF-8 HTML.
		newsWebView.loadDataWithBaseURL(null, htmlTemplateString, "text/html", "UTF-8", null);

		
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("zg_nieuws_item",
				AppUtils.normalizeForSiteState(news.getTitle()));
		AppUtils.publishStaticsInfo(ComScoreEvent.NIEUWS_DETAIL, para,
				AnalyticsEventCategory.UI_CATEGORY,
				AnalyticsEventAction.NIEUWS_DETAIL);

	}

	/**
	 * Only the tablet share button is registered here; it shares selectedNews, so a prior
	 * selectNews call is needed.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.news_details_button_share) {
			AppUtils.publishStaticsInfo(ComScoreEvent.NIEUWS_DELEN,
					AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.NIEUWS_DELEN, null);
			ApplicationSharingHelper appShar = new ApplicationSharingHelper(
					getActivity(), selectedNews,
					ApplicationSharingHelper.ShareType.NEWS);
			appShar.completeSharing();
		}
	}
	
	/**
	 * On tablets the item is rendered in place and stored in the shared state, so reloads and
	 * onActivityCreated restore it. On phones it is passed as the Serializable extra "news" that
	 * NewsItemActivity reads.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		TVNews news = adapter.getItem(position);
		if (PrirotorEPGApp.isTablet()) {
			selectNews(news);
			PrirotorEPGApp.getPrirotorTVStateChangeManager().getState()
					.setNews(news);
			
		} else {
			Intent intent = new Intent();
			intent.setClass(getActivity(), NewsItemActivity.class);

			Bundle bundle = new Bundle();
			bundle.putSerializable("news", news);

			intent.putExtras(bundle);

			startActivity(intent);

		}
	}

	/**
	 * Finds the row by id with a linear scan, checks it, and scrolls so the row before it sits at
	 * the top, keeping one earlier row in view. For example, a match at index 3 checks row 3 and
	 * puts row 2 at the top. If no id matches, nothing changes.
	 */
	private void scrollToAsset(int selectedNewsId) {
		int index = 0;
		for (TVNews item : newsItems) {
			if (item.getId() == selectedNewsId) {
				newsListView.setItemChecked(index, true);
				if (index != 0) {
					newsListView.setSelectionFromTop(index - 1, 0);
				} else {
					newsListView.setSelectionFromTop(index, 0);
				}
				break;
			} else {
				index++;
			}
		}
	}

	/**
	 * Item change events render the item from the state and scroll to it. Tab update events reload
	 * the list.
	 */
	@Override
	public void onStateChange(EPGTVGidsState state, int eventType) {
		if (eventType == PrirotorTVStateChangeManager.EVENT_NEWS_ITEM_CHANGE) {
			selectNews(state.getNews());
			scrollToAsset(state.getNews().getId());
		} else if (eventType == PrirotorTVStateChangeManager.EVENT_UPDATE_NEWS_TAB) {
			updateNews();
		}

	}
	
	/**
	 * Mirrors the load callback in populate without the home page notification, and ignores load
	 * errors. The synchronous return only replaces newsItems; the adapter is refreshed from the
	 * callback.
	 */
	private void updateNews() {
		newsItems = PrirotorDataManagerFactory.getInstance().getTVNews(
				new DataLoadListener() {
					@Override
					public void onDataLoad(List<? extends PrirotorEntity> result) {
						if (result != null) {
							newsItems = (List<TVNews>) result;
						}
						if (newsItems != null && newsItems.size() > 0) {
							adapter.notifyDataSetChanged(newsItems);
							if (PrirotorEPGApp.isTablet()) {
								TVNews news = PrirotorEPGApp
										.getPrirotorTVStateChangeManager()
										.getState().getNews();
								if (news == null) {
									news = newsItems.get(0);
									newsListView.setItemChecked(0, true);
								} else {
									scrollToAsset(PrirotorEPGApp
											.getPrirotorTVStateChangeManager()
											.getState().getNews().getId());
								}
								selectNews(news);
							}
						}
					}

					@Override
					public void onError(Exception exception) {
						// errors with the news download are ignored here
					}
				});
	}
}
