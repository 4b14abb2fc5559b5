package nl.prirotor.android.tv.profile;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.WatchListCategoriesModel;

/**
 * <p/>
 * This will be used for showing watchlist categories in heading
 */
public class WatchlistCategoriesHeadingAdapter extends BaseAdapter {
    /**
     * Instance of context
     */
    private Context mContext;
    /**
     * List of {@link WatchListCategoriesModel} object
     */
    private List<WatchListCategoriesModel> mCategoryList;
    /**
     * To hold the selected position
     */
    private int mSelectedPosition;
    /**
     * Instance of LayoutInflater
     */
    private LayoutInflater mInflator;

    /**
     * Keeps the caller's list as given and starts with defaultPosition highlighted.
     */
    public WatchlistCategoriesHeadingAdapter(Context context, List<WatchListCategoriesModel> arrayList, int defaultPosition) {

        this.mCategoryList = arrayList;
        this.mContext = context;
        this.mSelectedPosition = defaultPosition;

        mInflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // A null list shows no rows.
        return mCategoryList != null ? mCategoryList.size() : 0;
    }

    @Override
    public WatchListCategoriesModel getItem(int position) {

        // Positions outside the list throw, as List.get does.
        return mCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflator.inflate(R.layout.category_list_item_layout, null);
            viewHolder.categoryTitile = (TextView) view.findViewById(R.id.category_title);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        /* To initialize data to a list item */
        viewHolder.categoryTitile.setText(Html.fromHtml(getItem(position).getLabel()));

        // The selected row uses text_unselector_category. Other rows use text_selector_category on
        // tablets and plain black on phones.
        if (mSelectedPosition == position) {
            viewHolder.categoryTitile.setTextColor(mContext.getResources()
                    .getColorStateList(R.color.text_unselector_category));
        } else {

            if (PrirotorEPGApp.isTablet())
                viewHolder.categoryTitile.setTextColor(mContext.getResources()
                        .getColorStateList(R.color.text_selector_category));

            else
                viewHolder.categoryTitile.setTextColor(mContext.getResources()
                        .getColor(R.color.black));
        }
        return view;
    }

    /**
     * To setSelectedPosition from another class and update the ayout accordingly
     *
     * @param position To update the position from fragment class
     */
    public void setSelectedPosition(int position) {

        // The position is not range-checked, and every row is redrawn so the highlight moves.
        this.mSelectedPosition = position;

        /* To notify an update to layout */
        notifyDataSetChanged();
    }


    /**
     * ViewHolder class to reuse the view
     */
    private static final class ViewHolder {

        TextView categoryTitile;
    }


}
