package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of the detail items of a details page (ExtraDetailsComponent).
 * No caller reads its content yet, so no keys are bound beyond the inherited "component"; the
 * others are skipped when parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DetailsItem extends Component {

	private static final long serialVersionUID = 9141045338360206430L;

}
