/*
 * Backs the episode popup with a list of products and shows each one as a row with a title and an
 * availability line. Rows are recycled through a holder stored in the view tag.
 * notifyDataSetChanged(List) replaces the whole list and refreshes any attached views.
 */
package nl.prirotor.android.tv.ondemand.series;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.ITVProduct;

/**
 * Adapter for holding the series episodes
 *
 */
public class SeriesEpisodeListAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    private List<ITVProduct> episodes;

    public SeriesEpisodeListAdapter(final Context context) {
        layoutInflater = LayoutInflater.from(context);
        episodes = new ArrayList<ITVProduct>();
    }

    public View getView(final int i, View view, final ViewGroup viewGroup) {

        final ViewHolder holder;

        // The first bind inflates the row and caches both text views in a holder. Later binds of a
        // recycled row read the holder from the tag and skip the findViewById lookups.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.ondemand_series_episode_item, null);

            holder = new ViewHolder();

            holder.title = (TextView) view.findViewById(R.id.ondemand_episode_title);
            holder.details = (TextView) view.findViewById(R.id.ondemand_episode_details);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ITVProduct episode = getItem(i);

        holder.title.setText(episode.getTitle());

        holder.details.setText(getDetails(episode));

        return view;
    }

    @Override
    public int getCount() {
        return episodes.size();
    }

    /**
     * If the availability date is after now, shows "Verwacht op" with that date. Otherwise shows
     * "Beschikbaar tot" with the end date. Dates are formatted as day plus full Dutch month name.
     * The availability date is always read, but the end date is only read in the second case.
     */
    private String getDetails(final ITVProduct episode) {
        final DateFormat df = new SimpleDateFormat("dd MMMM", new Locale("nl", "NL"));

        Date productDate = episode.getDateAvailableObj();
        Date endDate = episode.getEndDateObj();
        Date currentDate = new Date(System.currentTimeMillis());

        String detailsString = productDate.after(currentDate) ? "Verwacht op " + df.format(productDate)
                : "Beschikbaar tot " + df.format(endDate);

        return detailsString;
    }

    @Override
    public ITVProduct getItem(final int i) {
        // The index wraps modulo the list size, so with 3 episodes position 4 returns item 1. An
        // empty list returns null.
        return episodes.size() > 0 ? episodes.get(i % episodes.size()) : null;
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up in the
     * adapter.
     */
    public void notifyDataSetChanged(final List<ITVProduct> episodes) {

        this.episodes = episodes;

        super.notifyDataSetChanged();
    }

    private static final class ViewHolder {
        private TextView title;
        private TextView details;
    }
}
