/*
 * Maps Programs to a list of Program objects. Here the key is annotated on the getter, which
 * shares the property name "programs" with the field.
 */
package nl.prirotor.android.mapper;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import nl.prirotor.android.tv.model.Program;

public class ProgramsResponse extends PrirotorResponse {
    private static final String PROGRAMS = "Programs";

    private List<Program> programs;

    @JsonProperty(PROGRAMS)
    public List<Program> getPrograms() {
        return programs;
    }
}
