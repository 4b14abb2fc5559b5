package nl.prirotor.android.tv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import nl.prirotor.android.dao.impl.ApiCallRecordDAOImpl;

/**
 * Remembers on which day an API URL was last called, so the same call is not repeated that day.
 * Stored in table ApiCallRecord.
 */
@DatabaseTable(tableName = "ApiCallRecord", daoClass = ApiCallRecordDAOImpl.class)
public class ApiCallRecord {

    /**
     * Generated on insert; createOrUpdate sets it on the object, so later updates hit the same row.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * The request URL, or operation name plus query string, as built by PrirotorAPIImpl.
     */
    @DatabaseField
    private String url;

    /**
     * Day of the last call as "yyyy-MM-dd".
     */
    @DatabaseField
    private String date;

    public ApiCallRecord() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
