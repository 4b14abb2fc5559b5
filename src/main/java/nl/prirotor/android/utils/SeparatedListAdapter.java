/*
 * Merges several child adapters into one flat list in which each section is preceded by a header
 * row. addSection stores sections in insertion order and appends each header to the header adapter
 * the constructor set up, so the n-th header entry belongs to the n-th section. getItem,
 * getItemViewType and getView walk the sections alike, subtracting each section's item count plus
 * one until the position falls inside a section, then either draw the header or delegate to the
 * child with the position shifted past it.
 */
package nl.prirotor.android.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import nl.prirotor.android.enums.DashboardListType;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.channelpref.ChannelPrefListHeader;
import nl.prirotor.android.tv.channelpref.ChannelPrefSeparatedListHeaderAdapter;

public class SeparatedListAdapter extends BaseAdapter {

	/**
	 * Headers use view type 0, so child adapter types are shifted to start at 1.
	 */
	private static final int TYPE_SECTION_HEADER = 0;
	/**
	 * Insertion order matters: getView numbers sections in iteration order and uses that number to
	 * fetch the header view.
	 */
	private final Map<SeparatedListHeader, Adapter> sections = new LinkedHashMap<SeparatedListHeader, Adapter>();
	private HeaderAdapter headerAdapter;
	private final ChannelPrefSeparatedListHeaderAdapter prefHeaders;
	private DashboardListType type;
	/**
	 * Chooses which header adapter addSection fills and getView draws from; each constructor sets
	 * it and creates only the matching header adapter, leaving the others null.
	 */
	private HeaderAdapterType headerAdapterType = HeaderAdapterType.REGULER_HEADER;
	private DashboardHeaderAdapter dashboardHeaderAdapter;
	private TvTipHeaderAdapter tvTipHeaderAdapter;
	/**
	 * Meaningful only while type is non-null; otherwise writes are dropped and the getter reports
	 * -1.
	 */
	private int selectedPostion;

	public SeparatedListAdapter(Context context) {
		headerAdapter = new HeaderAdapter(context, R.layout.list_header);
		prefHeaders = null;
		type = null;
		headerAdapterType = HeaderAdapterType.REGULER_HEADER;
	}

	/**
	 * type is set only here, so selection tracking works only for adapters built with a non-null
	 * DashboardListType.
	 */
	public SeparatedListAdapter(Context context, DashboardListType type) {
		dashboardHeaderAdapter = new DashboardHeaderAdapter(context,
				R.layout.dashboard_list_header);
		prefHeaders = null;
		headerAdapterType = HeaderAdapterType.DASHBOARD_HEADER;
		this.type = type;
	}

	/**
	 * The adapterType argument is not read; this constructor always selects TV tip headers.
	 */
	public SeparatedListAdapter(Context context, HeaderAdapterType adapterType) {
		tvTipHeaderAdapter = new TvTipHeaderAdapter(context,
				R.layout.tv_tip_list_header);
		prefHeaders = null;
		headerAdapterType = HeaderAdapterType.TV_TIPS;
		headerAdapter = null;
		type = null;

	}

	public SeparatedListAdapter(ChannelPrefSeparatedListHeaderAdapter headers) {
		prefHeaders = headers;
		type = null;
		headerAdapterType = HeaderAdapterType.CHANNEL_PREF;
	}

	public int getSelectedPostion() {
		return type != null ? selectedPostion : -1;
	}

	public void setSelectedPostion(int selectedPostion) {
		if (type != null) {
			this.selectedPostion = selectedPostion;
		}
	}

	/**
	 * Must be called once per section in display order. A header already present keeps its map
	 * position and gets the new adapter, while the header adapter still receives another entry.
	 */
	public void addSection(SeparatedListHeader header, Adapter adapter) {
		if (headerAdapterType == HeaderAdapterType.REGULER_HEADER) {
			headerAdapter.add(header);
		} else if (headerAdapterType == HeaderAdapterType.DASHBOARD_HEADER) {
			dashboardHeaderAdapter.add(header);
		} else if (header instanceof ChannelPrefListHeader) {
			prefHeaders.add((ChannelPrefListHeader) header);
		} else if (headerAdapterType == HeaderAdapterType.TV_TIPS) {
			tvTipHeaderAdapter.add(header);
		}

		sections.put(header, adapter);
	}

	@Override
	public Object getItem(int position) {
		// Example with section A of 2 items and B of 3: position 0 is header A, 1 and 2 are A's
		// items, 3 is header B, and position 4 drops A's 3 rows to become 1 in B, returning B's
		// item 0. Positions past the end return null.
		for (final Object section : this.sections.keySet()) {
			final Adapter adapter = this.sections.get(section);
			final int size = adapter.getCount() + 1;

			// Check if position inside this section
			if (position == 0)
				return section;
			if (position < size)
				return adapter.getItem(position - 1);

			// Otherwise jump into next section
			position -= size;
		}
		return null;
	}

	@Override
	public int getCount() {
		// Total together all sections, plus one for each section header
		int total = 0;
		// With the same sections, A adds 3 and B adds 4, giving 7 rows.
		for (final Adapter adapter : this.sections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	@Override
	public int getViewTypeCount() {
		// Assume that headers count as one, then total all sections
		int total = 1;
		// Each section reserves its own block of type numbers after the shared header type; for A
		// with 1 type and B with 2 the total is 4.
		for (final Adapter adapter : this.sections.values())
			total += adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for (final Object section : this.sections.keySet()) {
			final Adapter adapter = this.sections.get(section);
			final int size = adapter.getCount() + 1;

			// Check if position inside this section
			if (position == 0)
				return TYPE_SECTION_HEADER;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);

			// Otherwise jump into next section
			position -= size;
			// Advancing the base by the previous section's type count keeps types unique across
			// sections: A's items map to 1, B's to 2 or 3.
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	public boolean areAllItemsSelectable() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers cannot be selected; a position past the end gets -1 and counts as enabled.
		return (getItemViewType(position) != TYPE_SECTION_HEADER);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int sectionNum = 0;
		for (final Object section : this.sections.keySet()) {
			final Adapter adapter = this.sections.get(section);
			final int size = adapter.getCount() + 1;

			// Check if position inside this section
			if (position == 0) {
				// convertView is passed straight to the header adapter; getItemViewType keeps
				// header and item views in separate recycling pools.
				switch (headerAdapterType) {
				case REGULER_HEADER:
					return headerAdapter.getView(sectionNum, convertView,
							parent);
				case CHANNEL_PREF:
					return prefHeaders.getView(sectionNum, convertView, parent);
				case DASHBOARD_HEADER:
					return dashboardHeaderAdapter.getView(sectionNum,
							convertView, parent);
				case TV_TIPS:
					return tvTipHeaderAdapter.getView(sectionNum, convertView,
							parent);
				default:
					break;
				}
			}
			// Child adapters see positions counted from their first item, excluding the header
			// row.
			if (position < size)
				return adapter.getView(position - 1, convertView, parent);

			// Otherwise jump into next section
			position -= size;
			sectionNum++;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are the flat positions, so they shift when sections are added; hasStableIds reports
		// false to match.
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	private static final class HeaderAdapter extends
			ArrayAdapter<SeparatedListHeader> {

		private final LayoutInflater layoutInflater;

		public HeaderAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup viewGroup) {
			final SeparatedListHeader block = getItem(position);
			View view = convertView;
			ViewHolder holder = null;
			// A tagged view was inflated from the visible layout; a recycled view is reused only
			// when its tagged state matches the header's visibility, otherwise a fresh layout is
			// inflated.
			if (view == null || (view.getTag() != null) != block.isVisible()) {
				if (block.isVisible()) {
					view = layoutInflater.inflate(R.layout.list_header, null);
					holder = new ViewHolder();
					holder.title = (TextView) view
							.findViewById(R.id.list_header_title);
					view.setTag(holder);
				} else {
					// Invisible headers get a layout with no title and no tag, so holder stays
					// null and no text is set.
					view = layoutInflater.inflate(
							R.layout.list_header_invisible, null);
				}
			} else {
				// A reused view matches this header's visibility, so an invisible header's view
				// has no tag and holder is null here as well.
				holder = (ViewHolder) view.getTag();
			}
			if (holder != null) {
				holder.title.setText(block.getHeading());
			}
			return view;
		}

		private static final class ViewHolder {
			private TextView title;
		}
	}

	private static final class DashboardHeaderAdapter extends
			ArrayAdapter<SeparatedListHeader> {

		private final LayoutInflater layoutInflater;

		public DashboardHeaderAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup viewGroup) {
			final SeparatedListHeader block = getItem(position);
			View view = convertView;
			ViewHolder holder = null;
			// Any non-null convertView is reused as is; its tag decides whether a title and
			// background are filled in.
			if (view == null) {
				if (block.isVisible()) {
					view = layoutInflater.inflate(
							R.layout.dashboard_list_header, null);
					holder = new ViewHolder();
					holder.title = (TextView) view
							.findViewById(R.id.dashboard_header_txt_title);
					holder.linearLayout = (LinearLayout) view.findViewById(R.id.dashboard_header_linearlayout);
					view.setTag(holder);
				} else {
					view = layoutInflater.inflate(
							R.layout.list_header_invisible, null);
				}
			} else {
				holder = (ViewHolder) view.getTag();
			}
			if (holder != null) {
				holder.title.setText(block.getHeading());
				holder.linearLayout.setBackgroundResource(getHeaderResource(block.getHeading()));
			}
			return view;
		}
		
		/**
		 * The argument is not read: every heading gets the same subheader drawable.
		 */
		private int getHeaderResource(String dType){

			return R.drawable.dashboard_background_editcolumn_subheader_genre_subheader;
		}
		

		private static final class ViewHolder {
			private TextView title;
			private LinearLayout linearLayout;
		}
	}

	private static final class TvTipHeaderAdapter extends
			ArrayAdapter<SeparatedListHeader> {

		private final LayoutInflater layoutInflater;

		public TvTipHeaderAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup viewGroup) {
			final SeparatedListHeader block = getItem(position);
			View view = convertView;
			ViewHolder holder = null;
			if (view == null) {
				if (block.isVisible()) {
					view = layoutInflater.inflate(
							R.layout.tv_tip_list_header, null);
					holder = new ViewHolder();
					holder.title = (TextView) view
							.findViewById(R.id.header_title);
					view.setTag(holder);
				} else {
					view = layoutInflater.inflate(
							R.layout.list_header_invisible, null);
				}
			} else {
				holder = (ViewHolder) view.getTag();
			}
			if (holder != null) {
				holder.title.setText(block.getHeading());
			}
			return view;
		}

		private static final class ViewHolder {
			private TextView title;
		}

	}

	public enum HeaderAdapterType {
		REGULER_HEADER(0), CHANNEL_PREF(1), DASHBOARD_HEADER(2), TV_TIPS(3);

		public static HeaderAdapterType getTab(int index) {
			// Looks up by declaration order rather than tabIndex; the two agree because the values
			// are declared 0 to 3 in order. An index outside 0 to 3 throws
			// ArrayIndexOutOfBoundsException.
			return HeaderAdapterType.values()[index];
		}

		private int tabIndex;

		private HeaderAdapterType(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		public int getTabIndex() {
			return this.tabIndex;
		}

	}
}
