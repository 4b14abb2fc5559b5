/*
 * A join row that links one ProgramDetail to one ParentalGuidance. ORMLite stores it in the
 * ProgramDetailPG table under a generated id. It is built only through setters, because parse
 * reads nothing.
 */
package nl.prirotor.android.tv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.ProgramDetailPGDAOImpl;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "ProgramDetailPG", daoClass = ProgramDetailPGDAOImpl.class)
public class ProgramDetailPG extends PrirotorEntity {

	private static final long serialVersionUID = -1743620310703267896L;

	/**
	 * Column names for the two foreign keys, kept public so that queries can use the same names.
	 */
	public static final String PROGRAMDETAILS_ID_FIELD_NAME = "programDetailsId";
	public static final String PG_ID_FIELD_NAME = "pgId";

	/**
	 * The database assigns this on insert, so it is 0 until the row is saved.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(foreign = true, columnName = PROGRAMDETAILS_ID_FIELD_NAME)
	private ProgramDetail programDetail;

	@DatabaseField(foreign = true, columnName = PG_ID_FIELD_NAME)
	private ParentalGuidance parentalGuidance;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ProgramDetail getProgramDetail() {
		return programDetail;
	}

	public void setProgramDetail(ProgramDetail programDetail) {
		this.programDetail = programDetail;
	}

	public ParentalGuidance getParentalGuidance() {
		return parentalGuidance;
	}

	public void setParentalGuidance(ParentalGuidance parentalGuidance) {
		this.parentalGuidance = parentalGuidance;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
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
		ProgramDetailPG other = (ProgramDetailPG) obj;
		if (id != other.id)
			return false;
		return true;
	}

	@Override
	protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
	}

}
