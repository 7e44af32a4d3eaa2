package com.chad.tensurarebalanced.client.skillnumbers;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/** One skill's hand-written compact copy: plain skills use {@code overview}/{@code mastery}; multi-mode skills add {@code modes}. */
public record SkillCompactEntry(
        List<String> overview,
        List<String> mastery,
        Map<String, Mode> modes) {

    /** Construct defensively copying: the lists and modes map are kept immutable. */
    public SkillCompactEntry {
        // List.copyOf and Map.copyOf reject null collections and null elements, so every part must
        // be present, even if empty.
        overview = List.copyOf(overview);
        mastery = List.copyOf(mastery);
        modes = Map.copyOf(modes);
    }

    /** @param text   bracket lines
     *  @param mastery per-mastery bracket lines */
    public record Mode(List<String> text, List<String> mastery) {
        public Mode {
            text = List.copyOf(text);
            mastery = List.copyOf(mastery);
        }
    }

    /** The entry's copy for {@code mode}: exact normalized match first, then the same with trailing parentheticals stripped, then the bare level when every key is numeric. */
    public Mode mode(int level, String mode) {
        String name = normalize(mode);
        Mode found = modes.get(name);
        if (found != null) return found;
        // Drops one or more trailing parenthetical groups that contain no nested parentheses, so
        // "Flame (Lv 2) (active)" is looked up again as "flame". A null mode becomes "".
        String stripped = normalize((mode == null ? "" : mode.replaceFirst("(?:\\s*\\([^()]*\\))+$", "")));
        // The second lookup is only tried when stripping changed the key.
        if (!stripped.equals(name)) {
            found = modes.get(stripped);
            if (found != null) return found;
        }
        // The level fallback applies only when every key is digits. An empty modes map passes
        // allMatch, but the lookup still returns null.
        return modes.keySet().stream().allMatch(k -> k.matches("\\d+")) ? modes.get(Integer.toString(level)) : null;
    }

    /** Case-, whitespace- and formatting-code-insensitive mode-key form. */
    public static String normalize(String mode) {
        // Strip Minecraft formatting codes (§x) before matching.
        return mode == null ? "" : mode.replaceAll("§.", "").toLowerCase(java.util.Locale.ROOT)
                .replaceAll("[^a-z0-9]+", " ").strip();
    }
}
