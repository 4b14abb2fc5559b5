/*
 * Carries the server's Entitled flag; if the key is absent, the primitive field stays false.
 */
package nl.prirotor.android.mapper;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ChannelPlayableResponse extends PrirotorResponse {
    private static final String ENTITLED = "Entitled";

    @JsonProperty(ENTITLED)
    private boolean entitled;

    public boolean isEntitled() {
        return entitled;
    }
}
