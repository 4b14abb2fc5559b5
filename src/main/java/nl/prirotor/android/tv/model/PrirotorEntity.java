/*
 * Abstract base for model entities that can be filled from a JSON object, with a flag that callers
 * can read back through isUpdateChilds.
 */
package nl.prirotor.android.tv.model;

import java.io.Serializable;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PrirotorEntity implements Serializable {

	private static final long serialVersionUID = 4243329623573859700L;

	private boolean updateChilds = true;

	public PrirotorEntity() {
	}

	public PrirotorEntity(JSONObject jsonObject) throws JSONException, ParseException {
		// parse runs inside this constructor, so a subclass's own field initializers run
		// afterwards and would overwrite anything parse had assigned to those fields.
		parse(jsonObject);
	}

	public PrirotorEntity(JSONObject jsonObject, boolean updateChilds) throws JSONException, ParseException {
		super();
		this.updateChilds = updateChilds;
		parse(jsonObject);
	}

	protected abstract void parse(JSONObject jsonObject) throws JSONException, ParseException;

	public boolean isUpdateChilds() {
		return updateChilds;
	}
}
