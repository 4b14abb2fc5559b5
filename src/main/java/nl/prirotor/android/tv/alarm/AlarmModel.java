/*
 * Keeps one alarm's fields as plain values and turns them into a JSONObject and back; toJSON
 * writes each field under the key constants and the JSON constructor reads the same keys, so a key
 * renamed in one place breaks reading of alarms already stored.
 */
package nl.prirotor.android.tv.alarm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One program alarm as kept by AlarmPreferencesHelper: the program it is for and the local date
 * and time it goes off. month is 0-based as in Calendar. The id is the PendingIntent request code.
 */
public class AlarmModel {

    private static final String ID = "id";
    private static final String PROGRAM_ID = "programId";
    private static final String PROGRAM_NAME = "programName";
    private static final String TIME_HOUR = "timeHour";
    private static final String TIME_MINUTE = "timeMinute";
    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";

    private int id;
    private String programId;
    private String programName;
    private int timeHour;
    private int timeMinute;
    private int year;
    private int month;
    private int day;

    /**
     * Leaves the numbers at 0 and the strings null until the setters fill them in.
     */
    public AlarmModel() {
    }

    /**
     * Reads an alarm written by toJSON. Every key must be present except the program name.
     */
    public AlarmModel(JSONObject json) throws JSONException {
        // getInt throws JSONException when the key is missing or its value is not a number, so a
        // stored alarm lacking any required key cannot be read at all.
        id = json.getInt(ID);
        programId = json.getString(PROGRAM_ID);
        // A null name is left out by toJSON, since JSONObject.put with a null value removes the
        // key; the null fallback here restores it as null.
        programName = json.optString(PROGRAM_NAME, null);
        timeHour = json.getInt(TIME_HOUR);
        timeMinute = json.getInt(TIME_MINUTE);
        year = json.getInt(YEAR);
        month = json.getInt(MONTH);
        day = json.getInt(DAY);
    }

    public JSONObject toJSON() throws JSONException {
        // A new object on each call, so changing the result does not touch earlier results.
        JSONObject json = new JSONObject();
        json.put(ID, id);
        json.put(PROGRAM_ID, programId);
        json.put(PROGRAM_NAME, programName);
        json.put(TIME_HOUR, timeHour);
        json.put(TIME_MINUTE, timeMinute);
        json.put(YEAR, year);
        // Written as kept, so a March alarm stores 2.
        json.put(MONTH, month);
        json.put(DAY, day);
        return json;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public int getTimeHour() {
        return timeHour;
    }

    public void setTimeHour(int timeHour) {
        this.timeHour = timeHour;
    }

    public int getTimeMinute() {
        return timeMinute;
    }

    public void setTimeMinute(int timeMinute) {
        this.timeMinute = timeMinute;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
