package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One share channel (twitter, facebook or email) of a details page (ShareComponent).
 * No caller reads its content yet, so no keys are bound beyond the inherited "component"; the
 * others are skipped when parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareComponentItem extends Component {

	private static final long serialVersionUID = 5448988285071086022L;

}
