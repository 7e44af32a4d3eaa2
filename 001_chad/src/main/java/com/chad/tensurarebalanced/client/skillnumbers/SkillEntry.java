package com.chad.tensurarebalanced.client.skillnumbers;

import java.util.List;
import java.util.Locale;

/** One skill's entry from the skill number data. */
public record SkillEntry(
        Wiki wiki,
        String summary,
        List<String> text,
        List<String> block,
        Scaling scales
) {
    /** How the wiki treats a skill: {@link #REPLACE} (default), {@link #APPEND} or {@link #HIDE}. */
    public enum Wiki {
        REPLACE,
        APPEND,
        HIDE;

        static Wiki parse(String s) {
            if (s == null) return REPLACE;
            // Matching ignores case and uses the ROOT locale, so the user's locale cannot change
            // the result. A null or unrecognised value means REPLACE.
            return switch (s.toLowerCase(java.util.Locale.ROOT)) {
                case "append" -> APPEND;
                case "hide" -> HIDE;
                default -> REPLACE;
            };
        }
    }

    /** Which scaling note the per-skill scaling line names. */
    public enum Scaling {
        NONE,
        EP,
        /** Magic and Elemental categories — both take the max-magicule bonus. */
        MAGIC,
        /** Battlewill and Aura categories — both take the max-aura bonus. */
        BATTLEWILL;

        static Scaling parse(String s) {
            if (s == null) return NONE;
            // "elemental" and "aura" are aliases. Any unknown value gives NONE, which suppresses
            // the scaling line.
            return switch (s.toLowerCase(java.util.Locale.ROOT)) {
                case "ep" -> EP;
                case "magic", "elemental" -> MAGIC;
                case "battlewill", "aura" -> BATTLEWILL;
                default -> NONE;
            };
        }
    }

    /**
     * The copies make the text and block lists immutable, and they reject null lists.
     */
    static SkillEntry of(String wiki, String summary, List<String> text, List<String> block, String scales) {
        return new SkillEntry(Wiki.parse(wiki), summary, List.copyOf(text), List.copyOf(block), Scaling.parse(scales));
    }
}
