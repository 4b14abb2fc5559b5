/*
 * Binds a list of sort options to list rows, using the same row layout and title view as the genre
 * list. The row whose position matches the one given at construction gets the bg_color text colour
 * and all others black. Views are recycled through a tagged ViewHolder.
 */
package nl.prirotor.android.tv.categories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.SortComponent;

public class SubSortAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflator;
    private List<SortComponent> sortFilterList;
    /**
     * Set only in the constructor, so a new selection needs a new adapter; an index outside the
     * list leaves every row black.
     */
    private int sortPositionSelected;

    public SubSortAdapter(Context context, List<SortComponent> sortFilterList, int sortPositionSelected) {
        this.context = context;
        mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sortFilterList = sortFilterList;
        this.sortPositionSelected = sortPositionSelected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // re-use an existing view, if one is supplied
        // (convertView != null), otherwise create a new one
        View view = convertView;
        if (view == null) {
            // create a new view
            viewHolder = new ViewHolder();
            // Shares the subgenres row layout, so this code relies on that layout keeping its
            // category_title TextView.
            view = mInflator.inflate(R.layout.subgenres_list_view, null);
            viewHolder.sortTitile = (TextView) view.findViewById(R.id.category_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The colour is reset on every bind because a reused row may hold the highlight from
        // another position.
        if (position == sortPositionSelected) {
            viewHolder.sortTitile.setTextColor(context.getResources().getColor(R.color.bg_color));
        } else {
            viewHolder.sortTitile.setTextColor(context.getResources().getColor(R.color.black));
        }
        viewHolder.sortTitile.setText(getItem(position).getLabel());

        return view;
    }

    private static final class ViewHolder {
        TextView sortTitile;
    }

    @Override
    public SortComponent getItem(int position) {
        return sortFilterList.get(position);
    }

    @Override
    public int getCount() {
        return sortFilterList.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id points to a different option once the list order
        // changes.
        return position;
    }

}
