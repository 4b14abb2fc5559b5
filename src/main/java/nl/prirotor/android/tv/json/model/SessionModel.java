/*
 * Top of the session structure: the Session key holds a SessionComponent, reached through
 * getSessionComponent rather than a getter named after the field.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SessionModel extends Component {

	private static final long serialVersionUID = -8577846178283335299L;
	@JsonProperty("Session")
	protected SessionComponent session;

	public SessionComponent getSessionComponent() {
		return session;
	}

	public void setSessionComponent(SessionComponent session) {
		this.session = session;
	}
}
