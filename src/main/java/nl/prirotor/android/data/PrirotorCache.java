/*
 * Declares the contract for an in-memory store. Getters and has-checks read channels, selected
 * channels, genres, current programs and favorite or alarm series, while put, set, refresh and
 * clear methods replace or empty those groups. URL configurations are stored and looked up by a
 * key of three strings. preFetchData and clearCache are the two members that take no argument and
 * name no single group.
 */
package nl.prirotor.android.data;

import android.util.SparseArray;

import java.util.List;
import java.util.Map;

import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.Series;
import nl.prirotor.android.tv.model.URLConfiguration;

/**
 * In-memory channel, genre, program, series and URL configuration data, shared through
 * PrirotorCacheFactory.getInstance.
 */
public interface PrirotorCache {

    public void preFetchData();

    public List<Channel> getChannels();

    public int getNumberOfChannels();

    public List<Channel> getSelectedChannels();

    public List<Channel> getHomeLiveChannels();

    public List<Integer> getSelectedChannelIds();

    public Channel getSelectedChannel(Integer channelId);

    /**
     * Takes a primitive int, whereas getSelectedChannel takes a boxed Integer, so a null Integer
     * passed here fails with a NullPointerException at unboxing before the call is made.
     */
    public Channel getChannel(int channelId);

    public Genre getGenre(int genreId);

    public List<Genre> getGenres();

    public Channel getChannelByTraxisId(String traxisId);

    public List<Program> getCurrentPrograms(Integer channelId);

    public boolean hasChannels();

    public boolean hasSelectedChannels();

    public boolean hasSelectedChannel(Integer channelId);

    public boolean hasGenres();

    public Map<String, Channel> getTopLiveChannels();

    public List<Channel> getLiveTvChannels();

    public boolean hasFavoriteAndAlarmSeries();

    // store local caching related

    public void putSelectedChannel(Channel channel);

    public void putSelectedChannels(List<Channel> channels);

    public void putChannel(Channel channel);

    public void putChannels(List<Channel> channels);

    public void putGenre(Genre genre);

    /**
     * Accepts a whole int-keyed SparseArray of program lists at once, while putCurrentPrograms
     * supplies the list for one channel id.
     */
    public void refreshCurrentPrograms(SparseArray<List<Program>> currentPrograms);

    public void putCurrentPrograms(Integer channelId, List<Program> programList);

    public void clearFavAndAlarms();

    public void clearGenres();

    public void putFavAndAlarmSeries(Series series);

    public void setFavAndAlarmSeries(List<Series> favAndAlarmSeries);

    public Series getFavAndAlarmSeries(String seriesId);

    public void clearCache();

    public void storeURLConfiguration(String operationProgramdetails, String elementImage, String operationTypeImage, URLConfiguration urlConfiguration);

    /**
     * Takes the same three strings, in the same order, as storeURLConfiguration.
     */
    public URLConfiguration getURLConfiguration(String operationProgramdetails, String elementImage, String operationTypeImage);

    public void removeFavAndAlarm(String seriesId);

    public void putFavAndAlarm(Series series);

    public void clearChannels();

    public void clearSelectedChannels();

}
