/*
 * Serves as the base for the response classes and maps the last-modified key to a string. When
 * that string is null, it is left out on serialization.
 */
package nl.prirotor.android.mapper;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PrirotorResponse {

    public static final String LAST_MODIFIED = "last-modified";

    @JsonProperty(LAST_MODIFIED)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String lastModified;

    public String getLastModified() {
        return lastModified;
    }
}
