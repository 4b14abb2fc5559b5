/*
 * Feeds one home-screen carousel row of on-demand titles, chosen by the DashboardItemType given at
 * construction, which selects a promo genre whose key is used to load OnDemandItem entries from
 * the data manager. The list loads synchronously in the constructor. After that, each data-changed
 * callback reloads it on a background AsyncTask and swaps it in on the UI thread before notifying
 * the view. getView lazily fills each item with its placeholder image, asset details and parental
 * guidance URLs, and caches them on the item so later binds skip the lookups. The selectedAsset
 * field carries the fetched asset from those lookups into the binding step, so the two must run in
 * that order within one getView call.
 */
package nl.prirotor.android.tv.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.prirotor.android.data.DataChangedListener;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.DashboardItemType;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.enums.PackageNameEnum;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.ITVProduct;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ImageLoader;
import nl.prirotor.android.utils.StringUtils;

public class HomeOnDemandAdapter extends BaseAdapter {

	@SuppressLint("UseSparseArrays")
	private static final float SCALE = PrirotorEPGApp.getAppContext()
			.getResources().getDisplayMetrics().density;

	private LayoutInflater mInflator;
	private ImageLoader imageLoader;
	private Context mContext;
	private DashboardItemType type;
	/**
	 * Scratch reference for each parental guidance icon created while binding; it only ever holds
	 * the last one created.
	 */
	private ImageView parentalGuidanceImage = null;
	/**
	 * Asset being bound. viewDetails sets it, either by fetching or from the item's cache, and
	 * setAdapterDetails then reads it; its value only matters between those two steps.
	 */
	private ITVAsset selectedAsset;
	int defaultValue = 1;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, List<String>> packageNames = new HashMap<Integer, List<String>>();

	/**
	 * Views of one row, looked up once when the row is inflated and stored as its tag so recycled
	 * rows skip findViewById.
	 */
	private static final class ViewHolder {

		private ImageView imgFilm;
		private TextView txtOnDemandLength;
		private ImageView imgQualityType;
		private TextView txtPrice;
		private ImageView btnTrailer;
		private TextView txtOnDemandName;
		private TextView txtDirector;
		private TextView txtAssetGenreName;
		private LinearLayout layoutParentalGuide;
		private LinearLayout packageLayout;

	}

	private List<OnDemandItem> onDemandItems;

	/**
	 * Each of the three change callbacks triggers the same full reload, whichever kind of
	 * on-demand data changed.
	 */
	private DataChangedListener dataChangedListener = new DataChangedListener() {

		@Override
		public void onOnDemandBaseDataChanged() {
			updateOnDemandItemsAsync();
		}

		@Override
		public void onOnDemandPromoAssetsChanged() {
			updateOnDemandItemsAsync();
		}

		@Override
		public void onOnDemandAssetsChanged() {
			updateOnDemandItemsAsync();
		}
	};

	public HomeOnDemandAdapter(Context context, DashboardItemType type) {
		mContext = context;
		mInflator = LayoutInflater.from(context);
		imageLoader = PrirotorEPGApp.getImageLoader();

		this.type = type;
		// Registered before the first load; onPause and onResume later remove and re-add this same
		// listener instance.
		PrirotorDataManagerFactory.getInstance().registerListener(dataChangedListener);
		// The initial load runs synchronously on the calling thread, so the adapter already has
		// items before its first getView.
		this.onDemandItems = updateOnDemandItems();
	}

	protected void updateOnDemandItemsAsync() {

		// A new task is created per call because an AsyncTask instance can execute only once.
		new UpdateOnDemandItemsTask().execute();

	}

	/**
	 * Maps the dashboard type to its promo genre and loads that category's items, passing MOVIE as
	 * the asset type for every case. It is called from both the constructor and the background
	 * task, so it must not touch views.
	 */
	public List<OnDemandItem> updateOnDemandItems() {

		Genre genre = null;
		switch (this.type) {
		case SERIESNIEUW:
			genre = GenreFactory.SERIE_PROMO_GENRE_NIEUW;
			break;

		case FILMSPREMIERE:
			genre = GenreFactory.FILM_PROMO_GENRE_PREMIERE;
			break;
		case FILMSTOP10:
			genre = GenreFactory.FILM_PROMO_GENRE_TOP10_FILM;
			break;
		case FILMSVERWACHT:
			genre = GenreFactory.FILM_PROMO_GENRE_VERWARCHT;
			break;
		case SERIESTOP10:
			genre = GenreFactory.SERIE_PROMO_GENRE_TOP10_SERIES;
			break;
		case SERIESLAATSTEKANS:
			genre = GenreFactory.SERIE_PROMO_GENRE_LAATSTEKANS;
			break;
		default:
			Log.e("CarouselAdapterType", "cannot find the adapter type");
			break;
		}
		return retrieveOnDemandItems(genre, ITVAssetTypeEnum.MOVIE);
	}

	/**
	 * Asks the data manager for the items filed under the genre's promo name key and the given
	 * asset type, and returns that list as is.
	 */
	private List<OnDemandItem> retrieveOnDemandItems(Genre genre, ITVAssetTypeEnum selectedAssetType) {

		List<OnDemandItem> onDemandSources = PrirotorDataManagerFactory.getInstance()
				.getOnDemandItemsForPromoCategory(genre.getPromoGenreNameKey(), selectedAssetType);
		return onDemandSources;
	}

	@Override
	public int getCount() {
		// A null list, such as a null result from a reload, counts as zero rows.
		return onDemandItems != null ? onDemandItems.size() : 0;
	}

	@Override
	public OnDemandItem getItem(int position) {
		return onDemandItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {

			convertView = mInflator.inflate(R.layout.ondemand_home, null);

			viewHolder = new ViewHolder();
			viewHolder.imgFilm = (ImageView) convertView.findViewById(R.id.ondemand_hp_img_filmposter);
			viewHolder.txtOnDemandLength = (TextView) convertView.findViewById(R.id.ondemand_hp_txt_filmlength);
			viewHolder.txtPrice = (TextView) convertView.findViewById(R.id.ondemand_hp_txt_filmprice);
			viewHolder.btnTrailer = (ImageView) convertView.findViewById(R.id.ondemand_hp_imagebtn_trailer);
			viewHolder.txtOnDemandName = (TextView) convertView.findViewById(R.id.ondemand_hp_txt_filmname);
			viewHolder.txtDirector = (TextView) convertView.findViewById(R.id.ondemand_hp_txt_filmdirector);
			viewHolder.layoutParentalGuide = (LinearLayout) convertView
					.findViewById(R.id.ondemand_hp_linearlayout_parentalguidance);
			viewHolder.imgQualityType = (ImageView) convertView.findViewById(R.id.ondemand_hp_txt_qualitytype);
			viewHolder.packageLayout = (LinearLayout) convertView.findViewById(R.id.ondemand_hp_linearlayout_spe);
			viewHolder.txtAssetGenreName = (TextView) convertView.findViewById(R.id.ondemand_hp_txt_filmcategory);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		OnDemandItem item = getItem(position);

		populateRow(item, viewHolder);
		return convertView;
	}

	private void populateRow(OnDemandItem ondemandItem, ViewHolder viewHolder) {
		// Null entries are skipped without touching the row.
		if (ondemandItem != null) {

			viewDetails(ondemandItem, viewHolder);
		}

	}

	/**
	 * Fills in lazily what a row needs, then binds it. A placeholder of zero or less means none
	 * has been computed yet, so one is derived from the asset's first genre and stored on the
	 * item. Missing asset details are fetched by type together with the parental guidance URLs and
	 * cached on the item; a null fetch result is stored as null, so the next bind tries again.
	 */
	private void viewDetails(OnDemandItem item, ViewHolder viewHolder) {
		String genre = null;
		int genrePlaceHolder = item.getGenrePlaceHolder();
		if (genrePlaceHolder <= 0) {
			Integer genres = PrirotorDataManagerFactory.getInstance().getFirstGenreForAsset(item.getId() + "");
			// genre is always null at this point, so the placeholder is chosen from the asset's
			// first genre alone.
			genrePlaceHolder = GenreFactory.getPlaceHolderImage(genre, genres);
			item.setGenrePlaceHolder(genrePlaceHolder);
		}
		if (item.getAssetDetails() == null) {
			switch (item.getType()) {
			case MOVIE:
				// getMovieDetails and getSerieDetails leave their result in selectedAsset, which
				// is stored on the item below.
				getMovieDetails(item.getId(), item.getGenrePlaceHolder());
				break;
			case SERIE:
				getSerieDetails(item.getId(), item.getGenrePlaceHolder());
				break;
			}
			item.setParentalGuidance(PrirotorDataManagerFactory.getInstance().getOnDemandParentalGuidanceUrl(item.getId()));
			item.setAssetDetails(selectedAsset);

		} else {
			// Cached details become the current asset, so setAdapterDetails binds this item rather
			// than the one bound before it.
			selectedAsset = item.getAssetDetails();
		}
		setAdapterDetails(item, viewHolder);

	}

	/**
	 * Binds selectedAsset into the row. When it is null the row's recycled contents are cleared.
	 */
	private void setAdapterDetails(OnDemandItem item, ViewHolder viewHolder) {

		if (selectedAsset != null) {
			viewHolder.txtOnDemandName.setText(selectedAsset.getTitle());
			imageLoader.displayImage(selectedAsset.getPosterURL(), viewHolder.imgFilm, item.getGenrePlaceHolder());
			// The genre name is written only when a run time is present; it shows the first entry
			// of the genre id list.
			if (selectedAsset.getRunTime() != null) {
				viewHolder.txtOnDemandLength.setText(selectedAsset.getRunTime());
				if (selectedAsset.getGenreIds() != null && selectedAsset.getGenreIds().size() > 0) {
					viewHolder.txtAssetGenreName.setText(selectedAsset.getGenreIds().get(0));
				}

			}
			// A price of zero hides the price view; any other value is shown after a euro sign.
			if (selectedAsset.getPrice() != 0) {
				viewHolder.txtPrice.setVisibility(View.VISIBLE);
				viewHolder.txtPrice.setText("€ " + selectedAsset.getPrice());
			} else
				viewHolder.txtPrice.setVisibility(View.GONE);

			// Only the first product decides the quality badge and the package icons.
			if (selectedAsset.getProducts() != null && selectedAsset.getProducts().size() > 0) {
				if (selectedAsset.getProducts().get(0) != null) {
					viewHolder.imgQualityType
							.setImageResource(getQualityImageResource(selectedAsset.getProducts().get(0).getFormat()));
					setPackageImages(viewHolder.packageLayout, selectedAsset.getProducts().get(0).getId());
				}
			} else {
				clearProductViews(viewHolder);
			}
			List<String> urlParentalGuidances = item.getParentalGuidance();
			// Cleared first because the row may be recycled and still hold icons from another
			// item; one ImageView is then added per URL, padded 5 dip on the right.
			viewHolder.layoutParentalGuide.removeAllViews();
			if (urlParentalGuidances != null) {
				for (String urlParentalGuidance : urlParentalGuidances) {
					parentalGuidanceImage = new ImageView(mContext);
					parentalGuidanceImage.setPadding(0, 0, AppUtils.getScalePixelsFromDip(SCALE, 5), 0);
					imageLoader.displayImage(urlParentalGuidance, parentalGuidanceImage,
							R.drawable.parental_transparent_placeholder);
					viewHolder.layoutParentalGuide.addView(parentalGuidanceImage);
				}
			}
			if (StringUtils.hasText(selectedAsset.getTrailerURL())) {
				viewHolder.btnTrailer.setVisibility(View.VISIBLE);
			} else {
				viewHolder.btnTrailer.setVisibility(View.GONE);
			}

			// Example: directors "X" and year 2012 give "X, 2012"; without directors only "2012"
			// is shown.
			if (selectedAsset.getDirectors() != null && !selectedAsset.getDirectors().equals("")) {
				viewHolder.txtDirector.setText(selectedAsset.getDirectors() + ", " + getYear(selectedAsset.getYear()));
			} else
				viewHolder.txtDirector.setText(getYear(selectedAsset.getYear()));

		} else {
			viewHolder.txtOnDemandName.setText("");
			viewHolder.imgFilm.setImageResource(item.getGenrePlaceHolder());
			viewHolder.txtOnDemandLength.setText("");
			viewHolder.txtAssetGenreName.setText("");
			viewHolder.txtPrice.setVisibility(View.GONE);
			clearProductViews(viewHolder);
			viewHolder.layoutParentalGuide.removeAllViews();
			viewHolder.btnTrailer.setVisibility(View.GONE);
			viewHolder.txtDirector.setText("");
		}

	}

	/**
	 * Clears the quality badge and package icons a recycled row may still show.
	 */
	private void clearProductViews(ViewHolder viewHolder) {
		viewHolder.imgQualityType.setImageDrawable(null);
		viewHolder.packageLayout.removeAllViews();
		viewHolder.packageLayout.setVisibility(View.GONE);
	}

	private void setPackageImages(LinearLayout packageLayout, Integer productId) {

		packageLayout.removeAllViews();

		// The data manager is queried only on the first request for a product id. The result is
		// cached even when empty, so products without packages are not queried again.
		List<String> packName = packageNames.get(productId);
		if (packName == null) {
			packName = PrirotorDataManagerFactory.getInstance().getPackageNames(productId);
			packageNames.put(productId, packName);
		}
		// Package icons nest. A list containing TV_STANDAARD shows ic_stv_icon, ic_ptv_icon and
		// ic_etv_icon; one containing TV_PLUS shows the last two; any other non-empty list shows
		// only ic_etv_icon, without padding. The 28 by 20 sizes and 5 padding are raw pixels, not
		// scaled by density.
		if (packName.size() > 0) {
			packageLayout.setVisibility(View.VISIBLE);
			if (packName.contains(PackageNameEnum.TV_STANDAARD.getType())) {
				ImageView packageImage = new ImageView(mContext);
				packageImage.setImageResource(R.drawable.ic_stv_icon);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(28, 20);
				packageImage.setLayoutParams(params);
				packageImage.setPadding(0, 0, 5, 0);
				packageLayout.addView(packageImage);

				ImageView packageImage1 = new ImageView(mContext);
				packageImage1.setImageResource(R.drawable.ic_ptv_icon);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(28, 20);
				packageImage1.setLayoutParams(params1);
				packageImage1.setPadding(0, 0, 5, 0);
				packageLayout.addView(packageImage1);

				ImageView packageImage2 = new ImageView(mContext);
				packageImage2.setImageResource(R.drawable.ic_etv_icon);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(28, 20);
				packageImage2.setLayoutParams(params2);
				packageImage2.setPadding(0, 0, 5, 0);
				packageLayout.addView(packageImage2);

			} else if (packName.contains(PackageNameEnum.TV_PLUS.getType())) {

				ImageView packageImage = new ImageView(mContext);
				packageImage.setImageResource(R.drawable.ic_ptv_icon);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(28, 20);
				packageImage.setLayoutParams(params);
				packageImage.setPadding(0, 0, 5, 0);
				packageLayout.addView(packageImage);

				ImageView packageImage1 = new ImageView(mContext);
				packageImage1.setImageResource(R.drawable.ic_etv_icon);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(28, 20);
				packageImage1.setLayoutParams(params1);
				packageImage1.setPadding(0, 0, 5, 0);
				packageLayout.addView(packageImage1);

			}

			else {

				ImageView packageImage = new ImageView(mContext);
				packageImage.setImageResource(R.drawable.ic_etv_icon);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(28, 20);
				packageImage.setLayoutParams(params);
				packageLayout.addView(packageImage);
			}
		} else {
			packageLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 2012 yields "2012"; null and 0 both yield an empty string, so a missing year prints nothing.
	 */
	private String getYear(Integer year) {
		String tmpYear = "";
		if (year != null && year != 0) {
			tmpYear = year.toString();
		}
		return tmpYear;
	}

	/**
	 * Fetches the series asset with details into selectedAsset and copies the given placeholder
	 * onto it when found.
	 */
	private void getSerieDetails(int assetId, int genrePlaceHolder) {
		selectedAsset = PrirotorDataManagerFactory.getInstance().getAssetWithDetail(assetId,
				ITVAssetTypeEnum.SERIE.getName());
		if (selectedAsset != null) {
			selectedAsset.setGenrePlaceHolder(genrePlaceHolder);
		}
	}

	/**
	 * Same as getSerieDetails, but requests the asset under the movie type name.
	 */
	private void getMovieDetails(int assetId, int genrePlaceHolder) {

		selectedAsset = PrirotorDataManagerFactory.getInstance().getAssetWithDetail(assetId,
				ITVAssetTypeEnum.MOVIE.getName());
		if (selectedAsset != null) {
			selectedAsset.setGenrePlaceHolder(genrePlaceHolder);
		}

	}

	/**
	 * Case-insensitive match of the format string to a badge drawable, for example "hd" gives
	 * on_demand_symbol_hd; null or any other format returns -1.
	 */
	private int getQualityImageResource(String qualityType) {
		int toReturn = -1;
		if (qualityType != null) {
			if (qualityType.equalsIgnoreCase("3D")) {
				toReturn = R.drawable.on_demand_symbol_3d;
			} else if (qualityType.equalsIgnoreCase("HD")) {
				toReturn = R.drawable.on_demand_symbol_hd;
			} else if (qualityType.equalsIgnoreCase("SD")) {
				toReturn = R.drawable.on_demand_symbol_sd;
			}
		}
		return toReturn;
	}

	/**
	 * doInBackground runs the same load as the constructor off the UI thread; onPostExecute runs
	 * on the UI thread, so the list swap and the notify happen together there.
	 */
	protected class UpdateOnDemandItemsTask extends AsyncTask<Void, Void, List<OnDemandItem>> {

		@Override
		protected List<OnDemandItem> doInBackground(Void... params) {
			return updateOnDemandItems();
		}

		@Override
		public void onPostExecute(List<OnDemandItem> items) {
			onDemandItems = items;
			notifyDataSetChanged();
		}
	}

	/**
	 * Re-registers the listener that onPause removed.
	 */
	public void onResume() {
		PrirotorDataManagerFactory.getInstance().registerListener(dataChangedListener);
	}

	public void onPause() {
		PrirotorDataManagerFactory.getInstance().unRegisterListener(dataChangedListener);
	}
}
