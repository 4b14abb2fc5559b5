// Plain stand-in for Google Analytics v3's MapBuilder: builds the parameter map of one hit.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> map = new HashMap<String, String>();

    public MapBuilder set(String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }

    private static String text(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    public static MapBuilder createAppView() {
        return new MapBuilder().set(Fields.HIT_TYPE, "appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().set(Fields.HIT_TYPE, "event").set(Fields.EVENT_CATEGORY, category)
                .set(Fields.EVENT_ACTION, action).set(Fields.EVENT_LABEL, label).set(Fields.EVENT_VALUE, text(value));
    }

    public static MapBuilder createException(String description, Boolean fatal) {
        return new MapBuilder().set(Fields.HIT_TYPE, "exception").set(Fields.EX_DESCRIPTION, description)
                .set(Fields.EX_FATAL, fatal != null && fatal ? "1" : "0");
    }

    public static MapBuilder createTiming(String category, Long intervalInMilliseconds, String name, String label) {
        return new MapBuilder().set(Fields.HIT_TYPE, "timing").set(Fields.TIMING_CATEGORY, category)
                .set(Fields.TIMING_VALUE, text(intervalInMilliseconds)).set(Fields.TIMING_VAR, name)
                .set(Fields.TIMING_LABEL, label);
    }
}
