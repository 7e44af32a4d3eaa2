package com.chad.tensurarebalanced.skillnumbers.obtain;

import java.util.List;
import java.util.Locale;

/**
 * One skill's training answer, split into its parts.
 *
 * @param irons the Iron's Spellbooks spell schools this skill relates to; never null
 */
public record TrainText(String what, String counts, String not, String note, List<String> irons) {
    public TrainText {
        // Null becomes an empty list. List.copyOf makes it unmodifiable and rejects null elements.
        irons = irons == null ? List.of() : List.copyOf(irons);
    }

    static TrainText plain(String what) {
        return new TrainText(what, null, null, null, List.of());
    }

    /**
     * The schools joined into one lower-cased phrase ("Iron's Spellbooks a, b and c spells"), or
     * null when there are none.
     */
    public static String ironsPhrase(List<String> spells) {
        if (spells == null || spells.isEmpty()) {
            return null;
        }
        List<String> names = spells.stream().map(s -> s.toLowerCase(Locale.ROOT)).toList();
        // Example: ["Fire", "Ice", "Holy"] gives "Iron's Spellbooks fire, ice and holy spells".
        // Two names give "fire and ice", with no comma before "and".
        String last = names.size() == 1
            ? names.get(0)
            : String.join(", ", names.subList(0, names.size() - 1)) + " and " + names.get(names.size() - 1);
        return "Iron's Spellbooks " + last + " spells";
    }
}
