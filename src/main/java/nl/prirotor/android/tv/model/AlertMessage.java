/*
 * Alert message model that the dialog helper reads and updates. Rows live in the AlertMessage
 * table through ORMLite, with id as the primary key and the other columns read and written through
 * their getters and setters. Instances come either from the database or from a JSON object via
 * parse. processed starts false after parsing, and the dialog helper sets it once a non-repeating
 * message has been acted on.
 */
package nl.prirotor.android.tv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.AlertMessageDAOImpl;
import nl.prirotor.android.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "AlertMessage", daoClass = AlertMessageDAOImpl.class)
public class AlertMessage extends PrirotorEntity {

    /**
     * Allowed values of the repeat text, matched by name ignoring case; the dialog helper checks
     * only for off.
     */
    public enum RepeatEnum {
        forced, optional, off
    }

    /**
     * Action names the dialog helper matches against the action text, ignoring case; each name
     * maps to one navigation target.
     */
    public enum ActionEnum {
        FAQ, OnDemand, TVGuide, AppStore, ChannelPreferences, URL
    }

    private static final long serialVersionUID = -5050976931900355559L;

    /**
     * Primary key, filled from the JSON id rather than generated.
     */
    @DatabaseField(id = true, index = true)
    private Integer id;

    @DatabaseField(useGetSet = true)
    private String title;

    @DatabaseField(useGetSet = true)
    private String body;
    @DatabaseField(useGetSet = true)
    private String repeat;
    @DatabaseField(useGetSet = true)
    private String action;
    @DatabaseField(useGetSet = true)
    private String actionLabel;
    @DatabaseField(useGetSet = true)
    private String cancellableLabel;
    /**
     * useGetSet makes ORMLite read through getProcessed and getCancellable, so a null in either
     * flag is stored as false.
     */
    @DatabaseField(useGetSet = true)
    private Boolean processed;
    @DatabaseField(useGetSet = true)
    private Boolean cancellable;
    @DatabaseField(useGetSet = true)
    private String url;

    public AlertMessage() {
        super();
    }

    /**
     * Create Alert Message by a JSONObject using {@link #parse(org.json.JSONObject)}
     *
     * @param jsonObject the JSONObject as source to create this Entity
     * @throws org.json.JSONException
     * @throws java.text.ParseException
     * @see nl.prirotor.android.tv.model.PrirotorEntity#PrirotorEntity(org.json.JSONObject)
     */

    public AlertMessage(JSONObject jsonObject) throws JSONException, ParseException {
        super(jsonObject);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public void setActionLabel(String actionLabel) {
        this.actionLabel = actionLabel;
    }

    public String getCancellableLabel() {
        return cancellableLabel;
    }

    public void setCancellableLabel(String cancellableLabel) {
        this.cancellableLabel = cancellableLabel;
    }

    public Boolean getProcessed() {
        // A null flag is reported as false, so callers never receive null.
        if (processed == null) {
            return false;
        } else {
            return processed;
        }
    }

    public void setProcessed(Boolean processed) {
        this.processed = processed;
    }

    public Boolean getCancellable() {
        // Same null-to-false rule; showMessage relies on it when choosing the dialog shape.
        if (cancellable == null) {
            return false;
        } else {
            return cancellable;
        }
    }

    public void setCancellable(Boolean cancellable) {
        this.cancellable = cancellable;
    }

    @Override
    protected void parse(JSONObject json) throws JSONException, ParseException {

        // getInt here and getBoolean below throw JSONException when the key is missing or not
        // convertible, which aborts the whole parse; the string fields go through
        // AppUtils.getJSONString instead.
        setId(json.getInt("id"));
        setTitle(AppUtils.getJSONString(json, "title"));
        setBody(AppUtils.getJSONString(json, "body"));
        setRepeat(AppUtils.getJSONString(json, "repeat"));
        setAction(AppUtils.getJSONString(json, "action"));
        setActionLabel(AppUtils.getJSONString(json, "actionLabel"));
        setCancellableLabel(AppUtils.getJSONString(json, "cancellableLabel"));
        // A freshly parsed message always starts unprocessed, whatever the JSON contains.
        setProcessed(false);
        setCancellable(json.getBoolean("cancellable"));
        setUrl(AppUtils.getJSONString(json, "url"));
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
