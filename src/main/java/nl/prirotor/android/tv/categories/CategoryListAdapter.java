/*
 * Lists category folders by label, showing an arrow on folders that have subfolders and
 * highlighting the row at selectedPosition. setSelectedPosition moves the highlight and redraws,
 * and notifyDataSetChanged(List) swaps in a new list unless it is given null.
 */
package nl.prirotor.android.tv.categories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.FolderComponent;

public class CategoryListAdapter extends BaseAdapter {
    private LayoutInflater mInflator;
    private List<FolderComponent> categoryList;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;
    private Context context;

    public CategoryListAdapter(Context context, List<FolderComponent> categoryList) {
        this.categoryList = categoryList;
        this.context = context;
        mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return categoryList != null ? categoryList.size() : 0;
    }

    @Override
    public FolderComponent getItem(int position) {
        return categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static final class ViewHolder {
        TextView categoryTitile;
        ImageView arrow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so layout params on the row's root are not applied.
            view = mInflator.inflate(R.layout.category_list_item_layout, null);
            viewHolder.categoryTitile = (TextView) view.findViewById(R.id.category_title);
            viewHolder.arrow = (ImageView) view.findViewById(R.id.arrow_right);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.categoryTitile.setText(getItem(position).getLabel());
        // With no subfolders the arrow is INVISIBLE rather than gone, so it keeps its space in the
        // row.
        if (getItem(position).getSubfolders() != null) {
            viewHolder.arrow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arrow.setVisibility(View.INVISIBLE);
        }
        // Backgrounds change only on phones, and on tablets only the title color marks the
        // selection. Both branches set every property, so a recycled row drops an old highlight.
        if (selectedPosition == position) {
            if (!PrirotorEPGApp.isTablet()) {
                view.setBackgroundResource(R.color.white);
            }
            viewHolder.categoryTitile.setTextColor(context.getResources().getColorStateList(
                    R.color.text_unselector_category));
        } else {
            if (!PrirotorEPGApp.isTablet()) {
                view.setBackgroundResource(R.drawable.list_selector);
            }
            viewHolder.categoryTitile.setTextColor(context.getResources().getColorStateList(
                    R.color.text_selector_category));
        }
        return view;
    }

    /**
     * this method set the selected position
     * 
     * @param position
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
    
    public void notifyDataSetChanged(List<FolderComponent> categoryList){
        // A null list keeps the current one and only redraws.
        if(categoryList !=null ){
            this.categoryList = categoryList;
        }
        super.notifyDataSetChanged();
    }
}
