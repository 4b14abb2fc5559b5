package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * A folder tree: "folders" nests further FolderComponent objects to whatever depth the JSON gives.
 */
public class FolderComponent extends Component {

    private static final long serialVersionUID = 9194489650269009885L;

    @JsonProperty("label")
    protected String label;
    
    /**
     * "default" is a Java keyword, hence the field name isDefault. The key stays "default", and
     * the flag is false when absent.
     */
    @JsonProperty("default")
    protected boolean isDefault;

    @JsonProperty("filters")
    protected ArrayList<FilterComponent> filters;

    @JsonProperty("action")
    protected ActionComponent action;

    @JsonProperty("folders")
    protected ArrayList<FolderComponent> folders;
    
    /**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the isDefault
	 */
	public boolean isDefault() {
		return isDefault;
	}

	/**
	 * @param isDefault the isDefault to set
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * @return the filters
	 */
	public ArrayList<FilterComponent> getFilters() {
		return filters;
	}

	/**
	 * @param filters the filters to set
	 */
	public void setFilters(ArrayList<FilterComponent> filters) {
		this.filters = filters;
	}



	/**
	 * @return the action
	 */
	public ActionComponent getAction() {
		return action;
	}

	/**
	 * @param action the action to set
	 */
	public void setAction(ActionComponent action) {
		this.action = action;
	}



	/**
	 * @return the folders
	 */
	public ArrayList<FolderComponent> getSubfolders() {
		// The accessors say subfolders, but the field annotation keeps the JSON key as "folders".
		return folders;
	}

	/**
	 * @param subfolders the folders to set
	 */
	public void setSubfolders(ArrayList<FolderComponent> subfolders) {
		this.folders = subfolders;
	}
}
