/*
 * Binds on-demand items to grid cells, each showing a poster from the shared image loader, the
 * title, a season label for series, a trailer icon when a trailer URL exists, a "new" badge for
 * recent premieres and a selection marker. Cells are recycled through a ViewHolder kept in the
 * view tag, so every bind sets each indicator's visibility both ways. The marked item is chosen by
 * id through setSelectedOndemandItemId and is read only in getView, so a change shows on the next
 * bind of each cell.
 */
package nl.prirotor.android.tv.ondemand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.utils.ImageLoader;
import nl.prirotor.android.utils.StringUtils;

public final class OnDemandGridAdapter extends ArrayAdapter<OnDemandItem> {
    private final LayoutInflater layoutInflater;
    /**
     * The list given to the constructor; getCount and getItem read it directly instead of going
     * through the superclass.
     */
    private List<OnDemandItem> onDemandItems;
    /**
     * Compared against item ids in getView; it starts at 0, so an item whose id is 0 is marked
     * until another id is set.
     */
    private int selectedOndemandItemId;


    private ImageLoader imageLoader;

    public OnDemandGridAdapter(final Context context, int defaultLayoutResId, List<OnDemandItem> onDemandItems) {
        super(context, defaultLayoutResId, onDemandItems);
        layoutInflater = LayoutInflater.from(context);
        imageLoader = PrirotorEPGApp.getImageLoader();
        this.onDemandItems = onDemandItems;
    }

    @Override
    public int getCount() {
        return onDemandItems.size();
    }

    @Override
    public OnDemandItem getItem(int position) {
        return onDemandItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int positionInList, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        final ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.ondemand_grid_item, null, true);
            holder = new ViewHolder();

            holder.title = (TextView) view.findViewById(R.id.ondemand_grid_item_title);
            holder.image = (ImageView) view.findViewById(R.id.ondemand_grid_item_image);
            holder.btnTrailer = (ImageView) view.findViewById(R.id.ondemand_hp_imagebtn_trailer);
            holder.showSelectedImage = (ImageView) view.findViewById(R.id.ondemand_grid_item_img);
            // Starts hidden; getView then shows it only for the selected item.
            holder.showSelectedImage.setVisibility(View.INVISIBLE);
            holder.showSelectedImage.setSelected(true);
            holder.seasonNumber = (TextView) view.findViewById(R.id.ondemand_grid_item_season);
            holder.nieuwImages = (ImageView) view.findViewById(R.id.ondemand_hp_imagebtn_nieuw);
            holder.seasonNumber.setVisibility(View.INVISIBLE);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        OnDemandItem onDemandItem = getItem(positionInList);

        // Runs on every bind so a recycled cell gets the poster of its new item.
        imageLoader.displayImage(onDemandItem.getPosterUrl(), holder.image,
                R.drawable.placeholder_itv_assets_poster);

        showHideTrailerIcon(holder, onDemandItem);

        showHideNieuwIcon(holder, onDemandItem);

        // The label needs both the series type and a non-blank season number. Otherwise it is
        // hidden again, since a recycled cell may still show a label from a previous series.
        if (onDemandItem.getType() == ITVAssetTypeEnum.SERIE
                && StringUtils.hasText(onDemandItem.getSeasonNumber())) {
            holder.seasonNumber.setVisibility(View.VISIBLE);
            holder.seasonNumber.setText("Seizoen " + onDemandItem.getSeasonNumber());
        } else {
            holder.seasonNumber.setVisibility(View.INVISIBLE);
        }

        holder.title.setText(onDemandItem.getTitle());

        // Compared by item id, not position, so the marker stays with the item.
        if (selectedOndemandItemId == onDemandItem.getId()) {
            view.findViewById(R.id.ondemand_grid_item_img).setVisibility(View.VISIBLE);
        } else {
            ImageView imgView = (ImageView) view.findViewById(R.id.ondemand_grid_item_img);
            if (imgView != null) {
                imgView.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    private void showHideTrailerIcon(ViewHolder holder, OnDemandItem onDemandItem) {
        if (StringUtils.hasText(onDemandItem.getTrailerUrl())) {
            holder.btnTrailer.setVisibility(View.VISIBLE);
        } else {
            holder.btnTrailer.setVisibility(View.GONE);
        }
    }

    private void showHideNieuwIcon(ViewHolder holder, OnDemandItem onDemandItem) {
        // Builds a window from midnight fourteen days before today up to the midnight that starts
        // tomorrow, with both bounds excluded. Example: viewed on day D, a premiere anywhere from
        // D-13 through D shows the badge, while one at exactly D-14 00:00 or on D+1 does not.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 00);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 00);
        cal.set(Calendar.MILLISECOND, 00);
        cal.add(Calendar.DATE, 1);
        Date currentDate = cal.getTime();

        // Moves from tomorrow's midnight back fifteen days, which is fourteen days before today.
        cal.add(Calendar.DATE, -15);

        // A null premiere date hides the badge.
        if (onDemandItem.getPremierDate() != null && onDemandItem.getPremierDate().before(currentDate) && onDemandItem.getPremierDate().after(cal.getTime())) {
            holder.nieuwImages.setVisibility(View.VISIBLE);
        } else {
            holder.nieuwImages.setVisibility(View.GONE);
        }
    }

    public void setSelectedOndemandItemId(final int selectedAssetId) {
        this.selectedOndemandItemId = selectedAssetId;
    }

    private static final class ViewHolder {
        private TextView title;
        private ImageView image;
        private ImageView btnTrailer;
        private ImageView showSelectedImage;
        private TextView seasonNumber;
        private ImageView nieuwImages;

    }

}
