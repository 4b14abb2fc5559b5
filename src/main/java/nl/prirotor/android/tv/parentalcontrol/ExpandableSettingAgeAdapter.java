/*
 * Shows parent labels as groups and, for each group, a list of strings looked up by that label in
 * a map as its children. setSelection stores one group index and redraws the list. getGroupView
 * gives that group the orange_d background with a visible selection image, and every other group
 * the ontdek_bg background with the image hidden. Children are display-only, because
 * isChildSelectable always returns false.
 */
package nl.prirotor.android.tv.parentalcontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import nl.prirotor.android.tv.R;

/**
 * Expandable list adapter
 */
public class ExpandableSettingAgeAdapter extends BaseExpandableListAdapter{
    /**
     * -1 highlights nothing, because no group position equals it.
     */
    int selectionPosition = -1;
    private Context context;
    private List<String> listParentItem;
    private HashMap<String, List<String>> listChildItem;
    private LayoutInflater minflater;

    public ExpandableSettingAgeAdapter(Context context, List<String> listParentItem,
                                       HashMap<String, List<String>> listChildItem) {
        this.listParentItem = listParentItem;
        this.listChildItem = listChildItem;
        this.context = context;
        minflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return this.listParentItem.size();
    }

    /**
     * A group with no map entry, or with a null list, counts as zero children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        String group = listParentItem.get(groupPosition);
        int count = 0;
        if(listChildItem.containsKey(group)) {
            List<String> childList = listChildItem.get(group);
            count = childList != null ? childList.size() : 0;
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listParentItem.get(groupPosition);
    }

    /**
     * Looks up the child list by the group's label, so the label must have a non-null entry in the
     * map.
     */
    @Override
    public String getChild(int groupPosition, int childPosititon) {
        return this.listChildItem.get(this.listParentItem.get(groupPosition))
                .get(childPosititon);
    }

    /**
     * All group and child ids are 0. hasStableIds returns false, so the list does not rely on
     * these ids.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // The background and image visibility are set in both branches on every bind, so a
        // recycled row never keeps an old highlight.
        if (convertView == null) {
            convertView = minflater.inflate(R.layout.expandable_parent_view, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.category_title);
        ImageView imageSelect = (ImageView) convertView.findViewById(R.id.image_selection);
        text.setText(listParentItem.get(groupPosition));

        if (groupPosition == selectionPosition) {
            convertView.setBackgroundColor(context.getResources().getColor(
                    R.color.orange_d));
            imageSelect.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(
                    R.color.ontdek_bg));
            imageSelect.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = minflater.inflate(R.layout.expandable_child_view, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.category_title);
        text.setText(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * For example, setSelection(2) highlights the third group, and setSelection(-1) clears the
     * highlight.
     */
    public void setSelection(int selection) {

        selectionPosition = selection;
        notifyDataSetChanged();
    }
}
