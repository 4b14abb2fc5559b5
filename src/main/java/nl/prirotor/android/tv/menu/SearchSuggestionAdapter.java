/*
 * Serves a list of strings as rows inflated from menu_list_item and reuses rows through a holder
 * kept in each row's tag. The whole list can be swapped later, and the attached list view is then
 * told to redraw.
 */
package nl.prirotor.android.tv.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import nl.prirotor.android.tv.R;

/**
 * Adapter for the search suggestions under the search field of MenuFragment. The rows look like
 * menu rows; each shows one suggested keyword.
 */
public class SearchSuggestionAdapter extends BaseAdapter {
    private Context context;
    private List<String> suggestions;

    public SearchSuggestionAdapter(Context context, List<String> suggestions) {
        this.context = context;
        this.suggestions = suggestions;
    }

    @Override
    public int getCount() {
        // The list must be non-null from construction on, since its size is read here without a
        // check.
        return suggestions.size();
    }

    @Override
    public String getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not tied to a suggestion once the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        if (rowView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.menu_list_item, null);
            holder.txtTitle = (TextView) rowView.findViewById(R.id.title);
            // Keeping the holder in the tag lets recycled rows skip findViewById.
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // Set on every call, because a recycled row still shows the suggestion it was last bound
        // to.
        holder.txtTitle.setText(suggestions.get(position));
        return rowView;
    }

    /**
     * Replaces the shown suggestions with the given list; the caller's list is kept, not copied.
     */
    public void notifyDataSetChanged(List<String> suggestions) {
        this.suggestions = suggestions;
        // Makes the list view read getCount again and rebind its rows against the new list.
        super.notifyDataSetChanged();
    }

    private static final class ViewHolder {
        TextView txtTitle;
    }
}
