package com.chad.tensurarebalanced.skillnumbers;

import com.chad.tensurarebalanced.defence.DefenceRulesView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

/**
 * The skill-number placeholder grammar and its small condition support.
 * <p>
 * {@code {}} groups, {@code source:key} lookups piped to a format token, and {@code {if:cond|then|else}}.
 * What is inside the outer braces of a {@code {if:...}} may itself contain {@code {}} groups, so
 * rendering scans brace depth rather than stopping at the first closing brace.
 */
public final class Tokens {
    /** A panel that cannot be rendered is dropped whole rather than shown half-filled. */
    public static final String DROP = null;

    /**
     * Not instantiable; everything here is static.
     */
    private Tokens() {}

    /** Whether a piece of authored text contains anything that may need resolving. */
    public static boolean hasTokens(String text) {
        return text != null && text.indexOf('{') >= 0;
    }

    /** Render {@code text}, resolving bare tokens through {@code lookup}. Returns {@link #DROP} if anything
     *  unresolvable is hit. */
    public static String render(String text, Function<String, Double> lookup) {
        if (text == null) return DROP;
        // Text without any '{' cannot hold a token, so it is returned unchanged.
        if (text.indexOf('{') < 0) return text;
        StringBuilder out = new StringBuilder(text.length() + 16);
        int i = 0, n = text.length();
        while (i < n) {
            int open = text.indexOf('{', i);
            if (open < 0) { out.append(text, i, n); break; }
            int close = text.indexOf('}', open);
            // A '{' with no later '}' is not a token: the rest of the text, brace included, is
            // kept literally instead of dropping the panel.
            if (close < 0) { out.append(text, i, n); break; }
            out.append(text, i, open);
            // Conditionals end at their matching brace. Any other token ends at the first '}'
            // after its '{', so a plain token cannot contain braces.
            if (text.startsWith("{if:", open)) {
                int end = matchingBrace(text, open);
                if (end < 0) return DROP;
                // Offset 4 skips the "{if:" prefix, and end excludes the closing brace.
                String rendered = conditional(text.substring(open + 4, end), lookup);
                if (rendered == null) return DROP;
                out.append(rendered);
                i = end + 1;
                continue;
            }
            String rendered = value(text.substring(open + 1, close), lookup);
            if (rendered == null) return DROP;
            out.append(rendered);
            i = close + 1;
        }
        return out.toString();
    }

    /** Index of the {@code }} that closes the group opened at {@code open}, or -1. Depth tracking is what
     *  lets {@code {if:...}} hold nested {@code {}} groups instead of ending at the first one inside. */
    private static int matchingBrace(String text, int open) {
        int depth = 0;
        // Starting on the opening brace itself puts depth at 1 before anything inside is scanned.
        for (int i = open; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '{') depth++;
            else if (c == '}' && --depth == 0) return i;
        }
        return -1;
    }

    /** Split a conditional body on top-level {@code |} (depth 0) and render the branch the condition picks. */
    private static String conditional(String body, Function<String, Double> lookup) {
        List<String> parts = new ArrayList<>();
        int depth = 0, start = 0;
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == '{') depth++;
            else if (c == '}') depth--;
            else if (c == '|' && depth == 0) { parts.add(body.substring(start, i)); start = i + 1; }
        }
        parts.add(body.substring(start));
        // Only cond|then or cond|then|else is valid. A lone condition or extra top-level bars drop
        // the panel.
        if (parts.size() < 2 || parts.size() > 3) return null;
        Boolean cond = condition(parts.get(0).trim());
        if (cond == null) return null;
        // Branches go back through render, so they may hold their own tokens and conditionals, and
        // a DROP inside one drops the panel.
        if (cond) return render(parts.get(1), lookup);
        // With no else branch, a false condition also gives null, which drops the whole panel, not
        // just this conditional.
        return parts.size() == 3 ? render(parts.get(2), lookup) : null;
    }

    /**
     * Evaluate a compound condition: terms joined by {@code &}, each {@code [!]source:key}.
     * <p>
     * The sources are {@code mod} (a mod being loaded), {@code rule} (a server rule flag) and
     * {@code converts} (a skill's awakening conversion).
     * <p>
     * A term that cannot be resolved makes the WHOLE condition null, and a null condition drops the
     * panel, so a wrong key can hide text but never shows an unresolved token.
     */
    public static Boolean condition(String cond) {
        if (cond == null || cond.isEmpty()) return null;
        for (String term : cond.split("&")) {
            String t = term.trim();
            boolean neg = t.startsWith("!");
            if (neg) t = t.substring(1).trim();
            int colon = t.indexOf(':');
            // A term with no colon, or with an empty source, is unresolvable.
            if (colon <= 0) return null;
            String source = t.substring(0, colon);
            String key = t.substring(colon + 1).trim();
            boolean holds;
            try {
                holds = switch (source) {
                    case "rule" -> ServerRules.flag(key);
                    // Before the mod list exists, a mod term counts as not loaded rather than
                    // unresolvable.
                    case "mod" -> ModList.get() != null && ModList.get().isLoaded(key);
                    case "converts" -> {
                        ResourceLocation id = ResourceLocation.tryParse(key);
                        if (id == null) throw new IllegalArgumentException(key);
                        yield DefenceRulesView.awakeningConverts(id);
                    }
                    default -> throw new IllegalArgumentException(source);
                };
            } catch (RuntimeException | LinkageError e) {
                return null;
            }
            // A term fails when it is false and not negated, or true and negated. The first
            // failing term returns false at once, so any term after it is never evaluated and
            // cannot make the result null.
            if (holds == neg) return false;
        }
        return true;
    }

    /** Resolve one token: {@code source:key|format}, or {@code source:key}. */
    private static String value(String text, Function<String, Double> lookup) {
        String format = "auto", body = text;
        int bar = body.indexOf('|');
        if (bar >= 0) {
            // Everything after the first bar is the format, compared in lowercase, so "PCT"
            // matches "pct".
            format = body.substring(bar + 1).trim().toLowerCase(Locale.ROOT);
            body = body.substring(0, bar);
        }
        body = body.trim();
        int colon = body.indexOf(':');
        if (colon <= 0) return DROP; // no source prefix
        String source = body.substring(0, colon).trim();
        String key = body.substring(colon + 1).trim();
        Double v = switch (source) {
            case "cfg" -> ConfigValues.cfg(key);
            case "ncfg" -> ConfigValues.ncfg(key);
            case "calc" -> lookup == null ? null : lookup.apply(key);
            default -> null;
        };
        // Unknown sources, missing keys and NaN or infinite values all drop the panel rather than
        // print.
        if (v == null || !Double.isFinite(v)) return DROP;
        return format(v, format);
    }

    /** Format a single resolved value as such tokens want it -- the {@code token:key|format} vocabulary
     *  the authored tables use. */
    public static String format(double v, String format) {
        String prefix = "", suffix = "";
        int dp;
        switch (format) {
            case "pct" -> { v *= 100; suffix = "%"; dp = 0; }
            case "pct1" -> { v *= 100; suffix = "%"; dp = 1; }
            case "pct2" -> { v *= 100; suffix = "%"; dp = 2; }
            case "mult" -> { prefix = "x"; dp = v == Math.rint(v) ? 0 : 2; }
            // A negative value keeps its own '-', so '+' is added only for zero and above.
            case "plus" -> { prefix = v < 0 ? "" : "+"; dp = v == Math.rint(v) ? 0 : 1; }
            case "neg" -> { v = -v; dp = v == Math.rint(v) ? 0 : 2; }
            case "int" -> dp = 0;
            case "1" -> dp = 1;
            case "2" -> dp = 2;
            case "3" -> dp = 3;
            case "4" -> dp = 4;
            // The tick-based formats divide by 20: 30 ticks gives "1.5 s".
            case "seconds2" -> { v /= 20f; suffix = " s"; dp = 2; }
            case "signedsec" -> { v /= 20f; prefix = v < 0 ? "" : "+"; suffix = " s"; dp = 2; }
            // Keeps one decimal only below 10 seconds: 30 ticks gives "1.5 s", while 250 ticks
            // gives 12.5 rounded to "13 s".
            case "sec" -> { v /= 20f; suffix = " s"; dp = (v < 10 && v != Math.rint(v)) ? 1 : 0; }
            // Shows 1 - 1/(1+v) as a percentage: 0.25 gives (1 - 1/1.25) * 100 = "20%".
            case "castreduction" -> { v = (1 - 1 / (1 + v)) * 100; suffix = "%"; dp = 1; }
            // 0.5 gives "x1.5".
            case "chantmult" -> { v += 1; prefix = "x"; dp = 2; }
            case "level" -> { v += 1; dp = 0; }
            case "tenth" -> { v *= 0.1; dp = 0; }
            // 0.05 gives "+5 percentage points".
            case "pp" -> { v *= 100; prefix = v < 0 ? "" : "+"; suffix = " percentage points"; dp = 2; }
            // Takes seconds, not ticks: 45.5 gives "45.5s", 3725 gives "1h 2m 5s" and 3600 gives
            // "1h". Zero parts are omitted, and a negative value gets a leading '-'.
            case "duration" -> {
                double a = Math.abs(v);
                String sign = v < 0 ? "-" : "";
                if (a < 60) return sign + group(a, a == Math.rint(a) ? 0 : 1) + "s";
                long s = Math.round(a), h = s / 3600, m = (s % 3600) / 60, sec = s % 60;
                return (sign + (h > 0 ? h + "h " : "") + (m > 0 ? m + "m" : "")
                        + (sec > 0 ? (m > 0 ? " " : "") + sec + "s" : "")).strip();
            }
            // Whole numbers show no decimals. Values below 1 in magnitude get up to 3 decimals and
            // others up to 2, so 0.125 gives "0.125" and 2.5 gives "2.5".
            default -> dp = v == Math.rint(v) ? 0 : Math.abs(v) < 1 ? 3 : 2;
        }
        return prefix + group(v, dp) + suffix;
    }

    /** Fixed decimals, comma digit grouping, trailing zeros trimmed: 255 -> "255", 82.6 -> "82.6". */
    private static String group(double v, int dp) {
        dp = Math.max(0, dp);
        // Locale.ROOT fixes '.' as the decimal point and ',' as the grouping separator whatever
        // the JVM locale.
        String s = String.format(Locale.ROOT, "%,." + dp + "f", v);
        // Trailing zeros are trimmed only when decimals were requested, so "1,200" keeps its zeros
        // while "2.50" becomes "2.5" and "2.00" becomes "2".
        return dp > 0 && s.indexOf('.') >= 0 ? s.replaceAll("0+$", "").replaceAll("\\.$", "") : s;
    }
}
