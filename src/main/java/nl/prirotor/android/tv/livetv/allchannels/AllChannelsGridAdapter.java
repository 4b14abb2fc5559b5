/*
 * Binds channels to a grid whose cells switch between two modes. In edit mode each cell shows a
 * favourite checkbox, and in normal mode the cell is clickable to open or play the channel.
 * Toggling the checkbox assigns or clears the Channel's favourite order number directly on the
 * shared channel list. Each newly created GridThumb keeps its listeners, and those listeners read
 * the thumb's current channel when they fire, so recycled views act on whatever channel was bound
 * last.
 */
package nl.prirotor.android.tv.livetv.allchannels;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import nl.prirotor.android.enums.LiveTvEnumType;
import nl.prirotor.android.settings.MobileNetworkSettingActivity;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.livetv.CustomChannelsGridAdapter;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.view.GridThumb;
import nl.prirotor.android.utils.AppUtils;

public class AllChannelsGridAdapter extends CustomChannelsGridAdapter {
    /**
     * Read on every getView call, so a change only shows in cells bound afterwards.
     */
    private boolean editMode = false;

    public AllChannelsGridAdapter(Context context, List<Channel> channels, LiveTvEnumType selectedEnumType) {
        super(context, channels, selectedEnumType);
        AppUtils.updatePackages();
    }

    /**
     * A newly checked channel is placed after the current highest favourite; for example,
     * favourites 1, 3 and 5 give the new one 6. Unchecking sets it to null without renumbering the
     * others, so gaps can remain. Checking a channel that is already a favourite changes nothing.
     */
    protected void addToFavoriteOnClick(boolean checked, Channel channel) {
        if (channel.getFavorite() == null && checked) {
            channel.setFavorite(getLastFavorite() + 1);
        }

        if (channel.getFavorite() != null && !checked) {
            channel.setFavorite(null);
        }
    }

    /**
     * Returns the highest favourite number in the list, or 0 when there are none, so the first
     * favourite gets 1.
     */
    private int getLastFavorite() {
        int result = 0;
        for (Channel channel : channels) {
            if (channel.getFavorite() != null && channel.getFavorite() > result) {
                result = channel.getFavorite();
            }
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridThumb gridThumb;
        Channel channel = getItem(position);

        // Listeners are attached only when a new thumb is created; a recycled view's tag is cast
        // back to GridThumb and keeps its existing listeners.
        if (convertView == null) {
            gridThumb = new GridThumb(context, position);

            AddToFavoriteCheckBoxOnClickListener addToFavoriteListener = new AddToFavoriteCheckBoxOnClickListener(gridThumb);

            gridThumb.liveTvCheckBox.setOnCheckedChangeListener(addToFavoriteListener);
            gridThumb.getAddFavoriteLayout().setOnClickListener(addToFavoriteListener);
            gridThumb.getChannelHolder().setOnClickListener(new CellClickListener(gridThumb));
        } else {
            gridThumb = (GridThumb) convertView.getTag();
        }

        gridThumb.setChannel(channel);
        gridThumb.setCurrentProgram(getCurrentProgram(channel));
        // This can fire onCheckedChanged, but because the checked state always matches whether the
        // channel has a favourite number, addToFavoriteOnClick leaves the channel unchanged.
        gridThumb.liveTvCheckBox.setChecked(channel.getFavorite() != null);
        gridThumb.getChannelHolder().setSelected(channel != null && channel.getId() != null && selectedChannelId == channel.getId().intValue());
        gridThumb.getAddFavoriteLayout().setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The cell is made unclickable in edit mode, and CellClickListener also checks editMode
        // before acting.
        gridThumb.getChannelHolder().setClickable(!editMode);

        return gridThumb.getView();
    }

    private final class AddToFavoriteCheckBoxOnClickListener implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
        private final GridThumb gridThumb;

        public AddToFavoriteCheckBoxOnClickListener(GridThumb gridThumb) {
            this.gridThumb = gridThumb;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            addToFavoriteOnClick(isChecked, gridThumb.getChannel());
        }

        @Override
        public void onClick(View view) {
            // Clicking the surrounding layout flips the checkbox, which then goes through
            // onCheckedChanged, so both inputs share one update path.
            gridThumb.liveTvCheckBox.setChecked(!gridThumb.liveTvCheckBox.isChecked());
        }
    }

    public final class CellClickListener implements View.OnClickListener {

        protected final GridThumb viewHolder;

        public CellClickListener(GridThumb viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View view) {
            // Logged-in users go through onChannelClick with OTHER_CHANNELS; otherwise playChannel
            // is called with false.
            if (!editMode) {
                if(AppUtils.isUserLoggedIn()) {
                    onChannelClick(OPTIONS.OTHER_CHANNELS, viewHolder.getChannel());
                } else {
                    playChannel(viewHolder.getChannel(), false);
                }
            }
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * All four arguments are resource IDs. The right button opens MobileNetworkSettingActivity and
     * the left one only closes the alert. A TextView built here replaces the standard title, with
     * padding in pixels and text size 20 in scaled units.
     */
    public void showAlert(int titleResid, int msgResid, int leftBtn, int rightBtn) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setIcon(R.drawable.notification_icon);
        alertDialog.setPositiveButton(context.getResources().getString(rightBtn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent mobileNetworkIntent = new Intent(context, MobileNetworkSettingActivity.class);
                context.startActivity(mobileNetworkIntent);
            }
        });
        alertDialog.setNegativeButton(context.getResources().getString(leftBtn), null);
        alertDialog.setMessage(context.getResources().getString(msgResid));
        TextView textview = new TextView(context);
        textview.setText(context.getResources().getString(titleResid));
        textview.setPadding(50, 40, 50, 40);
        textview.setTextSize(20);
        textview.setGravity(1);
        textview.setTextColor(context.getResources().getColor(R.color.alert_title_color));
        alertDialog.setCustomTitle(textview);
        alertDialog.show();
    }
}
