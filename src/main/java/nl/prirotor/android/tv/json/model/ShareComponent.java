/*
 * Groups three ShareComponentItem entries under the twitter, facebook and email keys, held in
 * private fields and exposed through getters and setters. Any of the three stays null when its key
 * is absent from the JSON.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ShareComponent extends Component {

	private static final long serialVersionUID = -5527004209870717099L;
	@JsonProperty("twitter")
	private ShareComponentItem twitter;
	@JsonProperty("facebook")
	private ShareComponentItem facebook;
	@JsonProperty("email")
	private ShareComponentItem email;

	public ShareComponentItem getTwitter() {
		return twitter;
	}

	public void setTwitter(ShareComponentItem twitter) {
		this.twitter = twitter;
	}

	public ShareComponentItem getFacebook() {
		return facebook;
	}

	public void setFacebook(ShareComponentItem facebook) {
		this.facebook = facebook;
	}

	public ShareComponentItem getEmail() {
		return email;
	}

	public void setEmail(ShareComponentItem email) {
		this.email = email;
	}

}
