/*
 * Holds one search suggestion read from JSON, taking the capitalised Image and Keyword keys as
 * plain strings and ignoring unknown keys.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchSuggestionItemModel implements Serializable {

	private static final long serialVersionUID = -8516011896073003943L;
	@JsonProperty("Image")
	protected String image;
	@JsonProperty("Keyword")
	protected String keyword;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Returns the Keyword value; the getter is spelled getKeywoord while the setter is setKeyword.
	 */
	public String getKeywoord() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

}
