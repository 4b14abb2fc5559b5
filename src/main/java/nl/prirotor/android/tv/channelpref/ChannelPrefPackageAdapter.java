package nl.prirotor.android.tv.channelpref;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.epg.mockmodel.model.TriStateCheckBox;
import nl.prirotor.android.tv.model.Package;

/**
 * Rows of one package section in the channel preferences: the package name and a tri-state check
 * box showing whether all (1), none (0) or some (2) of its channels are selected. The box carries
 * the package id as its tag, and clicks on it go to the given listener.
 */
public class ChannelPrefPackageAdapter extends ArrayAdapter<Package> {

    private static final class ViewHolder {
        private TextView packageName;

        private TriStateCheckBox checkBox;
    }

    private final LayoutInflater inflater;

    private final int resourceId;

    private final View.OnClickListener listener;

    public ChannelPrefPackageAdapter(Context context, int resourceId, List<Package> packages,
            View.OnClickListener listener) {
        super(context, resourceId, packages);
        this.inflater = LayoutInflater.from(context);
        this.resourceId = resourceId;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.packageName = (TextView) view.findViewById(R.id.channel_pref_packageName);
            viewHolder.checkBox = (TriStateCheckBox) view.findViewById(R.id.channel_pref_package);
            viewHolder.checkBox.setOnClickListener(listener);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Package zpackage = getItem(position);
        viewHolder.packageName.setText(zpackage.getName());
        viewHolder.checkBox.setState(zpackage.getState());
        viewHolder.checkBox.setTag(zpackage.getId());
        return view;
    }

    /**
     * Gives every package of this section the same state, as chosen with the section header's
     * check box.
     */
    public void updateSelection(int state) {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setState(state);
        }
        notifyDataSetChanged();
    }
}
