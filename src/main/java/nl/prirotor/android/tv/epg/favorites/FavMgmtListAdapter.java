/*
 * Binds Program items to rows of the favorites and alarm list, reusing row views through a holder
 * kept in each row's tag. On every bind it swaps in the data manager's copy of the program's
 * channel, formats the start and end time, and stores the Program as the tag of the checkbox,
 * arrow and left area, so the single click listener given to the constructor can tell which
 * program was clicked. The change-mode flag set by setChangeMode takes effect only on the next
 * redraw and swaps the arrow and divider for a checkbox. Alarm and favorite icons follow the
 * series flags when a series is present, and the program's own flags otherwise.
 */
package nl.prirotor.android.tv.epg.favorites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.Series;
import nl.prirotor.android.utils.ImageLoader;

public class FavMgmtListAdapter extends ArrayAdapter<Program> {

    /**
     * Layout inflated for each new row; the same id is also handed to the ArrayAdapter superclass.
     */
    private int resourceId;
    /**
     * False until setChangeMode is called; it is read in every getView, so a caller must trigger a
     * redraw after changing it before visible rows update.
     */
    private boolean changeMode;
    private View.OnClickListener listener;
    /**
     * Caches the child views of one row so that a recycled row skips the findViewById lookups.
     */
    private static final class FavProgramRowHolder {
        private TextView programTime;
        private TextView programName;
        private ImageView channelLogo;
        private CheckBox checkBox;
        private View divider;
        private ImageView favoriteImg;
        private ImageView alarmImg;
        private ImageView arrow;
        private RelativeLayout relLayoutLeftView;
    }

    private ImageLoader imageLoader;

    private LayoutInflater mInflator;

    public FavMgmtListAdapter(Context context, int textViewResourceId, List<Program> objects, View.OnClickListener list) {
        super(context, textViewResourceId,objects);
        resourceId = textViewResourceId;
        listener =list;
        imageLoader = PrirotorEPGApp.getImageLoader();
        mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Program program = getItem(position);
        View row = convertView;
        FavProgramRowHolder holder;
        if (row == null) {
            // attachToRoot is false because the ListView adds the returned row itself.
            row = mInflator.inflate(resourceId, parent, false);
            holder = new FavProgramRowHolder();
            holder.programTime = (TextView) row.findViewById(R.id.favMgmt_program_time);
            holder.programName =  (TextView) row.findViewById(R.id.favMgmt_program_name);
            holder.channelLogo =  (ImageView) row.findViewById(R.id.favMgmt_channelLogo);
            holder.arrow = (ImageView) row.findViewById(R.id.fav_mgmt_list_item_arrow);
            // Listeners are attached only when a row is first inflated; a recycled row keeps the
            // ones it already has.
            holder.arrow.setOnClickListener(listener);
            holder.divider = row.findViewById(R.id.vertical_divider);
            holder.checkBox = (CheckBox) row.findViewById(R.id.favMgmt_item_checkbox);
            holder.checkBox.setOnClickListener(listener);
            holder.favoriteImg = (ImageView) row.findViewById(R.id.favorite_inline);
            holder.alarmImg = (ImageView) row.findViewById(R.id.alarm_inline);
            holder.relLayoutLeftView = (RelativeLayout)row.findViewById(R.id.relative_layout_fav_mgmt_list_left_view);
            holder.relLayoutLeftView.setOnClickListener(listener);
            row.setTag(holder);
        } else {
            holder = (FavProgramRowHolder) row.getTag();
        }
        // The program's channel is replaced by the one the data manager holds for the same id. If
        // the lookup returns null, the program is left as it is and the logo view shows the placeholder.
        Channel channel = PrirotorDataManagerFactory.getInstance().getChannelsById(program.getChannel().getId());
        if (channel != null){
            program.setChannel(channel);
            imageLoader.displayImage(channel.getIconUrl(), holder.channelLogo,R.drawable.channel_logo_placeholder);
        } else {
            holder.channelLogo.setImageResource(R.drawable.channel_logo_placeholder);
        }
        // Start 20:30 and end 21:15 give "20:30 - 21:15"; a new formatter is built for each part,
        // in the default time zone.
        holder.programTime.setText(new SimpleDateFormat("HH:mm").format(program.getStartDateTimeObj())+" - "+new SimpleDateFormat("HH:mm").format(program.getEndDateTimeObj()));
        holder.programName.setText(program.getTitle());
        // Tags are set on every bind because a recycled row may have shown another program before,
        // and the click handlers read the program back from these tags.
        holder.checkBox.setTag(program);
        holder.arrow.setTag(program);
        holder.relLayoutLeftView.setTag(program);
        // In change mode the checkbox replaces the arrow and the divider; in normal mode the
        // reverse holds.
        if(changeMode){
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.GONE);
        }else{
            holder.checkBox.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.VISIBLE);

        }
        showFavAndAlarmIcons(holder,program);
        return row;
    }

    /**
     * Replaces the adapter's contents with the given programs one at a time, then asks the list to
     * redraw.
     */
    public void notifyDataSetChanged(List<Program> programs) {
        clear();
        for (Program prog : programs) {
            add(prog);
        }
        notifyDataSetChanged();
    }

    public void setChangeMode(boolean changeMode) {
        this.changeMode = changeMode;
    }

    /**
     * CheckAlarm
     * @param program
     * @return boolean
     */
    private boolean checkAlarmForProgram(Program program){
        // The alarm icon shows if the series has an alarm or, failing that, the program does;
        // series alarm false and program alarm true give true.
        Series series = program.getSeries();
        boolean isAlarm = false;
        if (series != null && series.getAlarm()){
            isAlarm = true;
        } else if(program.getAlarm()){
            isAlarm = true;
        }
        return isAlarm;
    }

    /**
     * checkForFav
     * @param program
     * @return boolean
     */
    private boolean checkForFav(Program program){
        // When a series exists, only its flag counts: series favorite false with program favorite
        // true gives false.
        Series series = program.getSeries();
        boolean isFav = false;
        if (series != null){
            isFav = series.getFavorite().booleanValue();
        } else {
            isFav = program.getFavorite();
        }
        return isFav;
    }
    /**
     * Show fav and alarm icons
     * @param holder
     * @param prog
     */
    public void showFavAndAlarmIcons(FavProgramRowHolder holder, Program prog){
        if (checkAlarmForProgram(prog)){
            holder.alarmImg.setVisibility(View.VISIBLE);
        } else {
            holder.alarmImg.setVisibility(View.GONE);
        }
        if (checkForFav(prog)){
            holder.favoriteImg.setVisibility(View.VISIBLE);
        } else {
            holder.favoriteImg.setVisibility(View.GONE);
        }
    }
}
