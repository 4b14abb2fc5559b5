package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Body of an error response from the server: a code and the title and message to show the user.
 * Implements Serializable directly rather than extending Component. Missing keys stay null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorModel implements Serializable {

	private static final long serialVersionUID = 6685677961309478263L;

	/**
	 * Kept as text, so a numeric code in the JSON is read as its digits.
	 */
	@JsonProperty("code")
	protected String code;

	@JsonProperty("title")
	protected String title;

	@JsonProperty("message")
	protected String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
