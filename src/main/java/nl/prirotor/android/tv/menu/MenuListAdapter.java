/*
 * Shows each menu component's label in a recycled row and highlights one selected row by position.
 * Outside search mode the selected row gets a white background and black text. In search mode it
 * is styled like every other row with the selector drawable. The fragment swaps the list and the
 * mode together and moves the highlight by position.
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
import nl.prirotor.android.tv.json.model.MenuComponent;

/**
 * Adapter for MenuFragment
 */
public class MenuListAdapter extends BaseAdapter {
    private Context context;
    private List<MenuComponent> menuItems;
    /**
     * Defaults to 0, so the first row is highlighted until a position is set.
     */
    private int selectedPosition;
    private boolean isSearch;

    public MenuListAdapter(Context context, List<MenuComponent> menuItems, Boolean isSearch) {
        this.context = context;
        this.menuItems = menuItems;
        this.isSearch = isSearch;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public MenuComponent getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, android.view.ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        // New rows are inflated once and keep their title view in a tag holder; recycled rows
        // reuse it.
        if (rowView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.menu_list_item, null);
            holder.txtTitle = (TextView) rowView.findViewById(R.id.title);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.txtTitle.setText(menuItems.get(position).getLabel());
        // The style is set on every bind, because recycled rows would otherwise keep the selected
        // look.
        if (selectedPosition == position) {
            if (isSearch) {
                rowView.setBackgroundResource(R.drawable.list_selector);
                holder.txtTitle.setTextColor(context.getResources().getColorStateList(
                        R.color.text_selector));
            } else {
                rowView.setBackgroundResource(R.color.white);
                holder.txtTitle.setTextColor(context.getResources().getColorStateList(R.color.black));
            }
        } else {
            rowView.setBackgroundResource(R.drawable.list_selector);
            holder.txtTitle.setTextColor(context.getResources().getColorStateList(R.color.text_selector));
        }
        return rowView;
    }

    /**
     * Replaces the backing list and mode in one step before redrawing.
     */
    public void notifyDataSetChanged(List<MenuComponent> menuItems, boolean isSearch) {
        this.menuItems = menuItems;
        this.isSearch = isSearch;
        super.notifyDataSetChanged();
    }

    /**
     * No range check: a position outside the list simply matches no row, so nothing is
     * highlighted.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        this.notifyDataSetChanged();
    }

    private static final class ViewHolder {
        TextView txtTitle;
    }
}
