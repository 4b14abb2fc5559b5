/*
 * A series that ORMLite stores in the Series table, keyed by seriesKey. It holds the user's alarm
 * and favorite settings and reaches its programs through a foreign collection of Program rows.
 * Equality and hashing use the key alone.
 */
package nl.prirotor.android.tv.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.util.Collection;

import nl.prirotor.android.dao.impl.SeriesDAOImpl;
import nl.prirotor.android.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "Series", daoClass = SeriesDAOImpl.class)
public class Series extends PrirotorEntity {

	private static final long serialVersionUID = -2690511351778356383L;

	public static final String FIELD_KEY_ID = "seriesKey";

	private static final String FIELD_PROGRAMS = "Programs";

	/**
	 * Primary key in the seriesKey column, which is also the column that Program's series field
	 * refers to.
	 */
	@DatabaseField(id = true, index = true, columnName = FIELD_KEY_ID)
	private String seriesKey;

	/**
	 * A nullable Boolean, so a row stored without a value reads back as null, which getAlarm turns
	 * into false; favorite works the same way.
	 */
	@DatabaseField(canBeNull = true)
	private Boolean alarm;

	@DatabaseField(canBeNull = true)
	private int alarmTimeInnterval;

	@DatabaseField(canBeNull = true)
	private Boolean favorite;

	/**
	 * Not persisted and not read or written by any method here; only the JSON name Programs is
	 * attached to it.
	 */
	@JsonProperty(FIELD_PROGRAMS)
	@DatabaseField(persisted = false)
	private Collection<Program> jsonPrograms;

	/**
	 * The Program rows whose series column holds this key. It is not eager, so ORMLite loads it
	 * lazily, and JSON skips it.
	 */
	@JsonIgnore
	@ForeignCollectionField
	private ForeignCollection<Program> programs;

	public Series() {
		super();
	}

	public Series(String seriesKey) {
		super();
		this.seriesKey = seriesKey;
	}

	public Series(JSONObject jsonObject) throws JSONException, ParseException {
		super(jsonObject);
	}

	public String getSeriesKey() {
		return seriesKey;
	}

	public void setSeriesKey(String seriesKey) {
		this.seriesKey = seriesKey;
	}

	public Boolean getAlarm() {
		// Null maps to false, so a series loaded with a null alarm column still gives false rather
		// than null.
		return alarm == null ? false : alarm;
	}

	public void setAlarm(Boolean alarm) {
		this.alarm = alarm;
	}

	public int getAlarmTimeInnterval() {
		return alarmTimeInnterval;
	}

	public void setAlarmTimeInnterval(int alarmTimeInnterval) {
		this.alarmTimeInnterval = alarmTimeInnterval;
	}

	public Boolean getFavorite() {
		return favorite == null ? false : favorite;
	}

	public void setFavorite(Boolean favorite) {
		this.favorite = favorite;
	}

	public ForeignCollection<Program> getPrograms() {
		return programs;
	}

	public void setPrograms(ForeignCollection<Program> programs) {
		this.programs = programs;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((seriesKey == null) ? 0 : seriesKey.hashCode());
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
		Series other = (Series) obj;
		if (seriesKey == null) {
			if (other.seriesKey != null)
				return false;
		} else if (!seriesKey.equals(other.seriesKey))
			return false;
		return true;
	}

	@Override
	protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
		seriesKey = AppUtils.getJSONString(jsonObject, "series_key");
	}

}
