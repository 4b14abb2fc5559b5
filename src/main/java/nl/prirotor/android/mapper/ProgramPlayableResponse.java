/*
 * Maps a response's Programs array to a list of Program objects, alongside the inherited
 * last-modified value.
 */
package nl.prirotor.android.mapper;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import nl.prirotor.android.tv.model.Program;

public class ProgramPlayableResponse extends PrirotorResponse {

    private static final String PROGRAMS_FIELD_NAME = "Programs";

    @JsonProperty(PROGRAMS_FIELD_NAME)
    private List<Program> programs;

    public List<Program> getPrograms() {
        return programs;
    }
}
