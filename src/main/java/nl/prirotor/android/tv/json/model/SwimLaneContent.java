/*
 * Holds one page of swim lane items from JSON together with totalCount and the nextPage string,
 * and adds a loader flag that exists only in memory.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SwimLaneContent extends Component {

	private static final long serialVersionUID = -6546720844828342197L;
	@JsonProperty("items")
	protected List<SwimLaneItem> items;
	/**
	 * A primitive, so it reads 0 when totalCount is absent; it is stored as sent and is not
	 * compared with the size of items.
	 */
	@JsonProperty("totalCount")
	protected int totalCount;
	@JsonProperty("nextPage")
	protected String nextPage;
	/**
	 * Excluded from JSON in both directions, so it is false after deserialization until setLoader
	 * is called.
	 */
	@JsonIgnore
	private boolean loader;
	
	public String getNextPage() {
		return nextPage;
	}

	public void setNextPage(String nextPage) {
		this.nextPage = nextPage;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<SwimLaneItem> getItems() {
		return items;
	}

	public void setItems(List<SwimLaneItem> items) {
		this.items = items;
	}

	/**
	 * @return the loader
	 */
	public boolean isLoader() {
		return loader;
	}

	/**
	 * @param loader the loader to set
	 */
	public void setLoader(boolean loader) {
		this.loader = loader;
	}

}
