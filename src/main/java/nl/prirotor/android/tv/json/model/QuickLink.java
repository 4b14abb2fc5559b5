package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One quick link of a details page (ExtraDetailsComponent).
 * No caller reads its content yet, so no keys are bound beyond the inherited "component"; the
 * others are skipped when parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuickLink extends Component {

	private static final long serialVersionUID = 6983762961646871737L;

}
