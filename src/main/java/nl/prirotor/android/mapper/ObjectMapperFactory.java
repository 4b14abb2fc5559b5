/*
 * Creates one lenient Jackson ObjectMapper on the first call and returns it afterwards, so all
 * response classes share these settings.
 */
package nl.prirotor.android.mapper;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ObjectMapperFactory {

    private static ObjectMapper instance;

    public static ObjectMapper getInstance() {
        if (instance == null) {
            instance = new ObjectMapper() {
                private static final long serialVersionUID = 1;
                {
                    // Unknown keys are skipped instead of failing, so the response classes need to
                    // declare only the keys they read.
                    configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    // These settings also accept comments, backslash escapes of any character and
                    // raw control characters in strings, all of which strict JSON rejects.
                    configure(JsonParser.Feature.ALLOW_COMMENTS, true);
                    configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
                    configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
                }
            };
        }
        return instance;
    }
}
