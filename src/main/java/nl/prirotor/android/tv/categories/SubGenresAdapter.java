/*
 * Binds a list of filter components to list rows and shows each label, colouring the row at the
 * given selected position differently from the rest. Rows are recycled through a ViewHolder kept
 * in the view tag, so each bind only recolours and relabels an existing TextView.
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
import nl.prirotor.android.tv.json.model.FilterComponent;

public class SubGenresAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflator;
    private List<FilterComponent> genresFilterList;
    /**
     * Fixed when the adapter is built and never changed, so moving the highlight takes a new
     * adapter; a value outside the list, such as -1, highlights no row.
     */
    private int selectedPosition;

    public SubGenresAdapter(Context context, List<FilterComponent> genresFilterList, int selectedPosition) {
        this.context = context;
        mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.genresFilterList = genresFilterList;
        this.selectedPosition = selectedPosition;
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
            // The row is inflated without a parent, so the root layout parameters from the XML are
            // not applied.
            view = mInflator.inflate(R.layout.subgenres_list_view, null);
            viewHolder.categoryTitile = (TextView) view.findViewById(R.id.category_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Both branches set a colour because a recycled row may still carry the highlight colour
        // from its previous position.
        if (position == selectedPosition) {
            viewHolder.categoryTitile.setTextColor(context.getResources().getColor(R.color.bg_color));
        } else {
            viewHolder.categoryTitile.setTextColor(context.getResources().getColor(R.color.black));
        }
        viewHolder.categoryTitile.setText(getItem(position).getLabel());

        return view;
    }

    private static final class ViewHolder {
        TextView categoryTitile;
    }

    @Override
    public FilterComponent getItem(int position) {
        return genresFilterList.get(position);
    }

    @Override
    public int getCount() {
        return genresFilterList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable if the list changes.
        return position;
    }

}
