package nl.prirotor.android.tv.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.dao.impl.PackagesDAOImpl;
import nl.prirotor.android.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel package (subscription or extra), stored in table Packages. Its channels are linked
 * through PackageChannels rows; channelIds and selectedChannels are filled at runtime only.
 * Callers outside this package must name it nl.prirotor.android.tv.model.Package or import it,
 * since java.lang.Package is imported implicitly.
 */
@DatabaseTable(tableName = "Packages", daoClass = PackagesDAOImpl.class)
public class Package extends PrirotorEntity {

    private static final long serialVersionUID = -2259622592416599474L;

    private static final String LOOK_ID_FIELD_NAME = "lookID";

    /**
     * Primary key taken from the JSON "id". PackageChannels and ITVProductPack refer to it as
     * packageId.
     */
    @DatabaseField(id = true, index = true)
    private Integer id;

    @DatabaseField
    private String name;

    /**
     * "Zenderpakket" for subscriptions or "Premiumpakket" for extras.
     */
    @JsonProperty("category")
    @DatabaseField
    private String category;

    /**
     * Traxis product id; packages whose lookID the customer is entitled to get customerPackage 1.
     */
    @JsonProperty(LOOK_ID_FIELD_NAME)
    @DatabaseField(columnName = LOOK_ID_FIELD_NAME)
    private String lookId;

    /**
     * 1 for packages of the logged-in customer, 0 or null otherwise.
     */
    @DatabaseField
    private Integer customerPackage;

    /**
     * Display order, set by PackagesDAOImpl.saveOrUpdatePackages.
     */
    @DatabaseField
    private Integer listIndex;

    /**
     * Selection state in the channel preferences: 0 none, 1 all, 2 some channels selected.
     */
    @DatabaseField
    private int state;

    /**
     * Not stored. Ids of all channels in this package.
     */
    private List<Integer> channelIds;

    /**
     * Not stored. Ids of the channels of this package the user has selected.
     */
    private List<Integer> selectedChannels;

    public Package() {
    }

    public Package(JSONObject jsonObject) throws JSONException, ParseException {
        super(jsonObject);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLookId() {
        return lookId;
    }

    public void setCustomerPackage(Integer customerPackage) {
        this.customerPackage = customerPackage;
    }

    public Integer getListIndex() {
        return listIndex;
    }

    public void setListIndex(Integer listIndex) {
        this.listIndex = listIndex;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Never null once a list was set or a channel added; null on a package just read from the
     * database or JSON.
     */
    public List<Integer> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<Integer> channelIds) {
        this.channelIds = channelIds;
    }

    public void addChannel(Integer channelId) {
        if (channelIds == null) {
            channelIds = new ArrayList<Integer>();
        }
        if (!channelIds.contains(channelId)) {
            channelIds.add(channelId);
        }
    }

    public boolean isChannelMember(Integer channelId) {
        return channelIds != null && channelIds.contains(channelId);
    }

    /**
     * Adds each id once; a null list adds nothing.
     */
    public void addSelectedChannels(List<Integer> channelIds) {
        if (channelIds != null) {
            for (Integer channelId : channelIds) {
                addSelectedChannel(channelId);
            }
        }
    }

    public void addSelectedChannel(Integer channelId) {
        if (selectedChannels == null) {
            selectedChannels = new ArrayList<Integer>();
        }
        if (!selectedChannels.contains(channelId)) {
            selectedChannels.add(channelId);
        }
    }

    public void removeSelectedChannel(Integer channelId) {
        if (selectedChannels != null) {
            selectedChannels.remove(channelId);
        }
    }

    /**
     * Marks every channel of the package selected.
     */
    public void selectAll() {
        selectedChannels = channelIds == null ? new ArrayList<Integer>() : new ArrayList<Integer>(channelIds);
    }

    public void deSelectAll() {
        selectedChannels = new ArrayList<Integer>();
    }

    public int numberOfSelectedChannel() {
        return selectedChannels == null ? 0 : selectedChannels.size();
    }

    /**
     * Packages are equal when their ids are; PackageMatch relies on this through List.contains.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Package other = (Package) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
        // Only id is required; getInt throws JSONException without it.
        id = jsonObject.getInt("id");
        name = AppUtils.getJSONString(jsonObject, "name");
        category = AppUtils.getJSONString(jsonObject, "category");
        lookId = AppUtils.getJSONString(jsonObject, LOOK_ID_FIELD_NAME);
    }
}
