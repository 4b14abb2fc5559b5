package nl.prirotor.android.db;

import java.util.List;

import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;

/**
 * Listener to carousel item load service call.
 *
 */


public interface CarouselItemDataLoadListener {
	/**
	 * Called with the loaded carousel items; this listener has no error callback.
	 */
	public void onDataLoad(List<CarouselItem> items);
}
