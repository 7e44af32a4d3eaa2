package com.chad.tensurarebalanced.skillnumbers.obtain;

import java.util.List;
import java.util.Locale;
import java.util.Set;

// How to get a skill. A route can be one exact grant or a whole line of them.

public record ObtainRoute(
        String id,
        List<String> grants,
        Kind kind,
        String text,
        List<String> needs,
        Set<String> flags
) {

    /** Flag names a route may carry. */
    public static final String MAXES_HELD_COPY = "maxesHeldCopy";
    public static final String ARRIVES_OFF = "arrivesOff";
    public static final String LEAD = "lead";

    public enum Kind {
        // A single skill you are handed.
        GIVEN,
        // A whole line of skills.
        LINE;

        static Kind parse(String value) {
            // Only "line" in any case gives LINE. Null or any other value, such as "lines", gives
            // GIVEN.
            return value != null && value.toLowerCase(Locale.ROOT).equals("line") ? LINE : GIVEN;
        }
    }

    /** True when this route lists the skill among its grants. */
    public boolean grants(String skill) {
        // Exact string match, so the skill must be written the same way as in "grants".
        return grants.contains(skill);
    }

    /** True when the route carries this flag. */
    public boolean has(String flag) {
        return flags.contains(flag);
    }
}
