/*
 * Holds the base data document as Jackson reads it. It contains a nested configuration object, two
 * top-level strings, a channel-preferences version, and lists of URL configurations, parental
 * guidances, split-program device names, packages, genres and channels. Each field is filled from
 * the JSON key named in its @JsonProperty constant. Each getter returns the stored reference
 * unchanged, and a key missing from the JSON leaves its field null. The last-modified value comes
 * from the PrirotorResponse superclass.
 */
package nl.prirotor.android.mapper;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.List;

import nl.prirotor.android.model.ChannelPreferencesVersion;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.Package;
import nl.prirotor.android.tv.model.ParentalGuidance;
import nl.prirotor.android.tv.model.URLConfiguration;

public class BaseDataResponse extends PrirotorResponse {

    private static final String CONFIGURATION = "Configuration";

    private static final String STREAMTOKENURL = "StreamTokenURL";

    /**
     * The same key also appears inside Configuration, and PrirotorConfiguration maps that copy
     * separately from this top-level one.
     */
    private static final String VERIMATRIXSERVER = "VeriMatrixServer";

    private static final String URLCONFIGURATIONS = "URLConfiguration";

    private static final String PARENTALGUIDANCES = "ParentalGuidances";

    /**
     * Key matching is case-sensitive and exact, so this spelling with "Programs" must stay even
     * though the field is named splitProgramDevices.
     */
    private static final String SPLITPROGRAMDEVICES = "SplitProgramsDevices";

    private static final String PACKAGES = "Packages";

    private static final String CHANNELPREFERENCESVERSION = "ChannelPreferencesVersion";

    private static final String GENRES = "Genres";

    private static final String CHANNELS = "Channels";

    @JsonProperty(CONFIGURATION)
    private PrirotorConfiguration configuration;

    /**
     * The capitalized field name does not affect mapping, because the annotation supplies the JSON
     * key.
     */
    @JsonProperty(STREAMTOKENURL)
    private String StreamTokenURL;

    @JsonProperty(VERIMATRIXSERVER)
    private String VeriMatrixServer;

    @JsonProperty(URLCONFIGURATIONS)
    private List<URLConfiguration> urlConfigurations;

    @JsonProperty(PARENTALGUIDANCES)
    private List<ParentalGuidance> parentalGuidances;

    @JsonProperty(SPLITPROGRAMDEVICES)
    private List<String> splitProgramDevices;

    /**
     * This is declared as a Collection rather than a List, so callers get no index access through
     * the getter.
     */
    @JsonProperty(PACKAGES)
    private Collection<Package> packages;

    @JsonProperty(CHANNELPREFERENCESVERSION)
    private ChannelPreferencesVersion channelPreferencesVersion;

    @JsonProperty(GENRES)
    private List<Genre> genres;

    @JsonProperty(CHANNELS)
    private List<Channel> channels;

    public PrirotorConfiguration getConfiguration() {
        return configuration;
    }

    public String getStreamTokenURL() {
        return StreamTokenURL;
    }

    public String getVeriMatrixServer() {
        return VeriMatrixServer;
    }

    public List<URLConfiguration> getUrlConfigurations() {
        return urlConfigurations;
    }

    public List<ParentalGuidance> getParentalGuidances() {
        return parentalGuidances;
    }

    public List<String> getSplitProgramDevices() {
        return splitProgramDevices;
    }

    public Collection<Package> getPackages() {
        return packages;
    }

    public ChannelPreferencesVersion getChannelPreferencesVersion() {
        return channelPreferencesVersion;
    }

    public List<Genre> getGenres() {
        return genres;
    }

    public List<Channel> getChannels() {
        return channels;
    }
}
