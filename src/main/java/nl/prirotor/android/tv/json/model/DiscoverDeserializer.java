/*
 * Custom Jackson deserializer that reads one JSON object as a tree and turns it into a Component
 * subclass, chosen by the text of its "component" key with case ignored. deserialize hands the
 * tree to getComponentByComponentName, which maps the node with a new ObjectMapper.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class DiscoverDeserializer extends JsonDeserializer<Component>{

	@Override
	public Component deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		// The whole object is read into a tree first, so the type name can be inspected before
		// choosing the target class.
		JsonNode node = jp.readValueAsTree();
        Component component =  getComponentByComponentName(node);
        return component;
	}

    private Component getComponentByComponentName(JsonNode node) {
    	String componentName = node.get("component").asText();
    	// Only two names are handled; any other name returns null, so for example "sort" gives
    	// null here even though Content maps it to the grid container.
    	if(componentName.equalsIgnoreCase("contentSelector")){
    		// A new default ObjectMapper performs each conversion, so settings of the mapper that
    		// called this deserializer do not apply to it.
    		SelectorComponent component = new ObjectMapper().convertValue(node, SelectorComponent.class);
            return component;
    	}else if(componentName.equalsIgnoreCase("swimlanesContainer")){
    		SwimLanesContainerComponent component = new ObjectMapper().convertValue(node, SwimLanesContainerComponent.class);
            return component;
    	}
		return null;
	}
}
