/*
 * Builds and runs a settings dropdown in which the user picks one dashboard item type for a given
 * dashboard list. listSelection must be called first: it stores the list type and calls setView,
 * which creates the five section adapters, the buttons, and the channel list that every click
 * handler uses. Picking ZENDER flips the ViewSwitcher to a filterable channel list, and picking a
 * channel there flips it back. btnBewaar stores the choice in SharedPreferences and notifies the
 * state-change manager, while btnHerstel clears the stored choices after a confirmation.
 * itemChanged and previousSelDashboardItem carry state across clicks so that leaving the channel
 * page without a channel restores the stored marking.
 */
package nl.prirotor.android.tv.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.DashboardItemType;
import nl.prirotor.android.enums.DashboardListType;
import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.home.adapter.DashboardItemAdapter;
import nl.prirotor.android.tv.home.adapter.HomeZenderAdapter;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.Compatibility;
import nl.prirotor.android.utils.SeparatedListAdapter;
import nl.prirotor.android.utils.SeparatedListHeader;

/**
 * Lint API-level warnings are suppressed for the whole class; the only newer-API call, addAll, is
 * guarded by Compatibility.isHoneycombOrHigher().
 */
@SuppressLint("NewApi")
public class DashboardDropDownView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PrirotorTVStateChangeListener
{

	private ListView itemList;
	private SeparatedListAdapter separatedListAdapter;
	private DashboardItemAdapter nuDashboardAdapter;
	private DashboardItemAdapter liveTvDashboardAdapter;
	private DashboardItemAdapter nieuwsDashboardAdapter;
	private DashboardItemAdapter onDemandDashboardAdapter;
	private DashboardItemAdapter tvGidDashboardAdapter;
	private Button btnBewaar;
	private Button btnHerstel;
	/**
	 * Set only by listSelection and null before it; it is passed to every adapter and selects the
	 * preference key in getSelectedItemType and on save.
	 */
	private DashboardListType type;
	/**
	 * Set to true after any click in either list and cleared on save or revert; a save writes the
	 * item preference only while it is true.
	 */
	private boolean itemChanged;
	/**
	 * Preference file "homepage_dashboard_item_selection", which maps a dashboard list name to the
	 * name of its chosen item type.
	 */
	private SharedPreferences dbDashboardItemValues;
	private SharedPreferences dbDashboardItemZenderValues;
	/**
	 * Recreated on every button click; the reset dialog's Yes action reuses it, so the dialog
	 * relies on a button click having happened first.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences.Editor zenderEditor;
	private ViewSwitcher viewSwitcher;
	private ListView zendersList;
	private EditText searchZender;
	private LayoutInflater li;
	private RelativeLayout relZenderLayout;
	private Context context;
	private HomeZenderAdapter zendersAdapter;
	/**
	 * The stored item type captured before each item-list click, used to restore the marking when
	 * the channel page is left without a channel.
	 */
	private DashboardItemType previousSelDashboardItem = null;
	
	/**
	 * Inflates the dialog layout into this view, but builds no lists; that waits for
	 * listSelection.
	 */
	public DashboardDropDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		li = LayoutInflater.from(context);
		li.inflate(R.layout.custom_overlay_homepage_dialog, this, true);

		// Registration happens before any adapter exists, so onStateChange can be called early; it
		// checks zendersAdapter for null to cope with this.
		PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);
	}

	/**
	 * Setting the view data.
	 */
	private void setView(){
		viewSwitcher = (ViewSwitcher) findViewById(R.id.home_page_view_switcher);

		separatedListAdapter = new SeparatedListAdapter(context, type);
		List<DashboardItemType> nuItems = new ArrayList<DashboardItemType>();
		nuItems.add(DashboardItemType.NUSTRAKS);
		nuDashboardAdapter = new DashboardItemAdapter(context, R.layout.dashboard_layout, nuItems ,type);

		List<DashboardItemType> liveTvItems = new ArrayList<DashboardItemType>();
		liveTvItems.add(DashboardItemType.BEKIJKOPDEVICE);
		liveTvItems.add(DashboardItemType.MIJNSELECTIE);
		liveTvItems.add(DashboardItemType.MEESTBEKEKEN);

		liveTvDashboardAdapter = new DashboardItemAdapter(context, R.layout.dashboard_layout, liveTvItems ,type);

		List<DashboardItemType> dashBoardItems = new ArrayList<DashboardItemType>();
		dashBoardItems.add(DashboardItemType.TVTIPS);
		dashBoardItems.add(DashboardItemType.FILMSOPTV);
		dashBoardItems.add(DashboardItemType.FAVORIETEN);
		dashBoardItems.add(DashboardItemType.ZENDER);

		tvGidDashboardAdapter = new DashboardItemAdapter(context, R.layout.dashboard_layout, dashBoardItems ,type);

		List<DashboardItemType> onDemandItems = new ArrayList<DashboardItemType>();
		onDemandItems.add(DashboardItemType.FILMSTOP10);
		onDemandItems.add(DashboardItemType.FILMSPREMIERE);
		onDemandItems.add(DashboardItemType.FILMSVERWACHT);
		onDemandItems.add(DashboardItemType.SERIESNIEUW);
		onDemandItems.add(DashboardItemType.SERIESTOP10);
		onDemandItems.add(DashboardItemType.SERIESLAATSTEKANS);

		onDemandDashboardAdapter = new DashboardItemAdapter(context, R.layout.dashboard_layout, onDemandItems ,type);

		List<DashboardItemType> nieuwsItems = new ArrayList<DashboardItemType>();
		nieuwsItems.add(DashboardItemType.MEDIANIEUWS);

		nieuwsDashboardAdapter = new DashboardItemAdapter(context, R.layout.dashboard_layout, nieuwsItems, type);

		// Must be assigned before the next line, because getSelectedItemType reads from this
		// field.
		dbDashboardItemValues = PrirotorEPGApp.getAppContext().getSharedPreferences("homepage_dashboard_item_selection", 0);

		// Runs after all five adapters exist, because setAdapterSelectedType writes to every one
		// of them.
		setAdapterSelectedType(getSelectedItemType());
		
		// The order of these sections fixes the row order, and with it the positions used by
		// getSelectedPostion and getItem.
		separatedListAdapter.addSection(new SeparatedListHeader(context.getResources().getString(R.string.lbl_algemeen)), nuDashboardAdapter);
		separatedListAdapter.addSection(new SeparatedListHeader(context.getResources().getString(R.string.lbl_tv_kijken)), liveTvDashboardAdapter);
		separatedListAdapter.addSection(new SeparatedListHeader(context.getResources().getString(R.string.tvGuide)), tvGidDashboardAdapter);
		separatedListAdapter.addSection(new SeparatedListHeader(context.getResources().getString(R.string.on_demand_label)), onDemandDashboardAdapter);
		separatedListAdapter.addSection(new SeparatedListHeader(context.getResources().getString(R.string.news_label)), nieuwsDashboardAdapter);
		
		itemList = (ListView) findViewById(R.id.custom_overlay_hp_listitems);
		itemList.setAdapter(separatedListAdapter);
		itemList.setOnItemClickListener(this);

		btnBewaar = (Button)findViewById(R.id.custom_overlay_btn_bewaar);
		btnBewaar.setOnClickListener(this);

		btnHerstel = (Button)findViewById(R.id.custom_overlay_btn_herstel_alle_kollomen);
		btnHerstel.setOnClickListener(this);

		zendersList = (ListView) findViewById(R.id.custom_overlay_hp_zenders_list);

		relZenderLayout = (RelativeLayout) findViewById(R.id.custom_overlay_hp_zender_title_view);
		relZenderLayout.setOnClickListener(this);
		//enable channel search/filter
		zendersList.setTextFilterEnabled(true);
		// Guards against a second header when listSelection runs again; the header is added as not
		// selectable and before setAdapter, which older ListView versions require.
		if (searchZender == null) {
			ViewGroup header = (ViewGroup) li.inflate(R.layout.list_header_field, zendersList, false);
			zendersList.addHeaderView(header, null, false);
			searchZender = (EditText) header.findViewById(R.id.search_zender_editext);
			//add search/filter to channels
			searchZender.addTextChangedListener(channelWatcher);
		}

		// The channel adapter is built once; later reloads happen in onStateChange.
		if (zendersAdapter == null) {
			// create a new adapter
			zendersAdapter = new HomeZenderAdapter(context,R.layout.home_dropdown_zender_row_item);
			
			List<Channel> channels = null;
			try
			{
				// On SQLException the trace is printed and channels stays null, so the list is
				// left empty.
				channels = PrirotorDataManagerFactory.getInstance().getSelectedChannels();
			} catch (SQLException e)
			{
				e.printStackTrace();
			}
			zendersList.setAdapter(zendersAdapter);
			zendersAdapter.clear();
			
			if (channels != null) {
				// addAll is used only on Honeycomb or higher; on older versions each channel is
				// added one at a time.
				if (Compatibility.isHoneycombOrHigher()) {
					zendersAdapter.addAll(channels);
				} else {
					for (Channel ch : channels) {
						zendersAdapter.add(ch);
					}
				}
			}
			zendersAdapter.notifyDataSetChanged();
			zendersList.setOnItemClickListener(this);
		}
	}

	/**
	 * Each edit of the search field filters the channel adapter by the current text. It is a field
	 * initializer, so it is set before the constructor body and before setView attaches it.
	 */
	private TextWatcher channelWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			zendersAdapter.getFilter().filter(s);
			zendersAdapter.notifyDataSetChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Set selected list type item in the column position
	 * @param type
	 */
	private void setAdapterSelectedType(DashboardItemType type){
		// Exactly one adapter receives the item's code and the other four get -1, so only one row
		// across all sections is marked. For example, FAVORIETEN gives tvGidDashboardAdapter
		// FAVORIETEN.getCode() and the rest -1. A type not listed here leaves all five unchanged.
		switch(type){
		case NUSTRAKS: 
			nuDashboardAdapter.setSelectedType(type.getCode());
			onDemandDashboardAdapter.setSelectedType(-1);
			nieuwsDashboardAdapter.setSelectedType(-1);
			tvGidDashboardAdapter.setSelectedType(-1);
			liveTvDashboardAdapter.setSelectedType(-1);
			break;
		case BEKIJKOPDEVICE:
		case MIJNSELECTIE:
		case MEESTBEKEKEN: 
			nuDashboardAdapter.setSelectedType(-1);
			onDemandDashboardAdapter.setSelectedType(-1);
			nieuwsDashboardAdapter.setSelectedType(-1);
			tvGidDashboardAdapter.setSelectedType(-1);
			liveTvDashboardAdapter.setSelectedType(type.getCode());
			break;
		case TVTIPS:
		case FILMSOPTV:
		case FAVORIETEN:
		case ZENDER:
			tvGidDashboardAdapter.setSelectedType(type.getCode());
			nuDashboardAdapter.setSelectedType(-1);
			onDemandDashboardAdapter.setSelectedType(-1);
			nieuwsDashboardAdapter.setSelectedType(-1);
			liveTvDashboardAdapter.setSelectedType(-1);
			break;
		case FILMSTOP10:
		case FILMSPREMIERE: 
		case FILMSVERWACHT:
		case SERIESNIEUW:
		case SERIESTOP10:
		case SERIESLAATSTEKANS:
			tvGidDashboardAdapter.setSelectedType(-1);
			nuDashboardAdapter.setSelectedType(-1);
			onDemandDashboardAdapter.setSelectedType(type.getCode());
			nieuwsDashboardAdapter.setSelectedType(-1);
			liveTvDashboardAdapter.setSelectedType(-1);
			break;
		case MEDIANIEUWS:
			tvGidDashboardAdapter.setSelectedType(-1);
			nuDashboardAdapter.setSelectedType(-1);
			onDemandDashboardAdapter.setSelectedType(-1);
			nieuwsDashboardAdapter.setSelectedType(type.getCode());
			liveTvDashboardAdapter.setSelectedType(-1);
			break;
		default:
			break;

		}
	}

	/**
	 * Set the initial value of the Dashboard
	 * @param type
	 */
	public void listSelection(DashboardListType type){
		// Must come before any click or item event, since the handlers use the adapters, buttons
		// and lists that setView creates.
		this.type = type;
		setView();
	}

	@Override
	public void onClick(View v) {
		if(v instanceof Button) {
			dbDashboardItemValues = PrirotorEPGApp.getAppContext().getSharedPreferences("homepage_dashboard_item_selection", 0);
			editor = dbDashboardItemValues.edit();
			if(v.getId() ==  btnBewaar.getId()) {
				// Nothing is stored unless itemChanged is true and the selected position is
				// non-zero, yet the manager is still notified and the flag is cleared.
				int selectedPos = separatedListAdapter.getSelectedPostion();

				if(itemChanged) {
					if (selectedPos!=0) {
						DashboardItemType selectedItem = (DashboardItemType) separatedListAdapter.getItem(selectedPos);
						// Writes the channel id to its own preference file, but only when the item
						// is ZENDER.
						updateZenderSelection(selectedItem, type);
						String selectedDashboardList = AppUtils.getDashBoardListName(type);
						// The value is the item's name, which getSelectedItemType later maps back
						// to an enum.
						editor.putString(selectedDashboardList, selectedItem.getName());
						editor.commit();
					}
				}
				PrirotorEPGApp.getPrirotorTVStateChangeManager().updateDashboardItemChange(type);
				itemChanged = false;
			} else if(v.getId() == btnHerstel.getId()) {
				herstelAllKolomenConfirmation();
			}
		} else if(v instanceof RelativeLayout && (v.getId() ==  relZenderLayout.getId())) {
			// set selected if there if no zender selected (no point in reverting if previously a zender was selected). But first 
			// check if user changed the selection dashboard item. 
			if (tvGidDashboardAdapter.getSelectedZender()==null) {
				// With no channel chosen, leaving the channel page restores the stored marking and
				// clears itemChanged, so a later save writes nothing.
				if (itemChanged) {
					revertSelectedItem(previousSelDashboardItem);
					itemChanged = false;
					previousSelDashboardItem = null;
				}
			}

			hideKeyboard();
			viewSwitcher.showPrevious();
		}
	}
	
	/**
	 * For ZENDER, stores the channel id picked on tvGidDashboardAdapter under listType.getName()
	 * in "homepage_dashboard_zender_selection".
	 */
	private void updateZenderSelection(DashboardItemType selectedDashboardItemType, DashboardListType listType)
	{
		if (selectedDashboardItemType==DashboardItemType.ZENDER) {
			dbDashboardItemZenderValues = PrirotorEPGApp.getAppContext().getSharedPreferences("homepage_dashboard_zender_selection", 0);
			zenderEditor = dbDashboardItemZenderValues.edit();
			zenderEditor.putInt(listType.getName(), tvGidDashboardAdapter.getSelectedZender().getId());
			zenderEditor.commit();
		}
	}
	
	/**
	 * Re-marks the given type and sets the adapter again so the rows redraw.
	 */
	public void revertSelectedItem(DashboardItemType itemSelected) {
		// set selected
		setAdapterSelectedType(itemSelected);

		// notify change
		separatedListAdapter.notifyDataSetChanged();
		itemList.setAdapter(separatedListAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long rowId) {
		if(listView.getId() == itemList.getId()) {
			// This is the stored type, not the last on-screen marking, so several clicks before a
			// save still revert to what was saved.
			previousSelDashboardItem = getSelectedItemType();
			separatedListAdapter.setSelectedPostion(position);
			DashboardItemType itemSelected = (DashboardItemType) separatedListAdapter.getItem(separatedListAdapter.getSelectedPostion());

			// ZENDER also shows the channel page; the marking below is applied either way.
			if(itemSelected.equals(DashboardItemType.ZENDER)) {
				viewSwitcher.showNext();
			} 

			// set selected
			setAdapterSelectedType(itemSelected);

			// notify change
			separatedListAdapter.notifyDataSetChanged();
			itemList.setAdapter(separatedListAdapter);

		} else if(listView.getId() == zendersList.getId()) {
			hideKeyboard();
			// ListView.getItemAtPosition accounts for the search header, so the position maps to
			// the right channel.
			Channel tempChannel = (Channel) zendersList.getItemAtPosition(position);
			
			// Only the tvGid adapter keeps a channel; the other four are cleared.
			tvGidDashboardAdapter.setSelectedZender(tempChannel);
			nuDashboardAdapter.setSelectedZender(null);
			liveTvDashboardAdapter.setSelectedZender(null);
			onDemandDashboardAdapter.setSelectedZender(null);
			nieuwsDashboardAdapter.setSelectedZender(null);

			viewSwitcher.showPrevious();
			separatedListAdapter.notifyDataSetChanged();
			itemList.setAdapter(separatedListAdapter);

		}
		// Brings the selected row back into view at the first visible child's top offset, or 0
		// when there is no child. For example, if the first child's top is -12, the selected row
		// is placed at -12.
		View v = itemList.getChildAt(0);
		//The current scroll position
		int topOffSet = (v == null) ? 0 : v.getTop();
		//The item position
		itemList.setSelectionFromTop(separatedListAdapter.getSelectedPostion(), topOffSet);
		// Set after clicks in both lists, including a channel pick.
		itemChanged = true;
	}

	// Auto hide soft keyboard
	private void hideKeyboard() {
		// Uses the search field's window token, so setView must have run.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchZender.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	//getter and setter methods
	public boolean isItemChanged() {
		return itemChanged;
	}

	public void setItemChanged(boolean itemChanged) {
		this.itemChanged = itemChanged;
	}

	public SeparatedListAdapter getSeparatedListAdapter() {
		return separatedListAdapter;
	}

	public DashboardItemType getPreviousSelDashboardItem()
	{
		return previousSelDashboardItem;
	}

	public void setPreviousSelDashboardItem(DashboardItemType previousSelDashboardItem)
	{
		this.previousSelDashboardItem = previousSelDashboardItem;
	}

	/**
	 * Get the item type stored for the selected Dash board list
	 * @return
	 */
	private DashboardItemType getSelectedItemType() {
		// Reads the stored name for the current list type and falls back to that type's default
		// item type when nothing is stored.
		String selectedDashboardList = AppUtils.getDashBoardListName(type);
		String selectedType = dbDashboardItemValues.getString(selectedDashboardList, AppUtils.getDefaultDashboardItemType(type).getName());

		return AppUtils.getDashboardItemTypeByName(selectedType);
	}

	/**
	 * No does nothing. Yes clears every key in the file the editor was made from; channel ids
	 * written by updateZenderSelection are kept in a different file and are not cleared here.
	 */
	public void herstelAllKolomenConfirmation() {
		AlertDialog.Builder alterdialog = new AlertDialog.Builder(context);
		alterdialog.setIcon(R.drawable.notification_icon);
		alterdialog.setNegativeButton(getResources().getString(R.string.lbl_no), null);
		alterdialog.setPositiveButton(getResources().getString(R.string.lbl_yes), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				editor.clear();
				editor.commit();
				PrirotorEPGApp.getPrirotorTVStateChangeManager().updateResetAllItems();
			}

		});
		alterdialog.setMessage(getResources().getString(R.string.lbl_reset_all_column_confirmation_msg));
		alterdialog.setTitle(getResources().getString(R.string.app_name));
		alterdialog.show();
	}

	@Override
	public void onStateChange(EPGTVGidsState state, int eventType)
	{
		// Reloads channels only on a channel-preference event and only once setView has built the
		// adapter, repeating setView's load without creating the adapter again.
		if (eventType==PrirotorTVStateChangeManager.EVENT_CHANNEL_PREFERENCES_CHANGED && zendersAdapter != null) {
			List<Channel> channels = null;
			try
			{
				channels = PrirotorDataManagerFactory.getInstance().getSelectedChannels();
			} catch (SQLException e)
			{
				e.printStackTrace();
			}
			zendersAdapter.clear();
			
			if (channels != null) {
				if (Compatibility.isHoneycombOrHigher()) {
					zendersAdapter.addAll(channels);
				} else {
					for (Channel ch : channels) {
						zendersAdapter.add(ch);
					}
				}
			}
			zendersAdapter.notifyDataSetChanged();
		}		
	}
}
