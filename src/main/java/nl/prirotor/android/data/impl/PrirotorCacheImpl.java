/*
 * Keeps channels, genres, favourite-and-alarm series, per-channel current programs and URL
 * configurations in memory for the data layer. putChannel files each channel into several indexes
 * at once: by numeric id, by look ID, and into the live, home-live, top-live and selected views
 * according to its flags, so each getter reads whichever index fits. Most maps are WeakHashMaps,
 * so the garbage collector may drop an entry once its key has no other strong reference, and a
 * later get can miss it. clearCache empties every index and swaps in a fresh
 * URLConfigurationStore.
 */
package nl.prirotor.android.data.impl;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import nl.prirotor.android.data.URLConfigurationStore;
import nl.prirotor.android.data.PrirotorCache;
import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.data.PrirotorDataManager;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.Series;
import nl.prirotor.android.tv.model.URLConfiguration;
import nl.prirotor.android.tv.model.PrirotorEntity;

/**
 * <p>
 * Cache for cached data
 * </p>
 * 
 */
@SuppressLint("UseSparseArrays")
public class PrirotorCacheImpl implements PrirotorCache {
    private final Map<Integer, Channel> channels = new WeakHashMap<Integer, Channel>();
    private final Map<String, Channel> channelsByTraxisId = new WeakHashMap<String, Channel>();
    private final Map<Integer, Channel> liveTvChannels = new WeakHashMap<Integer, Channel>();
    private final Map<Integer, Channel> homeLiveChannels = new WeakHashMap<Integer, Channel>();
    /**
     * Keyed by look ID rather than numeric id, and handed out as is by getTopLiveChannels.
     */
    private final Map<String, Channel> topLiveChannels = new WeakHashMap<String, Channel>();
    /**
     * Not final, because refreshCurrentPrograms may replace it with the caller's array.
     */
    private SparseArray<List<Program>> channelProgramsMap = new SparseArray<List<Program>>();
    private final Map<Integer, Channel> selectedChannels = new WeakHashMap<Integer, Channel>();
    private final Map<Integer, Genre> genres = new WeakHashMap<Integer, Genre>();
    private final Map<String, Series> favAndAlarmSeries = new WeakHashMap<String, Series>();
    /**
     * Set only by putChannels, so calling putChannel alone leaves this count unchanged.
     */
    private int totalUserChannels = 0;
    private URLConfigurationStore urlConfigurationStore = new URLConfigurationStore();

    @Override
    public boolean hasSelectedChannel(Integer channelId) {
        return selectedChannels.containsKey(channelId);
    }

    @Override
    public void clearChannels() {
        channels.clear();
        channelsByTraxisId.clear();
    }

    @Override
    public void clearCache() {
        channels.clear();
        channelsByTraxisId.clear();
        liveTvChannels.clear();
        homeLiveChannels.clear();
        topLiveChannels.clear();
        channelProgramsMap.clear();
        selectedChannels.clear();
        genres.clear();
        favAndAlarmSeries.clear();
        urlConfigurationStore = new URLConfigurationStore();
    }

    /**
     * A channel enters an index only when that index's key is non-null. Example: id 5, look ID
     * "a", live, not allowed to watch and not selected lands in channels, channelsByTraxisId,
     * liveTvChannels and topLiveChannels, but not in homeLiveChannels or selectedChannels. A null
     * channel is ignored.
     */
    @Override
    public void putChannel(Channel channel) {
        if (channel != null) {
            if (channel.getId() != null) {
                channels.put(channel.getId(), channel);
            }
            if (channel.getId() != null && channel.getLookID() != null) {
                channelsByTraxisId.put(channel.getLookID(), channel);
            }

            if (channel.getId() != null && channel.getLookID() != null && channel.isLive()) {
                liveTvChannels.put(channel.getId(), channel);
                // homeLiveChannels is thus a subset of liveTvChannels: live channels the user may
                // also watch.
                if (channel.isAllowedToWatch()) {
                    homeLiveChannels.put(channel.getId(), channel);
                }
                topLiveChannels.put(channel.getLookID(), channel);
            }
            if (channel.getId() != null && channel.isSelected()) {
                selectedChannels.put(channel.getId(), channel);
            }
        }
    }

    /**
     * Adds each channel through putChannel without clearing earlier entries, then sets the count
     * to the list size minus the channels whose id is null. With four channels, one lacking an id,
     * getNumberOfChannels returns 3. A null list changes nothing.
     */
    @Override
    public void putChannels(List<Channel> list) {
        if (list != null) {
            int nullCounter = 0;
            for (Channel channel : list) {
                this.putChannel(channel);
                if(channel.getId() == null){
                    nullCounter++;
                }
            }
            this.totalUserChannels  = list.size() - nullCounter;
        }
    }

    @Override
    public int getNumberOfChannels() {
        return this.totalUserChannels;
    }

    @Override
    public boolean hasChannels() {
        return channels.size() > 0 || channelsByTraxisId.size() > 0;
    }

    /**
     * Builds a fresh list from the id index, or from the look-ID index only when the id index is
     * empty. The HashSet drops duplicates as Channel's equals defines them, and the order of the
     * result is not fixed.
     */
    @Override
    public List<Channel> getChannels() {
        Set<Channel> set = new HashSet<Channel>();
        if (channels.size() > 0) {
            set.addAll(channels.values());
        } else {
            set.addAll(channelsByTraxisId.values());
        }
        return new ArrayList<Channel>(set);
    }

    @Override
    public Channel getChannel(int id) {
        return channels.get(id);
    }

    /**
     * Unlike putChannel, this stores the channel even when its id is null, and without checking
     * isSelected.
     */
    @Override
    public void putSelectedChannel(Channel channel) {
        if (channel != null) {
            selectedChannels.put(channel.getId(), channel);
        }
    }

    @Override
    public void putSelectedChannels(List<Channel> channels) {
        if (channels != null) {
            for (Channel channel : channels) {
                selectedChannels.put(channel.getId(), channel);
            }
        }
    }

    @Override
    public void clearGenres() {
        genres.clear();
    }

    @Override
    public void putGenre(Genre genre) {
        if (genre != null) {
            genres.put(genre.getId(), genre);
        }
    }

    @Override
    public void clearFavAndAlarms() {
        favAndAlarmSeries.clear();
    }

    @Override
    public void putFavAndAlarm(Series favAndAlarm) {
        if (favAndAlarm != null) {
            favAndAlarmSeries.put(favAndAlarm.getSeriesKey(), favAndAlarm);
        }
    }
    
    /**
     * True when at least one channel is selected; none gives false.
     */
    @Override
    public boolean hasSelectedChannels() {
    	return selectedChannels.size()>0?true:false;
    }

    @Override
    public List<Integer> getSelectedChannelIds() {
        return new ArrayList<Integer>(selectedChannels.keySet());
    }

    @Override
    public boolean hasGenres() {
        return genres.size() > 0;
    }

    @Override
    public List<Genre> getGenres() {
        return new ArrayList<Genre>(genres.values());
    }

    @Override
    public List<Channel> getSelectedChannels() {
        return new ArrayList<Channel>(selectedChannels.values());
    }

    @Override
    public void clearSelectedChannels() {
        selectedChannels.clear();
    }

    @Override
    public Channel getSelectedChannel(Integer id) {
        return selectedChannels.get(id);
    }

    @Override
    public Genre getGenre(int id) {
        return genres.get(id);
    }

    @Override
    public void removeFavAndAlarm(String key) {
        favAndAlarmSeries.remove(key);
    }

    @Override
    public void putFavAndAlarmSeries(Series fav) {
        if (fav != null) {
            favAndAlarmSeries.put(fav.getSeriesKey(), fav);
        }
    }

    @Override
    public Series getFavAndAlarmSeries(String key) {
        return favAndAlarmSeries.get(key);
    }

    @Override
    public boolean hasFavoriteAndAlarmSeries() {
        return favAndAlarmSeries.size() > 0;
    }

    /**
     * Merges into the stored series rather than replacing them; a series whose key is already
     * present overwrites the old entry.
     */
    @Override
    public void setFavAndAlarmSeries(List<Series> results) {
        for (Series series : results) {
            favAndAlarmSeries.put(series.getSeriesKey(), series);
        }
    }
    /**
     * Asks the data manager for the current programs on the selected channels. When the listener
     * fires, it appends each program to its channel's list in the cache returned by
     * PrirotorCacheFactory.
     */
    @Override
    public void preFetchData()
    {
    	PrirotorDataManager dataManager = PrirotorDataManagerFactory.getInstance();
    	dataManager.getCurrentRunningProgramsHome(dataManager.getSelectedChannelIds(),new DataLoadListener() {
		   
		   // Leaves the cache unchanged when loading fails.
		   @Override
		   public void onError(Exception ex) {
			  
		   }
		   
		   @Override
		   public void onDataLoad(List<? extends PrirotorEntity> entities) {
			     if(entities!=null&&entities.size()>0)
			     {
			    	   List<Program> currentPrograms=(List<Program>)entities;
			    	   for(Program program:currentPrograms)
			    	   {
			    		   // Groups programs by channel id: two programs for channel 7 end up in
			    		   // one list of two, because the second get finds the list stored after
			    		   // the first. For an id of zero or less, the get returns null and the
			    		   // put is ignored, so those programs are not kept.
			    		   Integer channelId=program.getChannel().getId();
			    		   List<Program> chProgram=PrirotorCacheFactory.getInstance().getCurrentPrograms(channelId);
			    		   if(chProgram==null)
			    		   {
			    			   chProgram=new ArrayList<Program>();
			    		   }
			    		   chProgram.add(program);
			    		   PrirotorCacheFactory.getInstance().putCurrentPrograms(channelId, chProgram);
			    	   }
			     }
		   }
	   });
    }

    @Override
    public void storeURLConfiguration(String operation, String element, String type, URLConfiguration urlConfig) {
        this.urlConfigurationStore.put(operation, element, type, urlConfig);
    }

    @Override
    public URLConfiguration getURLConfiguration(String operation, String element, String type) {
        return this.urlConfigurationStore.get(operation, element, type);
    }

    @Override
    public Channel getChannelByTraxisId(String traxisId) {
        return channelsByTraxisId.get(traxisId);
    }

    @Override
    public List<Channel> getLiveTvChannels(){
        return new ArrayList<>(liveTvChannels.values());
    }

    @Override
    public List<Channel> getHomeLiveChannels() {
    return new ArrayList<>(homeLiveChannels.values());
    }

    /**
     * Returns the backing map itself, not a copy, so the caller sees later cache changes and any
     * edits it makes change the cache.
     */
    @Override
    public Map<String, Channel> getTopLiveChannels() {
        return topLiveChannels;
    }

    /**
     * A non-null argument becomes the store itself, with no copy; null empties the current store
     * instead.
     */
    @Override
    public void refreshCurrentPrograms(SparseArray<List<Program>> channelProgramsMap) {
        if(channelProgramsMap != null) {
            this.channelProgramsMap = channelProgramsMap;
        } else {
            this.channelProgramsMap.clear();
        }
    }

    /**
     * Stores only under positive ids; null, zero or negative ids are ignored.
     */
    @Override
    public void putCurrentPrograms(Integer id, List<Program> programs) {
        if(id != null && id>0){
            channelProgramsMap.put(id, programs);
        }
    }

    /**
     * Returns null for a null or non-positive id, and for a channel with no stored list.
     */
    @Override
    public List<Program> getCurrentPrograms(Integer id) {
        return id!=null && id > 0 ? channelProgramsMap.get(id) : null;
    }
}
