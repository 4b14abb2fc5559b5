package nl.prirotor.android.tv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import nl.prirotor.android.dao.impl.UpdateLogDAOImpl;

/**
 * The last "last-modified" value the server sent for one API operation. Stored in table
 * UpdateLog, keyed by the operation name.
 */
@DatabaseTable(tableName = "UpdateLog", daoClass = UpdateLogDAOImpl.class)
public class UpdateLog {

    /**
     * Operation name, e.g. "base_data", used as the String primary key.
     */
    @DatabaseField(id = true, index = true)
    private String entity;

    /**
     * The server's "last-modified" text, kept unparsed.
     */
    @DatabaseField
    private String updateDateTime;

    public UpdateLog() {
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }
}
