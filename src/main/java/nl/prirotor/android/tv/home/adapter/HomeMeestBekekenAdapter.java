/*
 * Builds the home-screen row of top live channels, fetched asynchronously from the Traxis API and
 * shown as video thumbnails. The constructor and notifyDataSetChanged(boolean) both start the same
 * background task; its result goes to updateLiveTVAdapterItems, and a null result goes to
 * updateTopLiveChannelWithDummy. Both paths write the shared liveChannels list and the isDummy
 * flag, which getView and isEnabled then read. Placeholder channels tell getView which row to
 * draw: id -2 means the fetch failed, and any other non-real id (the -1 dummy) means there are no
 * top channels.
 */
package nl.prirotor.android.tv.home.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.asynctask.PrirotorTraxisAsyncTask;
import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApi;
import nl.prirotor.android.tv.view.VideoThumb;
import nl.prirotor.android.utils.AppUtils;

public class HomeMeestBekekenAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context mContext;

    /**
     * Starts empty so getCount returns 0 until the first fetch completes; later it is replaced by
     * the list the API returned, not copied into.
     */
    private List<Channel> liveChannels = new ArrayList<Channel>();

    /**
     * True while position 0 holds a placeholder channel rather than a real one; isEnabled reads it
     * to make that row unclickable.
     */
    private boolean isDummy;
    
    /**
     * isTvTip is accepted but not read; the fetch starts right away, so the list fills in later on
     * the UI thread.
     */
    public HomeMeestBekekenAdapter(Context context,boolean isTvTip) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        
        
        PrirotorTraxisAsyncTask asyncTask = new PrirotorTraxisAsyncTask() {
			
			@Override
			public List<? extends PrirotorEntity> doApiCall(TraxisLoginApi apiService) {
				List<Channel> topChannels = null;
				try{
					topChannels = apiService.getTopChannels();
				}catch(Exception e){
					Log.e(getClass().getSimpleName(), "error getTopChannels " + e.getMessage());
				}
				return topChannels;
			}
			
			// Runs on the UI thread, so the list and the adapter can be touched here; the raw List
			// cast narrows the entity list to channels.
			protected void onPostExecute(java.util.List<? extends nl.prirotor.android.tv.model.PrirotorEntity> result) {
				super.onPostExecute(result);
				if(result!=null){
					updateLiveTVAdapterItems((List)result);
				}else{
					updateTopLiveChannelWithDummy();
				}
			};
		};
		asyncTask.execute();
    }

    @Override
    public int getCount() {
        return liveChannels.size();
    }

    @Override
    public Channel getItem(int position) {
        return liveChannels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        VideoThumb thumb = null;

        Channel channel = getItem(position);

        // Real channels have ids of 0 or more; the -1 and -2 placeholders fall through to the
        // message rows below.
        if (channel != null && channel.getId() != null && channel.getId() > -1) {

            if (row == null) {
                thumb = new VideoThumb(mContext);
                row = thumb;
            } else if (row != null && row instanceof VideoThumb) {
                thumb = (VideoThumb) row;
            } else {
                thumb = new VideoThumb(mContext);
                row = thumb;
                convertView.setTag(thumb);
            }
            // Looks up the running program from the program cache for this channel and attaches it
            // to the channel before the thumb is bound, so the thumb gets an up-to-date current
            // program each time the row is drawn.
            List<Program> currentPrograms = PrirotorCacheFactory.getInstance().getCurrentPrograms(channel.getId());

            if (currentPrograms != null && currentPrograms.size() > 0) {
                Program currentPlaying = AppUtils.getCurrentRunningProgram(currentPrograms);
                if (currentPlaying != null) {
                    channel.setCurrentProgram(currentPlaying);
                }
            }
            thumb.setChannel(channel);
        } else if (channel != null && channel.getId() != null && channel.getId() == -2) {
            row = inflater.inflate(R.layout.home_top_live_tv_error_row, null);
            TextView message = (TextView) row.findViewById(R.id.home_top_live_tv_colum_message);
            message.setText(mContext.getResources().getString(R.string.lbl_problem_retrieving_top_live_channels));
            message.setVisibility(View.VISIBLE);
            message.setClickable(false);
            row.setClickable(false);
            row.setEnabled(false);
        } else if (channel != null) {
            row = inflater.inflate(R.layout.home_top_live_tv_error_row, null);
            TextView message = (TextView) row.findViewById(R.id.home_top_live_tv_colum_message);
            message.setText(mContext.getResources().getString(R.string.lbl_no_top_live_channels));
            message.setVisibility(View.VISIBLE);
            message.setClickable(false);
            row.setClickable(false);
            row.setEnabled(false);
        }
        return row;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false tells the list to ask isEnabled per position, which lets the placeholder
        // row be disabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Placeholders are always inserted at index 0, so only that position needs checking.
        if (position == 0 && isDummy()) {
            return false;
        }
        return true;
    }

    /**
     * Replaces the list with the fetched one, shares it through AppUtils, and clears the dummy
     * flag; an empty result then gets the -1 placeholder, so getCount is 1 and the "no top
     * channels" row shows.
     */
    public void updateLiveTVAdapterItems(List<Channel> ret) {
        liveChannels.clear();
        liveChannels = ret;
        AppUtils.setMeestBekeknList(liveChannels);
        setDummy(false);
        if (liveChannels.size() == 0) {
            updateLiveChannelWithDummy();
        }
        super.notifyDataSetChanged();
    }

    /**
     * With newChannels true, a fresh fetch is started and its result arrives later; the empty
     * check below runs at once on the current list, so an empty list shows the placeholder until
     * that result replaces it.
     */
    public void notifyDataSetChanged(boolean newChannels) {
        if (newChannels) {
        	 PrirotorTraxisAsyncTask asyncTask = new PrirotorTraxisAsyncTask() {
     			
     			@Override
     			public List<? extends PrirotorEntity> doApiCall(TraxisLoginApi apiService) {
     				List<Channel> topChannels = null;
     				try{
     					topChannels = apiService.getTopChannels();
     				}catch(Exception e){
     					Log.e(getClass().getSimpleName(), "error getTopChannels " + e.getMessage());
     				}
     				return topChannels;
     			}
     			protected void onPostExecute(java.util.List<? extends nl.prirotor.android.tv.model.PrirotorEntity> result) {
     				super.onPostExecute(result);
     				if(result!=null){
     					updateLiveTVAdapterItems((List)result);
     				}else{
     					updateTopLiveChannelWithDummy();
     				}
     			};
     		};
     		asyncTask.execute();
        }
        if (liveChannels.size() == 0) {
            updateLiveChannelWithDummy();
        }
        // Posts the refresh through an AsyncTask so it reaches the list from onPostExecute on the
        // UI thread, after this call returns.
        new NotifyDatasetChangedTask().execute();
    }

    private void updateLiveChannelWithDummy() {
        setDummy(true);
        Channel dummyChannels = new Channel();
        dummyChannels.setId(-1);
        liveChannels.add(0, dummyChannels);
    }

    /**
     * Clears any earlier channels, so after a failed fetch the row always holds exactly the one -2
     * placeholder.
     */
    public void updateTopLiveChannelWithDummy() {
        setDummy(true);
        liveChannels.clear();
        Channel dummyChannels = new Channel();
        dummyChannels.setId(-2);
        liveChannels.add(0, dummyChannels);
        super.notifyDataSetChanged();
    }

    public boolean isDummy() {
        return isDummy;
    }

    public void setDummy(boolean isDummy) {
        this.isDummy = isDummy;
    }

    /**
     * Its background step does nothing; the only work is onPostExecute, which calls the inherited
     * no-argument notifyDataSetChanged, not the boolean overload, so it does not start another
     * fetch.
     */
    class NotifyDatasetChangedTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            notifyDataSetChanged();
        }
    }
}
