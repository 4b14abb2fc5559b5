/*
 * Binds a menu JSON object to its list of MenuComponent entries and one SearchModeComponent,
 * skipping unknown keys.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuModel extends Component {

	private static final long serialVersionUID = -4983582973055754312L;

	@JsonProperty("items")
	protected ArrayList<MenuComponent> items;
	/**
	 * The JSON key is searchModes, while the field and its accessors use the name search.
	 */
	@JsonProperty("searchModes")
	protected SearchModeComponent search;

	public ArrayList<MenuComponent> getItems() {
		return items;
	}

	public void setItems(ArrayList<MenuComponent> items) {
		this.items = items;
	}

	public SearchModeComponent getSearch() {
		return search;
	}

	public void setSearch(SearchModeComponent search) {
		this.search = search;
	}

}
