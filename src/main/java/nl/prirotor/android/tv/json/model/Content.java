/*
 * Polymorphic holder for a content area: Jackson reads the "component" property and builds
 * SwimLanesContainerComponent, GridContainerComponent or SelectorComponent, depending on its
 * value.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Class to take care of selection of correct properties based on Component
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "component")
@JsonSubTypes({
        // Names here must match exactly, while DiscoverDeserializer compares names without regard
        // to case; the name "sort" selects the grid container.
        @JsonSubTypes.Type(value = SwimLanesContainerComponent.class, name = "swimlanesContainer"),
        @JsonSubTypes.Type(value = GridContainerComponent.class, name = "sort"),
        @JsonSubTypes.Type(value = SelectorComponent.class, name = "contentSelector")
})
public class Content extends Component {

	private static final long serialVersionUID = 8062627464496309647L;

}
