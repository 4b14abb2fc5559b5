/*
 * Serves as a base activity for on-demand phone screens that binds a Carousel to an
 * OnDemandGalleryAdapter, draws one dot per item, and opens a details screen when an item with an
 * id is tapped. Subclasses call initCarousel with the adapter type, asset type and dot container.
 * While the activity is started, a Timer fires every 5 seconds and posts to a Handler so that a
 * scroll step runs on the thread that created the activity. Each step advances the selection by
 * one, wrapping to 0, and only in portrait. onStart schedules the timer; onStop cancels it and
 * clears the task so the next onStart builds a new one.
 */
package nl.prirotor.android.tv.ondemand.phone;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import nl.prirotor.android.custom.carousel.Carousel;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.CarouselAdapterType;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.ondemand.phone.film.FilmDetailsActivity;
import nl.prirotor.android.tv.ondemand.phone.music.MusicDetailsActivity;
import nl.prirotor.android.tv.ondemand.phone.series.EpisodeListActivity;

public class OnDemandItemActivity extends ListActivity {

	// Carousel
	private int count = 0;
	private Carousel carousel;
	/**
	 * Dot views indexed by adapter position; onItemSelected paints the selected one white.
	 */
	private TextView[] pageText;
	// Auto scroll carousel
	private Timer t;
	private TimerTask autoScrollTask;
	private Handler scrollHandler = new Handler();

	/**
	 * Read by AutoScrollRunnable: a set flag, or a touch time less than 4000 ms old, skips a
	 * scroll step.
	 */
	private boolean isHorizontalCarouselTouch = false;
	private long lastHorizontalCarouselTouchTime = 0;
	
	protected void initCarousel(final CarouselAdapterType adapterType, final Carousel carousel, final ITVAssetTypeEnum type, final LinearLayout countLayout) {
		this.carousel = carousel;
		

		// The height is a 16:9 share of the width using integer division, e.g. 1080 / 16 = 67, and
		// 67 * 9 = 603; only a width below 16 gives 0 and falls back to the on-demand width.
		if (PrirotorEPGApp.getDisplayWidth() / 16 * 9 == 0) {
		
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					(PrirotorEPGApp.getOnDemandDisplayWidth() / 16 * 9));
			carousel.setLayoutParams(params);
			
		} else {
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					(PrirotorEPGApp.getDisplayWidth() / 16 * 9));
			carousel.setLayoutParams(params);
		}
		
		// The adapter loads its items in its constructor, so the count read below reflects them at
		// this moment.
		OnDemandGalleryAdapter carouselImageAdapter = new OnDemandGalleryAdapter(OnDemandItemActivity.this, adapterType);
		carousel.setAdapter(carouselImageAdapter);

	
		carousel.setSpacing(30);
		carousel.setAnimationDuration(750);

		carousel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent, final View v,
					final int position, final long id) {

				OnDemandGalleryAdapter adapter = (OnDemandGalleryAdapter) carousel
						.getAdapter();
				CarouselItem citem = adapter.getItem(position);

				// The adapter's placeholder sets only an image URL and text, so an item with no id
				// is ignored here.
				if (citem != null && citem.getId() != null)
					onCarouselItemClick(citem, type);
			}

		});
		
		/* Setting for Carousel items counter */
		
		count = carousel.getAdapter().getCount();

		// The array is sized once from the current count; onItemSelected indexes it with the
		// selected position.
		pageText = new TextView[count];

		for (int i = 0; i < count; i++) {

			pageText[i] = new TextView(this);
			pageText[i].setText("\u2022");
			pageText[i].setTextSize(getResources().getDimensionPixelOffset(R.dimen.page_dot_text_size));
			pageText[i].setTypeface(null, Typeface.BOLD);
			pageText[i].setTextColor(Color.GRAY);
			countLayout.addView(pageText[i]);

		}
		
		
		carousel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	          
			public void onItemSelected(final AdapterView<?> arg0, final View arg1,
					final int pos, final long arg3) {

				// Grays every dot first, so exactly one dot is white after each selection.
				for (int i = 0; i < count; i++) {

					pageText[i].setTextColor(Color.GRAY);

				}

				pageText[pos].setTextColor(Color.WHITE);
			}
	 
			public void onNothingSelected(final AdapterView<?> arg0) {
				
			}
		});
	}
	
	
	
	private void onCarouselItemClick(final CarouselItem citem, 
			final ITVAssetTypeEnum type) {
		
		// The id string is parsed with Integer.valueOf, so a non-numeric id throws
		// NumberFormatException.
		int genreId = GenreFactory.getPlaceHolderImage(null, PrirotorDataManagerFactory.getInstance().getFirstGenreForAsset(citem.getId()));
		OnDemandItem item = new OnDemandItem(Integer.valueOf(citem.getId()).intValue(), genreId, type, citem.getText());
		
		showDetails(item, type);
		
	}
	
	protected void showDetails(final OnDemandItem item, final ITVAssetTypeEnum type) {
		// The carousel header row has no item.
		if (item == null) {
			return;
		}
		
		// The genre placeholder resource id travels to the details screen under
		// GENERE_PLACE_HOLDER_RES_ID along with ASSET_ID.
		int genreId = GenreFactory.getPlaceHolderImage(null, PrirotorDataManagerFactory.getInstance().getFirstGenreForAsset(""+item.getId()));
		
		// MOVIE opens film details, SERIE opens the episode list, and any other type, null
		// included, opens music details.
		if (type == ITVAssetTypeEnum.MOVIE) {
			
			Intent intent = new 	Intent(this, FilmDetailsActivity.class);
			intent.putExtra("ASSET_ID", item.getId()); 
			intent.putExtra("GENERE_PLACE_HOLDER_RES_ID", genreId);
			startActivity(intent);
			
			
		}else if (type == ITVAssetTypeEnum.SERIE) {
				
			Intent intent = 	new Intent(this, EpisodeListActivity.class);
			intent.putExtra("ASSET_ID", item.getId()); 
			intent.putExtra("GENERE_PLACE_HOLDER_RES_ID", genreId);
			startActivity(intent);
				
		}else {
			
			Intent intent = 	new Intent(this, MusicDetailsActivity.class);
			intent.putExtra("ASSET_ID", item.getId()); 
			intent.putExtra("GENERE_PLACE_HOLDER_RES_ID", genreId);
			startActivity(intent);
			
		}
		
	}	
	
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		doAutoScroll();
	}
	@Override
	public void onStop() {
		super.onStop();
		try{
			t.cancel();
			autoScrollTask.cancel();
		}catch(Exception ex){
			t = null;
			autoScrollTask = null;
		}
		// Clearing the task lets doAutoScroll create a fresh task and Timer on the next onStart,
		// since a cancelled Timer cannot be scheduled again.
		autoScrollTask = null;
	}	
	
	private void doAutoScroll() {
		// The guard stops a second timer from being created if onStart runs again without an
		// onStop in between.
		if(autoScrollTask == null) {
			autoScrollTask = new TimerTask() {
				@Override
				public void run() {
					scrollHandler.post(new AutoScrollRunnable());
				}
			};		
			t = new Timer();
			// The first run comes after 5000 ms and then every 5000 ms on the Timer's own thread;
			// the Handler moves the scroll step back to the activity's thread.
			t.schedule(autoScrollTask, 5000L, 5000L);
		}
	}
	
	private final class AutoScrollRunnable implements Runnable  {
		@Override
		public void run() {
			try {
				// Example: a touch recorded at 10000 ms and a run at 13000 ms gives 3000 < 4000,
				// so this step is skipped.
				if (!isHorizontalCarouselTouch && (lastHorizontalCarouselTouchTime==0 || (System.currentTimeMillis()-lastHorizontalCarouselTouchTime>= 4000L))){
					if(carousel != null && getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT){
						// Wraps by first visible position: with 5 items, position 4 goes to 0,
						// while position 2 goes to 3.
						if (carousel.getCount()-1 != carousel.getFirstVisiblePosition()){
							carousel.setSelection(carousel.getFirstVisiblePosition()+1);
						}else{
							carousel.setSelection(0);
						}
					}
					// Reset even in landscape, so an old touch time only delays one eligible step.
					lastHorizontalCarouselTouchTime = 0;
				}
				
			} catch (Exception e) {
				// Any failure in a step stops this timer for good; scrolling resumes only after
				// onStop and a new onStart.
				t.cancel();
				t.purge();
			}
		}		
	}

	private int getCurrentOrientation() {
		return getResources().getConfiguration().orientation;
	}

}
