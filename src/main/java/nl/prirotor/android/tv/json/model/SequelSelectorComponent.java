/*
 * Holds a label and a list of MediaDetailItem sequels from JSON, and adds one lookup that derives
 * the current sequel from their selected flags.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SequelSelectorComponent extends Component {

	private static final long serialVersionUID = 7521437652434578761L;
	@JsonProperty("label")
	protected String label;
	@JsonProperty("sequels")
	protected ArrayList<MediaDetailItem> sequels;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public ArrayList<MediaDetailItem> getSequels() {
		return sequels;
	}

	public void setSequels(ArrayList<MediaDetailItem> sequels) {
		this.sequels = sequels;
	}
	
	/**
	 * Returns the first sequel whose selected flag is true, otherwise the first sequel, or null
	 * for an empty list; for example [A, B selected, C selected] gives B, and [A, B] with none
	 * selected gives A. The list must be set, since a null list throws NullPointerException.
	 */
	public MediaDetailItem getSelectedEpisode(){
		for(int i=0; i<getSequels().size(); i++)
		{
			if(getSequels().get(i).isSelected()) return getSequels().get(i);
		}
		//Return first episode
		return getSequels().size()>0?getSequels().get(0):null;
	}

}
