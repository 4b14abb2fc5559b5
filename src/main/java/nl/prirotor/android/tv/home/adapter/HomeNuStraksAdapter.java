/*
 * Shows the user's selected channels on the home page, each with its logo, the program airing now,
 * that program's start and end times, a progress bar and the title of the next program. The
 * channel list is read synchronously from the data manager in the constructor and again in
 * dataSetChanged, while programs come from the program cache each time a row is drawn. When
 * dataSetChanged finds no channels, a placeholder channel with id -1 is inserted, and getView
 * draws it as a "no channels" message row.
 */
package nl.prirotor.android.tv.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ImageLoader;

public class HomeNuStraksAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * Replaced, not appended to, on each reload; the constructor leaves it empty if the database
     * read fails.
     */
    private List<Channel> channelsList;

    private Context mContext;

    /**
     * Shared by all rows and formats in the device's default locale and time zone, e.g. 20:15.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    private ImageLoader imageLoader;

    public HomeNuStraksAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        imageLoader = PrirotorEPGApp.getImageLoader();
        channelsList = new ArrayList<Channel>();
        mContext = context;
        updateNuAdapterItems();
    }

    /**
     * On an SQLException the previous list is kept, so the adapter still shows the last channels
     * it loaded.
     */
    private void updateNuAdapterItems() {
        try {
            channelsList = PrirotorDataManagerFactory.getInstance().getSelectedChannels();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return channelsList.size();
    }

    @Override
    public Channel getItem(int position) {
        return channelsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        HomeNuStrackRowHolder holder = null;
        Channel channel = getItem(position);
        // Only the -1 placeholder from updateChannelWithDummyData takes the message branch below.
        if (channel.getId() != -1) {
            // a recycled placeholder row carries no holder and must be replaced
            if (row == null || !(row.getTag() instanceof HomeNuStrackRowHolder)) {
                row = mInflater.inflate(R.layout.home_nu_strack_view, null);

                holder = new HomeNuStrackRowHolder();
                holder.channelIcon = (ImageView) row.findViewById(R.id.home_nu_strak_channelicon);
                holder.currentTitle = (TextView) row.findViewById(R.id.home_nustrack_txt_current_program);
                holder.startTime = (TextView) row.findViewById(R.id.home_nustrack_program_start_time);
                holder.endTime = (TextView) row.findViewById(R.id.home_nustrack_program_end_time);
                holder.nextTitle = (TextView) row.findViewById(R.id.home_nustrack_next_program);
                holder.progressBar = (ProgressBar) row.findViewById(R.id.home_nustrack_current_progress);
                holder.progressBar.setIndeterminate(false);
                holder.progressBar.setVisibility(View.INVISIBLE);
                row.setTag(holder);
            } else {
                holder = (HomeNuStrackRowHolder) row.getTag();
            }
            imageLoader.displayImage(channel.getIconUrl(), holder.channelIcon, R.drawable.channel_logo_placeholder);
            List<Integer> channellist = new ArrayList<Integer>();
            channellist.add(channel.getId());
            List<Program> channelPrograms = PrirotorCacheFactory.getInstance().getCurrentPrograms(channel.getId());
            // Blanks every field and hides the bar first, so a recycled row keeps nothing from its
            // previous channel when this channel has no cached programs or nothing airing.
            holder.currentTitle.setText("");
            holder.startTime.setText("");
            holder.endTime.setText("");
            holder.nextTitle.setText("");
            holder.progressBar.setVisibility(View.INVISIBLE);
            if (channelPrograms != null && channelPrograms.size() > 0) {
                setup(holder, channelPrograms);
            }
        } else {
            row = mInflater.inflate(R.layout.home_live_tv_column_view, null);
            TextView txtView = (TextView) row.findViewById(R.id.home_live_tv_colum_message);
            txtView.setText(mContext.getResources().getString(R.string.lbl_no_nustrack_channels));
            txtView.setVisibility(View.VISIBLE);
        }
        return row;
    }

    /**
     * Fills the row from the program running now. The next program is the one after it in list
     * order, so the list is expected in start-time order. When the current one is last, nextTitle
     * stays blank.
     */
    private void setup(HomeNuStrackRowHolder holder, List<Program> programlist) {
        Date now = new Date(System.currentTimeMillis());
        if (programlist != null && programlist.size() > 0) {
            Program currentAiring = AppUtils.getCurrentRunningProgram(programlist);
            if (currentAiring != null) {
                // The next program is found by the current one's list position, so with programs
                // at 20:00 and 21:00 and the 20:00 one airing, index 0 gives the 21:00 title as
                // next.
                int currentIndex = programlist.indexOf(currentAiring);
                Program nextAiring = null;
                if (currentIndex < programlist.size() - 1) {
                    nextAiring = programlist.get(currentIndex + 1);
                    holder.nextTitle.setText(nextAiring.getTitle());
                }
                holder.currentTitle.setText(currentAiring.getTitle());
                holder.startTime.setText(TIME_FORMAT.format(currentAiring.getStartDateTimeObj()));
                holder.endTime.setText(TIME_FORMAT.format(currentAiring.getEndDateTimeObj()));
                // Progress is elapsed time as a percentage of the program's length, e.g. a
                // 20:00–21:00 program at 20:15 gives 900,000 × 100 / 3,600,000 = 25.
                long totalDuration = currentAiring.getEndDateTimeObj().getTime() - currentAiring.getStartDateTimeObj().getTime();
                long currentElapse = now.getTime() - currentAiring.getStartDateTimeObj().getTime();
                int progress = Long.valueOf(currentElapse * 100 / totalDuration).intValue();
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(progress);
            }
        }
    }

    /**
     * Reloads before checking for emptiness so the placeholder reflects the fresh list, then
     * notifies the view once both steps are done.
     */
    public void dataSetChanged() {
        updateNuAdapterItems();
        if (channelsList.size() == 0) {
            updateChannelWithDummyData();
        }
        notifyDataSetChanged();
    }

    /**
     * Inserted at index 0 of the freshly loaded empty list, so getCount becomes 1.
     */
    private void updateChannelWithDummyData() {
        Channel channelDummy = new Channel();
        channelDummy.setId(-1);
        channelsList.add(0, channelDummy);
    }

    /**
     * Caches a row's views so recycled rows skip findViewById; getView uses its presence as the
     * tag to tell channel rows from message rows.
     */
    private static final class HomeNuStrackRowHolder {
        private ImageView channelIcon;
        private TextView currentTitle;
        private TextView startTime;
        private TextView endTime;
        private ProgressBar progressBar;
        private TextView nextTitle;
    }

}
