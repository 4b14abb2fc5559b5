package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Play or trailer button of a details page (DetailsModel).
 * No caller reads its content yet, so no keys are bound beyond the inherited "component"; the
 * others are skipped when parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayButtonComponent extends Component {

	private static final long serialVersionUID = -8705003669121532240L;

}
