/*
 * Abstract Serializable base for the JSON view components, holding the type name read from the
 * "component" key; the class annotation lets parsing skip JSON properties that no field maps.
 */
package nl.prirotor.android.tv.json.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class Component implements Serializable {

	private static final long serialVersionUID = -9138316789581280110L;

	/**
	 * Content reads this same key to pick which subclass to build.
	 */
	@JsonProperty("component")
	protected String component;

    /**
     * @return the component
     */
    public String getComponent() {
        return component;
    }

    /**
     * @param component the component to set
     */
    public void setComponent(String component) {
        this.component = component;
    }
}
