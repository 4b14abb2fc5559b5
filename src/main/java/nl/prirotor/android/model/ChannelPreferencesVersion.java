package nl.prirotor.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import nl.prirotor.android.dao.impl.ChannelPreferencesDAOImpl;

/**
 * Version of the server's channel line-up, from the base data "ChannelPreferencesVersion" object.
 * A higher major rebuilds the channel list, a higher minor updates the preferences. Stored in
 * table ChannelPreferencesVersion.
 */
@DatabaseTable(tableName = "ChannelPreferencesVersion", daoClass = ChannelPreferencesDAOImpl.class)
public class ChannelPreferencesVersion {

    private static final String MAJOR = "major";

    private static final String MINOR = "minor";

    @DatabaseField(generatedId = true)
    private Integer id;

    @JsonProperty(MAJOR)
    @DatabaseField(columnName = MAJOR)
    private Integer major;

    @JsonProperty(MINOR)
    @DatabaseField(columnName = MINOR)
    private Integer minor;

    public ChannelPreferencesVersion() {
    }
}
