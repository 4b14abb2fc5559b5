package nl.prirotor.android.tv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.PackageChannelsDAOImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Join row linking a Package to a channel, stored in table PackageChannels. Channel.parse also
 * writes these rows with raw inserts into the channelId and packageId columns.
 */
@DatabaseTable(tableName = "PackageChannels", daoClass = PackageChannelsDAOImpl.class)
public class PackageChannel extends PrirotorEntity {

    private static final long serialVersionUID = 3598241779362540385L;

    public static final String PACKAGE_ID_FIELD_NAME = "packageId";

    public static final String CHANNEL_ID_FIELD_NAME = "channelId";

    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * Only the package id is stored; foreignAutoRefresh loads the full package, whose name
     * getPackagesForChannel hands on.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = PACKAGE_ID_FIELD_NAME, index = true)
    private Package pack;

    /**
     * A plain id rather than a foreign Channel, matching the raw inserts of Channel.parse.
     */
    @DatabaseField(columnName = CHANNEL_ID_FIELD_NAME)
    private Integer channelId;

    public PackageChannel() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Package getPackage() {
        return pack;
    }

    public void setPackage(Package pack) {
        this.pack = pack;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
        // intentionally blank - rows are built by the DAOs, never from JSON
    }
}
