/*
 * A TV program that ORMLite stores in the Program table and that parse fills from a JSON object.
 * Each of the three times is kept as a Double from DateUtils, which is the stored column, and as a
 * Date that its setter derives; the getters hand out copies of those Dates. Channel and genre are
 * stub objects that carry only an id, so the row holds just their foreign keys. The in-home,
 * out-of-home and in-country flags are each kept both as an int column and as the raw JSON string.
 * Equality and hashing use the id and the title.
 */
package nl.prirotor.android.tv.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.util.Date;

import nl.prirotor.android.dao.impl.ProgramDAOImpl;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "Program", daoClass = ProgramDAOImpl.class)
public class Program extends PrirotorEntity {

	private static final String OUT_OF_HOME = "outOfHome";

	private static final String END_DATE_TIME_STRING = "endDateTime";

	private static final String START_DATE_TIME_STRING = "startDateTime";

	private static final String START_DATE_STRING = "startDate";

	public static final String PROGRAM_ID_FIELD_NAME = "programId";

	public static final String PROGRAM_DETAIL_ID = "programDetail_id";

	public static final String STARTDATE_FIELD_NAME = "startDate";

	public static final String SERIES_ID_FIELD_NAME = "seriesId";

	private static final String IN_HOME = "inHome";

	private static final String IN_COUNTRY = "inCountry";

	/**
	 * The public OOH_ names reuse the JSON keys; parse reads the OOH_OUT_OF_COUNTRY key into the
	 * inCountry fields.
	 */
	public static final String OOH_AT_HOME = IN_HOME;

	public static final String OOH_OUT_OF_HOME = OUT_OF_HOME;

	public static final String OOH_OUT_OF_COUNTRY = "outOfCountry";

	private static final long serialVersionUID = 228777313292328806L;

	/**
	 * Primary key, stored in the programId column and taken from the JSON "id" value.
	 */
	@DatabaseField(columnName = PROGRAM_ID_FIELD_NAME, id = true, index = true)
	private String id;

	@DatabaseField(useGetSet = true)
	private String title;

	@DatabaseField(useGetSet = true)
	private String description;

	@JsonProperty(START_DATE_STRING)
	private String startDateString;

	/**
	 * useGetSet makes ORMLite go through setStartDate when it loads a row, so startDateObj is
	 * rebuilt from the stored value as well.
	 */
	@JsonIgnore
	@DatabaseField(useGetSet = true)
	private Double startDate;

	/**
	 * Not a column; it is always derived from startDate by the setter, and the same holds for the
	 * other two Date fields.
	 */
	private Date startDateObj;

	@JsonProperty(START_DATE_TIME_STRING)
	private String startDateTimeString;

	@JsonIgnore
	@DatabaseField(useGetSet = true)
	private Double startDateTime;

	private Date startDateTimeObj;

	@JsonProperty(END_DATE_TIME_STRING)
	private String endDateTimeString;

	@JsonIgnore
	@DatabaseField(useGetSet = true)
	private Double endDateTime;

	private Date endDateTimeObj;

	/**
	 * No auto refresh, so a loaded Channel carries only its id, just like the stub that parse
	 * builds.
	 */
	@DatabaseField(foreignAutoRefresh = false, useGetSet = false, foreign = true, columnName = "channelId", canBeNull = false)
	@ForeignCollectionField(eager = true)
	private Channel channel;

	/**
	 * Becomes 1 only when inHomeValue is exactly "1", otherwise 0, and stays 0 when the JSON has
	 * no inHome key.
	 */
	@DatabaseField(columnName = IN_HOME)
	private int inHome;

	/**
	 * The raw JSON string that isInHome reads; the int column is kept beside it.
	 */
	private String inHomeValue;

	@DatabaseField(columnName = OUT_OF_HOME)
	private int outOfHome;

	private String outOfHomeValue;

	@DatabaseField(columnName = IN_COUNTRY)
	private int inCountry;

	/**
	 * Not persisted and never set by parse.
	 */
	private boolean loadNextPrograms;

	private String inCountryValue;

	/**
	 * A stub holding only the JSON genre id, which is stored in the genreId column.
	 */
	@DatabaseField(canBeNull = false, foreign = true, columnName = "genreId")
	private Genre genre;

	/**
	 * Nullable; parse sets it only when the JSON carries series_key.
	 */
	@DatabaseField(columnName = SERIES_ID_FIELD_NAME, foreign = true, canBeNull = true)
	private Series series;

	/**
	 * The alarm, interval and favorite columns never come from JSON; only the setters change them.
	 */
	@DatabaseField(canBeNull = true)
	private boolean alarm;

	@DatabaseField(canBeNull = true)
	private int alarmTimeInnterval;

	@DatabaseField(canBeNull = true)
	private boolean favorite;

	@DatabaseField(canBeNull = true, foreign = true)
	private ProgramDetail programDetail;

	/**
	 * Not persisted; parse leaves it alone, so the initializer that runs after the base
	 * constructor does no harm.
	 */
	private boolean dummyProgram = false;

	public String getId() {
		return id;
	}

	public Program() {
		super();
	}

	public Program(JSONObject jsonObject) throws JSONException, ParseException {
		super(jsonObject);
	}

	@Override
	protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
		id = jsonObject.getString("id");
		title = jsonObject.getString("title");

		description = AppUtils.getJSONString(jsonObject, "description");

		// Each date has its own try, so one bad value only logs. For example, with no endDateTime
		// key getString throws and endDateTime and its Date stay null, while both start values are
		// still set.
		try {
			setStartDate(DateUtils.getAppleTimeForJsonDate(jsonObject.getString(START_DATE_STRING)));
		} catch (Exception e) {
			Log.e("ProgramToLoad", "Unable to set startDate for " + id);
		}
		try {
			setStartDateTime(DateUtils.getAppleTimeForJsonDateTime(jsonObject.getString(START_DATE_TIME_STRING)));
		} catch (Exception e) {
			Log.e("ProgramToLoad", "Unable to set startDateTime for " + id);
		}
		try {
			setEndDateTime(DateUtils.getAppleTimeForJsonDateTime(jsonObject.getString(END_DATE_TIME_STRING)));
		} catch (Exception e) {
			Log.e("ProgramToLoad", "Unable to set endDateTime for " + id);
		}

		channel = new Channel();
		// A new Channel holding only its id, so the stored row gets just the channelId foreign
		// key.
		channel.setId(jsonObject.getInt("channel"));

		if (jsonObject.has("genre")) {
			genre = new Genre();
			genre.setId(jsonObject.getInt("genre"));
		}

		if (jsonObject.has("series_key")) {
			// The Series is built from this same program object, and Series.parse reads series_key
			// from it.
			series = new Series(jsonObject);
		}

		if (jsonObject.has(OUT_OF_HOME)) {
			outOfHomeValue = jsonObject.getString(OUT_OF_HOME);
			// Only the exact string "1" maps to 1; "0", "true" or "yes" all give 0.
			outOfHome = outOfHomeValue.equals("1") ? 1 : 0;
		}

		if (jsonObject.has(IN_HOME)) {
			inHomeValue = jsonObject.getString(IN_HOME);
			inHome = inHomeValue.equals("1") ? 1 : 0;
		}
		// The JSON outOfCountry value is stored in the inCountry fields, so isInCountry is true
		// when outOfCountry is "1".
		if (jsonObject.has("outOfCountry")) {
			inCountryValue = jsonObject.getString("outOfCountry");
			inCountry = inCountryValue.equals("1") ? 1 : 0;
		}
	}

	public void setId(String id) {
		this.id = id;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Double getStartDate() {
		return startDate;
	}

	/**
	 * Both parse and ORMLite loading call this setter, so the Double and the Date stay in step.
	 */
	public void setStartDate(Double startDate) {
		this.startDate = startDate;
		startDateObj = DateUtils.getDateForAppleTime(startDate);
	}

	public Double getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(Double startDateTime) {
		this.startDateTime = startDateTime;
		startDateTimeObj = DateUtils.getDateForAppleTime(startDateTime);
	}

	public Double getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(Double endDateTime) {
		this.endDateTime = endDateTime;
		endDateTimeObj = DateUtils.getDateForAppleTime(endDateTime);
	}

	public int getInHome() {
		return inHome;
	}

	public void setInHome(int inHome) {
		this.inHome = inHome;
	}

	public int getOutOfHome() {
		return outOfHome;
	}

	public void setOutOfHome(int outOfHome) {
		this.outOfHome = outOfHome;
	}

	public int getInCountry() {
		return inCountry;
	}

	public void setInCountry(int inCountry) {
		this.inCountry = inCountry;
	}

	public Genre getGenre() {
		return genre;
	}

	public void setGenre(Genre genre) {
		this.genre = genre;
	}

	public Series getSeries() {
		return series;
	}

	public void setSeries(Series series) {
		this.series = series;
	}

	public boolean getAlarm() {
		return alarm;
	}

	public void setAlarm(boolean alarm) {
		this.alarm = alarm;
	}

	public int getAlarmTimeInnterval() {
		return alarmTimeInnterval;
	}

	public void setAlarmTimeInnterval(int alarmTimeInnterval) {
		this.alarmTimeInnterval = alarmTimeInnterval;
	}

	public boolean getFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public ProgramDetail getProgramDetail() {
		return programDetail;
	}

	public void setProgramDetail(ProgramDetail programDetail) {
		this.programDetail = programDetail;
	}

	/*
	 * Dates Objects
	 */
	public Date getStartDateTimeObj() {
		// Each call returns a clone, so changing the returned Date does not change this program.
		// It returns null when the value was never set or failed to parse.
		return startDateTimeObj != null ? (Date) startDateTimeObj.clone() : null;
	}

	public Date getEndDateTimeObj() {
		return endDateTimeObj != null ? (Date) endDateTimeObj.clone() : null;
	}

	public Date getStartDateObj() {
		return startDateObj != null ? (Date) startDateObj.clone() : null;
	}

	public boolean isDummyProgram() {
		return dummyProgram;
	}

	public void setDummyProgram(boolean dummyProgram) {
		this.dummyProgram = dummyProgram;
	}

	public boolean isLoadNextPrograms() {
		return loadNextPrograms;
	}

	public void setLoadNextPrograms(boolean loadNextPrograms) {
		this.loadNextPrograms = loadNextPrograms;
	}

	public String getStartDateString() {
		return startDateString;
	}

	public String getStartDateTimeString() {
		return startDateTimeString;
	}

	public String getEndDateTimeString() {
		return endDateTimeString;
	}

	@JsonIgnore
	public boolean isOutOfHome() {
		return "1".equals(outOfHomeValue);
	}

	/**
	 * Changes only outOfHomeValue. After setOutOfHome(true), isOutOfHome is true, but getOutOfHome
	 * still returns the old int until setOutOfHome(int) is called. The inHome and inCountry
	 * overloads behave the same way.
	 */
	@JsonIgnore
	public void setOutOfHome(boolean outOfHome) {
		outOfHomeValue = outOfHome ? "1" : "0";
	}

	@JsonIgnore
	public boolean isInHome() {
		return "1".equals(inHomeValue);
	}

	@JsonIgnore
	public void setInHome(boolean inHome) {
		inHomeValue = inHome ? "1" : "0";
	}

	@JsonIgnore
	public boolean isInCountry() {
		return "1".equals(inCountryValue);
	}

	@JsonIgnore
	public void setInCountry(boolean inCountry) {
		inCountryValue = inCountry ? "1" : "0";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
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
		Program other = (Program) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// The title and channel are left out of this text.
		return "Program [id=" + id + ", startDate=" + startDate + ", startDateTime=" + startDateTime
				+ ", endDateTime=" + endDateTime + ", inHome=" + inHome + ", inCountry=" + inCountry + ", outOfHome="
				+ outOfHome + "]";
	}

}
