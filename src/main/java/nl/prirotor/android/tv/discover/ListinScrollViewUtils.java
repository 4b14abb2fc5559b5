package nl.prirotor.android.tv.discover;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import nl.prirotor.android.tv.start.StartParentAdapter;

/**
 * Measures lists that sit inside a scrolling parent, where they cannot scroll themselves and
 * must be given the full size of their content. Rows are measured by building them from the
 * adapter, so the results hold before the lists are laid out.
 */
public final class ListinScrollViewUtils {

    private ListinScrollViewUtils() {
    }

    /**
     * Sum of the heights of all rows plus the dividers between them, e.g. 3 rows of 100 with a
     * divider of 2 give 304. A list without adapter measures 0.
     */
    public static int getlistViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        if (adapter.getCount() > 1) {
            totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
        }
        return totalHeight;
    }

    /**
     * Makes the list exactly as tall as its rows plus extraHeight, e.g. room for a header that is
     * not part of the adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, int extraHeight) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = getlistViewHeight(listView) + extraHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Stores the height of the tallest item of the row's horizontal list in viewheight, so that
     * every item fits.
     */
    public static void setListViewHeightBasedOnBiggestChildren(StartParentAdapter.ViewHolder viewHolder) {
        RecyclerView listView = viewHolder.listView;
        int biggest = 0;
        for (int i = 0; i < listView.getAdapter().getItemCount(); i++) {
            View item = measureItem(listView, i);
            biggest = Math.max(biggest, item.getMeasuredHeight());
        }
        viewHolder.viewheight = biggest;
    }

    /**
     * Sum of the widths of all items of a horizontal list.
     */
    public static int getListViewWidth(RecyclerView listView) {
        int totalWidth = 0;
        for (int i = 0; i < listView.getAdapter().getItemCount(); i++) {
            totalWidth += measureItem(listView, i).getMeasuredWidth();
        }
        return totalWidth;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static View measureItem(RecyclerView listView, int position) {
        RecyclerView.Adapter adapter = listView.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(listView, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.itemView.measure(unspecified, unspecified);
        return holder.itemView;
    }
}
