/*
 * Binds a list of user packages to rows that show each package name. Rows are recycled through a
 * ViewHolder, and a marker icon is shown only for the package whose name matches MY_PRIME,
 * ignoring case.
 */
package nl.prirotor.android.tv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nl.prirotor.android.enums.PackageNameEnum;

/**
 * This is the adapter to display the user packages.
 * 
 */
public final class TVPackageAdapter extends ArrayAdapter<nl.prirotor.android.tv.model.Package> {

	private final LayoutInflater layoutInflater;

	private final Context mContext;

	private boolean isMijnAccount;

	/**
	 * Constructor for the TVPackageAdapter.
	 * 
	 * @param context
	 *            the reference to the current Context.
	 * @param textViewResourceId
	 *            the item layout resource id.
	 * @param objects
	 *            list of packages.
	 * @param isMijnAccount
	 */
	public TVPackageAdapter(final Context context,
			final int textViewResourceId, final List<nl.prirotor.android.tv.model.Package> objects,
			final boolean isMijnAccount) {
		super(context, textViewResourceId, objects);
		layoutInflater = LayoutInflater.from(context);
		mContext = context;
		this.isMijnAccount = isMijnAccount;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View holder = convertView;
		ViewHolder viewHolder;
		if (holder == null) {
			viewHolder = new ViewHolder();
			// The row is inflated without a parent, so its layout parameters come from the list
			// when it is attached.
			holder = layoutInflater.inflate(R.layout.package_list_item_layout,
					null);
			viewHolder.title = (TextView) holder
					.findViewById(R.id.tv_product);
			viewHolder.myprimeicon = (ImageView) holder.findViewById(R.id.show_myprime_icon);

			holder.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) holder.getTag();
		}

		final nl.prirotor.android.tv.model.Package pack = getItem(position);
		viewHolder.title.setText(pack.getName());
		// Visibility is set in both branches because a recycled row may still show the icon from
		// an earlier package. A null name keeps the icon hidden, and INVISIBLE keeps its space so
		// row layouts stay aligned.
		if (pack.getName() != null
				&& pack.getName()
						.equalsIgnoreCase(PackageNameEnum.MY_PRIME.getType())) {
			viewHolder.myprimeicon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.myprimeicon.setVisibility(View.INVISIBLE);
		}
		return holder;

	}

	/**
	 * Caches the two child views per row so findViewById runs only when a row is first inflated.
	 */
	private final class ViewHolder {
		private TextView title;

		private ImageView myprimeicon;

	}
}
