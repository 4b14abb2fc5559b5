/*
 * Jackson fills the label and the folder list from the keys named on each field and skips any
 * other key, so a response without "folders" leaves getFolders returning null rather than an empty
 * list.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Top level of the folder browser: its title and the folder tree.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FolderBrowserModel extends Component {

	private static final long serialVersionUID = -2210312992877475842L;
	@JsonProperty("label")
	protected String label;
	@JsonProperty("folders")
	protected ArrayList<FolderComponent> folders;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public ArrayList<FolderComponent> getFolders() {
		return folders;
	}

	/**
	 * Keeps the given list itself, so later changes to it show through getFolders.
	 */
	public void setFolders(ArrayList<FolderComponent> folders) {
		this.folders = folders;
	}

}
