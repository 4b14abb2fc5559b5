package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Menu button of a discover or theme page.
 * No caller reads its content yet, so no keys are bound beyond the inherited "component"; the
 * others are skipped when parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuButtonComponent extends Component {

	private static final long serialVersionUID = -5264027013047380768L;

}
