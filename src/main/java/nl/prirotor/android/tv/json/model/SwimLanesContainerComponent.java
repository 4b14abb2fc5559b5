package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Content of type "swimlanesContainer": the swim lanes of a page, in the order of the JSON
 * array. This is null, not empty, when the key is absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SwimLanesContainerComponent extends Content {

	private static final long serialVersionUID = 2726644878190624023L;
	@JsonProperty("swimlanes")
	protected ArrayList<SwimLaneComponent> swimlanes;

	public ArrayList<SwimLaneComponent> getSwimlanes() {
		return swimlanes;
	}

	public void setSwimlanes(ArrayList<SwimLaneComponent> swimlanes) {
		this.swimlanes = swimlanes;
	}

}
