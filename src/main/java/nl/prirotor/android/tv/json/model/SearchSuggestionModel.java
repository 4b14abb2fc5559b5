/*
 * Wraps the list of SearchSuggestionItemModel entries found under the capitalised Items key,
 * ignoring other keys; the list stays null rather than empty when Items is absent.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchSuggestionModel implements Serializable {

	private static final long serialVersionUID = 252448130965980623L;
	@JsonProperty("Items")
	protected ArrayList<SearchSuggestionItemModel> items;

	public ArrayList<SearchSuggestionItemModel> getItems() {
		return items;
	}

	public void setItems(ArrayList<SearchSuggestionItemModel> items) {
		this.items = items;
	}

}
