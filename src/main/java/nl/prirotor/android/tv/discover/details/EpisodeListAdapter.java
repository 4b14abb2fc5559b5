/*
 * Lists episodes for a ListView: either a flat list of sequels, or the episodes of several seasons
 * joined into one list. In season mode the constructor records in seasonIndex the list position
 * where each season starts. With more than one season, each season's first episode is drawn with a
 * header layout that also shows the season label. getFirstElementBySeason maps a season position
 * to its first row for the selector's scrolling.
 */
package nl.prirotor.android.tv.discover.details;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.MediaDetailItem;
import nl.prirotor.android.tv.json.model.SeasonModel;

public class EpisodeListAdapter extends BaseAdapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_MAX_COUNT = 2;
    private LayoutInflater mInflator;
    private ArrayList<MediaDetailItem> episodeList;
    /**
     * Ascending start positions of each season in the joined episode list, e.g. seasons with 3, 4
     * and 2 episodes give [0, 3, 7]; only set when seasons were given.
     */
    private ArrayList<Integer> seasonIndex;
    private ArrayList<SeasonModel> seasonList;

    public EpisodeListAdapter(Context context, ArrayList<MediaDetailItem> episodes, ArrayList<SeasonModel> seasons) {
        mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        episodeList = episodes;
        seasonList = seasons;
        // Without seasons the given episode list is used as is; with seasons it is replaced by
        // their joined episodes, and at least one season must be present because the first one is
        // always read.
        if (seasonList != null) {
            episodeList = new ArrayList<MediaDetailItem>();
            seasonIndex = new ArrayList<Integer>();
            seasonIndex.add(0);
            int count = seasons.get(0).getEpisodes().size();
            // The running count is added before the current season's size, so each entry is the
            // number of episodes in all earlier seasons.
            for (int i = 1; i < seasons.size(); i++) {
                seasonIndex.add(count);
                count = count + seasons.get(i).getEpisodes().size();
            }
            for (int i = 0; i < seasons.size(); i++) {
                episodeList.addAll(seasons.get(i).getEpisodes());
            }

        }
    }

    private int getSeasonCount() {
        int res = 0;
        if (seasonList != null) {
            res = seasonList.size();
        }
        return res;
    }

    @Override
    public int getCount() {
        return episodeList.size();
    }

    @Override
    public MediaDetailItem getItem(int position) {
        return episodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final int type = getItemViewType(position);
        EpisodeListAdapter.ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new EpisodeListAdapter.ViewHolder();

            switch (type) {
                case TYPE_ITEM:
                    view = mInflator.inflate(R.layout.episode_list_view, null);
                    break;
                case TYPE_HEADER:
                    view = mInflator.inflate(R.layout.episode_selector_header_view, null);
                    viewHolder.sessionTitle = ((TextView) view.findViewById(R.id.seassonTitle));

                    break;
            }

            // These views are looked up in both layouts, so the header layout must also contain
            // the title, subtitle, category, progress bar and icon views.
            viewHolder.title = ((TextView) view.findViewById(R.id.txtTitle));
            viewHolder.subTitle = ((TextView) view.findViewById(R.id.txtsubTitle));
            viewHolder.category = ((TextView) view.findViewById(R.id.txtCategory));
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            viewHolder.myprimeIcon = ((ImageView) view.findViewById(R.id.show_myprime_icon));
            viewHolder.progressBar.setMax(100);
            view.setTag(viewHolder);
        } else {
            viewHolder = (EpisodeListAdapter.ViewHolder) view.getTag();
        }

        switch (type) {
            case TYPE_ITEM:
                break;
            case TYPE_HEADER:
                // Only reached for header rows, whose position equals a season start, so the
                // season lookup stops on an exact match.
                viewHolder.sessionTitle.setText(seasonList.get(getSeasonIndexByEpisodePos(position)).getLabel());
                break;
        }

        viewHolder.title.setText(episodeList.get(position).getLabel());

        viewHolder.subTitle.setText(Html.fromHtml(episodeList.get(position).getPackageLabel()));
        viewHolder.actionUrl = episodeList.get(position).getAction().getUrl();
        if (episodeList.get(position).isShowMyPrimeIcon()) {
            viewHolder.myprimeIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.myprimeIcon.setVisibility(View.INVISIBLE);
        }

        // The category view marks a watched episode; it is hidden for episodes without a bookmark.
        if (null != episodeList.get(position) && null != episodeList.get(position).getBookmark() && episodeList.get(position).getBookmark().isWatched()) {

            viewHolder.category.setVisibility(View.VISIBLE);

        } else {
            viewHolder.category.setVisibility(View.GONE);

        }
        // The bar is shown only for unwatched episodes with some progress; the progress is treated
        // as a fraction of the maximum of 100, e.g. 0.42 becomes 42.
        if (null != episodeList.get(position) && null != episodeList.get(position).getBookmark() && !(episodeList.get(position).getBookmark().isWatched()) && episodeList.get(position).getBookmark().getProgress() > 0) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setProgress((int) ((episodeList.get(position).getBookmark().getProgress()) * 100));

        } else {
            viewHolder.progressBar.setVisibility(View.GONE);
        }
        return view;
    }

    public static final class ViewHolder {
        TextView sessionTitle, title, subTitle, category;
        ImageView myprimeIcon;
        /**
         * Read back from the row's tag by the selector activity when an episode is clicked.
         */
        public String actionUrl;
        ProgressBar progressBar;

        private ViewHolder() {
        }
    }

    /**
     * Returns the first season whose start is not below the position, e.g. position 7 with [0, 3,
     * 7] steps past 0 and 3 and returns season 2.
     */
    private int getSeasonIndexByEpisodePos(int position) {
        int res = 0;
        while (seasonIndex.get(res) < position) {
            res++;
        }
        return res;
    }

    @Override
    public int getItemViewType(int position) {
        // With no seasons or a single season every row is a plain item, so no headers are drawn.
        int type = getSeasonCount() > 1 ? (isHeader(position) ? TYPE_HEADER : TYPE_ITEM) : TYPE_ITEM;
        return type;
    }

    /**
     * Walks the ascending starts: an exact match is a header, and once a start passes the position
     * no later one can match, e.g. position 5 with [0, 3, 7] returns false at 7.
     */
    private boolean isHeader(int position) {
        if (seasonIndex != null && seasonList != null) {
            for (int i = 0; i < seasonIndex.size(); i++) {
                int index = seasonIndex.get(i);
                if (index == position) {
                    return true;
                } else if (position > index) {
                    continue;
                } else if (position < index) {
                    return false;
                }
            }
        }
        return false;

    }

    @Override
    public int getViewTypeCount() {

        return TYPE_MAX_COUNT;
    }

    public int getFirstElementBySeason(int seasonPosition) {
        // A season position beyond the known seasons falls back to the first row.
        return seasonPosition < seasonIndex.size() ? seasonIndex.get(seasonPosition) : 0;
    }

}
