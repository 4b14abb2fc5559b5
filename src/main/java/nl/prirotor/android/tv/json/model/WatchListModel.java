package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Top level of the watch list: one category per kind of content, in JSON order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WatchListModel extends Component {

	private static final long serialVersionUID = 4548410532983044156L;
	@JsonProperty("categories")
	protected ArrayList<WatchListCategoriesModel> categories;

	public ArrayList<WatchListCategoriesModel> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<WatchListCategoriesModel> categories) {
		this.categories = categories;
	}

}
