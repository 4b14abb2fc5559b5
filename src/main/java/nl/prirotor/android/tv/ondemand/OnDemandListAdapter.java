/*
 * Binds on-demand items to list rows showing a title, a detail line from getDetails, a thumbnail,
 * a trailer icon and, when the constructor flag enables them, icons for the packages that carry
 * the item. Rows are recycled through a ViewHolder kept in the view tag, so each bind resets the
 * background and icon visibility instead of relying on the inflated defaults. Package names are
 * fetched through the data manager on first bind and stored on the item, and showHideSPEIcon then
 * reads them. The item chosen through setSelectedOndemandItemId gets the selected-row background
 * and, on tablets, white package icons.
 */
package nl.prirotor.android.tv.ondemand;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.enums.PackageNameEnum;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.utils.ImageLoader;
import nl.prirotor.android.utils.StringUtils;

public final class OnDemandListAdapter extends ArrayAdapter<OnDemandItem> {
    private final LayoutInflater layoutInflater;
    /**
     * Matched against item ids in getView and showHideSPEIcon; it defaults to 0.
     */
    private int selectedOndemandItemId;
    /**
     * Only the four-argument constructor sets this; with the other constructor the package icons
     * stay hidden.
     */
    private boolean needToShowSEP = false;

    private ImageLoader imageLoader;

    public OnDemandListAdapter(Context context, int defaultLayoutResId, List<OnDemandItem> onDemandItems, boolean needToShowSEP) {
        // The list goes only to the superclass, which serves getItem and the item count.
        super(context, defaultLayoutResId, onDemandItems);
        layoutInflater = LayoutInflater.from(context);
        imageLoader = PrirotorEPGApp.getImageLoader();
        this.needToShowSEP = needToShowSEP;
    }

    public OnDemandListAdapter(Context context, int defaultLayoutResId, List<OnDemandItem> onDemandItems) {
        super(context, defaultLayoutResId, onDemandItems);
        layoutInflater = LayoutInflater.from(context);
        imageLoader = PrirotorEPGApp.getImageLoader();
    }

    @Override
    public View getView(int positionInList, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        final ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.ondemand_filmlist_item, null);
            holder = new ViewHolder();

            holder.title = (TextView) view.findViewById(R.id.ondemand_filmlist_title);
            holder.btnTrailer = (ImageView) view.findViewById(R.id.trailer_image);
            holder.details = (TextView) view.findViewById(R.id.ondemand_filmlist_details);
            holder.thumb = (ImageView) view.findViewById(R.id.ondemand_film_list_thumb);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        OnDemandItem onDemandItem = getItem(positionInList);

        holder.title.setText(onDemandItem.getTitle());
        // getDetails can return null, which TextView shows as empty text.
        holder.details.setText(getDetails(onDemandItem));

        imageLoader.displayImage(onDemandItem.getThumbURL(), holder.thumb, R.drawable.no_image_transparent);

        // All three branches set the background, because a recycled row may still carry the
        // selected background from its previous item. Tablets get a drawable, and other devices
        // get a fully transparent colour.
        if (selectedOndemandItemId == onDemandItem.getId()) {
            view.setBackgroundResource(R.drawable.orange_selected_listitem);
        } else if (PrirotorEPGApp.isTablet()) {
            view.setBackgroundResource(R.drawable.grey_film_listitem);

        } else {
            view.setBackgroundColor(Color.parseColor("#00000000"));
        }

        showHideTrailerIcon(holder, onDemandItem);

        // Fetched once per item and cached on it; if the lookup returns null, the fetch repeats on
        // the next bind. This must run before showHideSPEIcon, which reads the cached names.
        if (onDemandItem.getPackageNames() == null) {
            List<String> ids = PrirotorDataManagerFactory.getInstance().getPackageNamesByAssetId(
                    onDemandItem.getId());
            onDemandItem.setPackageNames(ids);
        }

        if (this.needToShowSEP) {
            showHideSPEIcon(onDemandItem, view);
        } else {
            // Package icons are not in the ViewHolder, so they are found by id on each bind.
            view.findViewById(R.id.stv_image).setVisibility(View.GONE);
            view.findViewById(R.id.ptv_image).setVisibility(View.GONE);
            view.findViewById(R.id.etv_image).setVisibility(View.GONE);
        }

        return view;
    }

    private void showHideTrailerIcon(ViewHolder holder, OnDemandItem onDemandItem) {
        // Music items never show the trailer icon, even when they have a trailer URL.
        if (!StringUtils.hasText(onDemandItem.getTrailerUrl()) || onDemandItem.getType() == ITVAssetTypeEnum.MUSIC) {
            holder.btnTrailer.setVisibility(View.GONE);
        } else {
            holder.btnTrailer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the detail line: season for series, actors for music, otherwise directors, then the year after ", ". A
     * blank year or "0" is skipped. Example: directors "X" and year "2010" give "X, 2010"; year
     * alone gives "2010"; nothing applicable gives null.
     */
    private String getDetails(OnDemandItem onDemandItem) {
        String details = null;
        if (onDemandItem != null) {
            if (onDemandItem.getType() == ITVAssetTypeEnum.SERIE
                    && StringUtils.hasText(onDemandItem.getSeasonNumber())) {
                details = "Seizoen " + onDemandItem.getSeasonNumber();

            } else if (onDemandItem.getType() == ITVAssetTypeEnum.MUSIC && StringUtils.hasText(onDemandItem.getActors())) {
                details = onDemandItem.getActors();

            } else if (StringUtils.hasText(onDemandItem.getDirectors())) {
                details = onDemandItem.getDirectors();
            }

            if (StringUtils.hasText(onDemandItem.getYear()) && !"0".equals(onDemandItem.getYear())) {
                if (details == null) {
                    details = onDemandItem.getYear();
                } else {
                    // If details is an empty string, the year is appended with no leading
                    // separator.
                    if (!TextUtils.isEmpty(details)) {
                        details += ", ";
                    }
                    details += onDemandItem.getYear();
                }
            }
        }
        return details;
    }

    private void showHideSPEIcon(OnDemandItem onDemandItem, View view) {
        // Hidden first so a recycled row shows only the current item's icons; an item with a null
        // or empty package list ends with all three hidden.
        view.findViewById(R.id.stv_image).setVisibility(View.GONE);
        view.findViewById(R.id.ptv_image).setVisibility(View.GONE);
        view.findViewById(R.id.etv_image).setVisibility(View.GONE);

        if (onDemandItem.getPackageNames() != null && onDemandItem.getPackageNames().size() > 0) {
            // Each package is checked on its own, so an item in several packages shows several
            // icons.
            if (onDemandItem.getPackageNames().contains(PackageNameEnum.TV_STANDAARD.getType())) {
                view.findViewById(R.id.stv_image).setVisibility(View.VISIBLE);

                // On tablets the image switches to its white variant for the selected row and back
                // otherwise, which also resets the icon of a recycled row.
                if (PrirotorEPGApp.isTablet()) {
                    ImageView img = (ImageView) view.findViewById(R.id.stv_image);
                    img.setImageResource((onDemandItem.getId() == selectedOndemandItemId) ? R.drawable.ic_stv_white
                            : R.drawable.ic_stv_icon);
                }
            }

            if (onDemandItem.getPackageNames().contains(PackageNameEnum.TV_PLUS.getType())) {
                view.findViewById(R.id.ptv_image).setVisibility(View.VISIBLE);

                if (PrirotorEPGApp.isTablet()) {
                    ImageView img = (ImageView) view.findViewById(R.id.ptv_image);
                    img.setImageResource((onDemandItem.getId() == selectedOndemandItemId) ? R.drawable.ic_ptv_white
                            : R.drawable.ic_ptv_icon);
                }
            }

            if (onDemandItem.getPackageNames().contains(PackageNameEnum.TV_EXTRA.getType())) {
                view.findViewById(R.id.etv_image).setVisibility(View.VISIBLE);

                if (PrirotorEPGApp.isTablet()) {
                    ImageView img = (ImageView) view.findViewById(R.id.etv_image);
                    img.setImageResource((onDemandItem.getId() == selectedOndemandItemId) ? R.drawable.ic_etv_white
                            : R.drawable.ic_etv_icon);

                }
            }

        }

    }

    /**
     * Takes effect on the next bind of each row, since getView reads it there.
     */
    public void setSelectedOndemandItemId(final int selectedAssetId) {
        this.selectedOndemandItemId = selectedAssetId;
    }

    private static final class ViewHolder {
        private TextView title;
        private TextView details;
        private ImageView thumb;
        private ImageView btnTrailer;
    }

}
