package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One indicator icon of a details page (DetailsModel).
 * No caller reads its content yet, so no keys are bound beyond the inherited "component"; the
 * others are skipped when parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndicatorIconsComponent extends Component {

	private static final long serialVersionUID = -6513721298934679646L;

}
