/*
 * Renders dashboard item types as rows and puts a checkmark on the row whose code matches the
 * selected type id. The ZENDER row also shows a more-options icon. When that row is the selected
 * one, a channel name replaces its checkmark. The name comes either from the channel set through
 * setSelectedZender or from the channel id saved in shared preferences under the dashboard list
 * type's name. getView reads the selected type and selected channel on every bind, so both should
 * be set before the list redraws.
 */
package nl.prirotor.android.tv.home.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.DashboardItemType;
import nl.prirotor.android.enums.DashboardListType;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;

/**
 * The Class DashboardItemAdapter.
 */
public class DashboardItemAdapter extends ArrayAdapter<DashboardItemType> {

    /**
     * The Class ViewHolder.
     */
    private static final class ViewHolder {

        /** The img check mark. */
        private ImageView imgCheckMark;

        /** The txt item name. */
        private TextView txtItemName;

        /** The txt zender item name. */
        private TextView txtZenderItemName;

        /** The img zender more options. */
        private ImageView imgZenderMoreOptions;

    }

    /**
     * Same list handed to the superclass; getCount reads its size directly.
     */
    private List<DashboardItemType> dashboardItems;

    /** The mInflator. */
    private LayoutInflater mInflator;

    /** The resource. */
    private int resource;

    /**
     * Used in getView to resolve strings and drawables.
     */
    private Context mContext;

    /** Selected Type Id */
    private int selectedTypeId;

    /** Selected Zender */
    private Channel selectedZender;

    /** Selected Dashboard type */
    private DashboardListType type;

    /** The dashboard item zender value shared pref database. */
    private SharedPreferences dbDashboardItemZenderValues;

    /**
     * Instantiates a new dashboard item adapter.
     * 
     * @param context
     *            the context
     * @param resource
     *            the resource
     * @param dashboardItems
     *            the options list
     * @param type
     *            the selected Dashboard type
     */
    public DashboardItemAdapter(Context context, int resource, List<DashboardItemType> dashboardItems,
            final DashboardListType type) {
        super(context, resource, dashboardItems);
        mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resource = resource;
        mContext = context;
        this.type = type;
        this.dashboardItems = dashboardItems;
        // Holds, per dashboard list type name, the id of a saved channel; getView reads it with -1
        // meaning nothing saved.
        dbDashboardItemZenderValues = PrirotorEPGApp.getAppContext().getSharedPreferences("homepage_dashboard_zender_selection",
                Context.MODE_PRIVATE);

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ArrayAdapter#getCount()
     */
    @Override
    public int getCount() {
        return dashboardItems.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        // A row is inflated and its child views cached in a ViewHolder tag only when no recycled
        // view is offered; recycled rows reuse that tag.
        if (view == null) {
            view = mInflator.inflate(resource, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.txtItemName = (TextView) view.findViewById(R.id.dashboard_txt_itemname);
            viewHolder.txtZenderItemName = (TextView) view.findViewById(R.id.dashboard_txt_selected_zender);
            viewHolder.imgCheckMark = (ImageView) view.findViewById(R.id.dashboard_img_checkmark);
            viewHolder.imgZenderMoreOptions = (ImageView) view.findViewById(R.id.dashboard_img_zender_more_items);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DashboardItemType currentItem = getItem(position);
        // FILMSPREMIERE is matched by name and shown with a localized label; every other item
        // shows its raw name.
        if (currentItem.getName().equals(DashboardItemType.FILMSPREMIERE.getName())) {
            viewHolder.txtItemName.setText(mContext.getResources().getString(R.string.lbl_films_premiere));
        } else {
            viewHolder.txtItemName.setText(currentItem.getName());
        }
        // selectedTypeId defaults to 0, so until setSelectedType is called only an item whose code
        // is 0 gets the checkmark.
        if (selectedTypeId == currentItem.getCode()) {
            viewHolder.imgCheckMark.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.checkmark));
            viewHolder.imgCheckMark.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the checkmark's layout space, unlike GONE.
            viewHolder.imgCheckMark.setVisibility(View.INVISIBLE);
        }
        // Reset on every bind so a recycled row from the ZENDER item does not keep showing a
        // channel name.
        viewHolder.txtZenderItemName.setVisibility(View.GONE);
        if (currentItem.getCode() == DashboardItemType.ZENDER.getCode()) {
            viewHolder.imgZenderMoreOptions.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.dashboard_symbol_edit_column_listitem_moreoptions));
            viewHolder.imgZenderMoreOptions.setVisibility(View.VISIBLE);
            // -1 when no channel has been saved for this list type; the name is shown only when
            // this row is checked, and in both branches the name then takes the checkmark's place.
            int channelId = dbDashboardItemZenderValues.getInt(type.getName(), -1);

            /** Set Zender Name if user is on Selected stage of Zender **/
            if (selectedZender != null && viewHolder.imgCheckMark.getVisibility() == View.VISIBLE) {
                viewHolder.txtZenderItemName.setVisibility(View.VISIBLE);
                viewHolder.txtZenderItemName.setText(selectedZender.getName());
                viewHolder.imgCheckMark.setVisibility(View.INVISIBLE);
            }
            /** Set Zender Name if user is on Exisiting saved stage of Zender **/
            else if (channelId != -1 && viewHolder.imgCheckMark.getVisibility() == View.VISIBLE) {
                // The saved channel is fetched by id and stored as selectedZender, so later binds
                // take the first branch and skip the lookup.
                Channel selectedChannel = PrirotorDataManagerFactory.getInstance().getChannelsById(channelId);
                setSelectedZender(selectedChannel);
                viewHolder.txtZenderItemName.setVisibility(View.VISIBLE);
                viewHolder.txtZenderItemName.setText(selectedZender.getName());
                viewHolder.imgCheckMark.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.imgZenderMoreOptions.setVisibility(View.GONE);
        }
        return view;

    }

    /**
     * Stores the code compared with each item's getCode in getView; nothing is redrawn until the
     * list refreshes.
     */
    public void setSelectedType(int selectedType) {
        selectedTypeId = selectedType;

    }

    /** @param selectedZender the selectedZender to set */
    public void setSelectedZender(Channel selectedZender) {
        this.selectedZender = selectedZender;

    }

    /**
     * Returns the channel set directly or filled in by getView from the saved preference.
     */
    public Channel getSelectedZender() {
        return selectedZender;

    }

}
