package nl.prirotor.android.tv.channelpref;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.custom.dnd.DragListener;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Package;

/**
 * The channel list of the channel preferences: every channel with a check box for showing it in
 * the guide, in the order the user wants. A long press picks a channel up, and letting go over
 * another row moves it there. A search field narrows the list by channel name; while it does,
 * channels cannot be moved. A header above the rows counts the selected channels. On phones that
 * header is the first row of the list, so list positions are one above channel indexes; on
 * tablets it stays above the list.
 */
public class ChannelPrefChannelListFragment extends ListFragment implements DragListener,
        AdapterView.OnItemLongClickListener, View.OnTouchListener {

    /**
     * Pixels the list scrolls per move while a dragged row is near its top or bottom edge.
     */
    private static final int DRAG_SCROLL_STEP = 20;

    private ChannelPreferencesActivity activity;

    private List<Package> packages;

    /**
     * All channels in the chosen order. The adapter works on this same list, so a move changes
     * the order here too.
     */
    private final List<Channel> channels = new ArrayList<Channel>();

    private ChannelPrefChannelAdapter adapter;

    private View headerView;

    private TextView headerText;

    private EditText searchText;

    private boolean dragInProgress = false;

    private int dragFrom;

    private View dragView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        headerView = inflater.inflate(R.layout.channelpref_channel_list_header, root, false);
        headerText = (TextView) headerView.findViewById(R.id.header_text);
        searchText = (EditText) headerView.findViewById(R.id.search_chanel);
        searchText.addTextChangedListener(searchWatcher);
        if (PrirotorEPGApp.isTablet()) {
            root.addView(headerView);
        }
        ListView listView = new ListView(getActivity());
        listView.setId(android.R.id.list);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return root;
    }

    /**
     * Loads the channels and shows them. Needs the fragment's view; the activity receives the
     * check box clicks and hears about moved channels.
     */
    public void populate(ChannelPreferencesActivity activity, List<Package> packages) {
        this.activity = activity;
        this.packages = packages;
        ListView lv = getListView();
        if (!PrirotorEPGApp.isTablet()) {
            // before setListAdapter; older ListView versions refuse headers afterwards
            lv.addHeaderView(headerView, null, false);
        }
        channels.addAll(PrirotorDataManagerFactory.getInstance().getAllChannels());
        adapter = createAdapter(channels);
        setListAdapter(adapter);
        lv.setOnItemLongClickListener(this);
        lv.setOnTouchListener(this);
        updatedHeaderText();
    }

    private ChannelPrefChannelAdapter createAdapter(List<Channel> list) {
        return new ChannelPrefChannelAdapter(getActivity(), R.layout.channelpref_channelitem, list, activity,
                packages);
    }

    /**
     * Reloads the channels, e.g. after the default channels were restored.
     */
    public void refresh() {
        channels.clear();
        channels.addAll(PrirotorDataManagerFactory.getInstance().getAllChannels());
        showChannels(searchText.getText().toString());
        adapter.notifyDataSetChanged();
        updatedHeaderText();
    }

    /**
     * Shows all channels for an empty search text; otherwise only those whose name starts with
     * it, ignoring case.
     */
    private void showChannels(String search) {
        if (search.length() == 0) {
            setListAdapter(adapter);
        } else {
            List<Channel> found = new ArrayList<Channel>();
            for (Channel channel : channels) {
                if (channel.getName() != null
                        && channel.getName().toLowerCase().startsWith(search.toLowerCase())) {
                    found.add(channel);
                }
            }
            setListAdapter(createAdapter(found));
        }
    }

    private final TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // nothing to filter before populate has loaded the channels
            if (adapter != null) {
                showChannels(s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public boolean isDrapInProgress() {
        return dragInProgress;
    }

    public List<Integer> getSelectedChannels() {
        List<Integer> selectedIds = new ArrayList<Integer>();
        for (Channel channel : channels) {
            if (channel.isSelected()) {
                selectedIds.add(channel.getId());
            }
        }
        return selectedIds;
    }

    /**
     * All channels, selected or not, in the order chosen; the list position becomes the channel's
     * place in the guide.
     */
    public List<Channel> getAllPackageChannels() {
        return channels;
    }

    public void selectFirstChannel() {
        channels.get(0).setSelected(1);
        refreshList();
    }

    public void changeChannelState(Integer channelId, boolean state) {
        for (Channel channel : channels) {
            if (channel.getId().equals(channelId)) {
                channel.setSelected(state ? 1 : 0);
                break;
            }
        }
        refreshList();
    }

    /**
     * Selects or deselects every channel whose id is in channelIds, e.g. all channels of a
     * package.
     */
    public void changePackageChannelsSelection(List<Integer> channelIds, boolean state) {
        for (Channel channel : channels) {
            if (channelIds.contains(channel.getId())) {
                channel.setSelected(state ? 1 : 0);
            }
        }
        refreshList();
    }

    /**
     * Shows how many channels are selected, e.g. "12 van 80 zenders geselecteerd".
     */
    public void updatedHeaderText() {
        headerText.setText(getSelectedChannels().size() + " van " + channels.size() + " zenders geselecteerd");
    }

    private void refreshList() {
        ((ChannelPrefChannelAdapter) getListAdapter()).notifyDataSetChanged();
        updatedHeaderText();
    }

    /**
     * Picks up a channel row. Not possible while the search narrows the list, since positions
     * then do not match the full order.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (getListAdapter() != adapter) {
            return false;
        }
        dragInProgress = true;
        dragFrom = position;
        dragView = view;
        onStartDrag(view);
        return true;
    }

    /**
     * While a row is picked up, the list gets no touches of its own: moves are reported to
     * onDrag and letting go drops the row at the position under the finger.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!dragInProgress) {
            return false;
        }
        ListView lv = getListView();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            onDrag(x, y, lv);
            break;
        case MotionEvent.ACTION_UP:
            int to = lv.pointToPosition(x, y);
            if (to != ListView.INVALID_POSITION && to != dragFrom) {
                adapter.onDrop(dragFrom, to);
                activity.onPreferenceChangeListener(true);
            }
            stopDrag();
            break;
        case MotionEvent.ACTION_CANCEL:
            stopDrag();
            break;
        default:
            break;
        }
        return true;
    }

    private void stopDrag() {
        dragInProgress = false;
        onStopDrag(dragView);
        dragView = null;
    }

    /**
     * Scrolls the list while the finger is in its top or bottom sixth, so rows out of sight can
     * be reached.
     */
    @Override
    public void onDrag(int x, int y, ListView listView) {
        int height = listView.getHeight();
        if (y < height / 6) {
            listView.smoothScrollBy(-DRAG_SCROLL_STEP, 0);
        } else if (y > height * 5 / 6) {
            listView.smoothScrollBy(DRAG_SCROLL_STEP, 0);
        }
    }

    @Override
    public void onStartDrag(View itemView) {
        itemView.setAlpha(0.5f);
    }

    @Override
    public void onStopDrag(View itemView) {
        itemView.setAlpha(1f);
    }
}
