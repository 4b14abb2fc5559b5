package nl.prirotor.android.tv.channelpref;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.home.DashboardSeperatedListHeaderItem;

/**
 * Draws the section headers of the package list, in the order the sections were added. The row
 * layout must have a DashboardSeperatedListHeaderItem as its root. A click on a header's check box
 * goes to the given listener, with the header title as the box's tag.
 */
public class ChannelPrefSeparatedListHeaderAdapter extends ArrayAdapter<ChannelPrefListHeader> {

    private final LayoutInflater inflater;

    private final int resource;

    private final View.OnClickListener listener;

    public ChannelPrefSeparatedListHeaderAdapter(Context context, int resource, View.OnClickListener listener) {
        super(context, resource);
        this.inflater = LayoutInflater.from(context);
        this.resource = resource;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DashboardSeperatedListHeaderItem headerItem = (DashboardSeperatedListHeaderItem) convertView;
        if (headerItem == null) {
            headerItem = (DashboardSeperatedListHeaderItem) inflater.inflate(resource, null);
            headerItem.findViewById(R.id.channelPrefListHeaderTriStateCheckBox).setOnClickListener(listener);
        }
        headerItem.setHeader(getItem(position));
        return headerItem;
    }

    /**
     * Sets the check box state of the header at the given section index, e.g. 1 for the extra
     * packages. The caller redraws with notifyDataSetChanged.
     */
    public void updateHeaderState(int position, int state) {
        getItem(position).setState(state);
    }
}
