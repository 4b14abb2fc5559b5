package nl.prirotor.android.tv.profile;

import android.content.Context;

import java.util.List;

import nl.prirotor.android.tv.json.model.WatchListCategoriesModel;

/**
 * <p/>
 * The watch list categories in the phone filter dropdown. The rows and the highlight of the
 * selected category are those of the tablet heading list.
 */
public class WatchListCategoriesAdapter extends WatchlistCategoriesHeadingAdapter {

    public WatchListCategoriesAdapter(Context context, List<WatchListCategoriesModel> arrayList, int defaultPosition) {
        super(context, arrayList, defaultPosition);
    }
}
