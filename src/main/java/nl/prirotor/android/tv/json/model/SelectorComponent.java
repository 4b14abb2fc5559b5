/*
 * Extends Content rather than Component and keeps a list of further Content objects under the
 * options key, so each option is deserialized as Content; unknown keys are ignored.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SelectorComponent extends Content {

	private static final long serialVersionUID = 3934997558205886178L;
	@JsonProperty("options")
	protected ArrayList<Content> options;


	public ArrayList<Content> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<Content> options) {
		this.options = options;
	}

}
