/*
 * Jackson binds the "label" and "categories" keys to the fields and drops any other key; each
 * array element is read as a SearchResultCategoriesModel, and an absent "categories" key leaves
 * the list null.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * VOD search result: one category per kind of result, in JSON order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchVODModel extends Component {

	private static final long serialVersionUID = 8099259387865785904L;
	@JsonProperty("label")
	protected String label;
	@JsonProperty("categories")
	protected ArrayList<SearchResultCategoriesModel> categories;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's edits change this model.
	 */
	public ArrayList<SearchResultCategoriesModel> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<SearchResultCategoriesModel> categories) {
		this.categories = categories;
	}

}
