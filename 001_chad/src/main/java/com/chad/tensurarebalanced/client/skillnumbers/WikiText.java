package com.chad.tensurarebalanced.client.skillnumbers;

import com.chad.tensurarebalanced.config.SkillNumbersConfig;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Composition helpers for dynamic wiki pages.
 *
 * <p>{@link #describe} prepends, when the skill has one, the skill's "How to obtain:" body (from
 * {@link SkillNumbers#obtainFull}), then the description and the pack's numbers. {@link #safe} swaps
 * dashes in the part of a line before its ':' for a separator dot.
 */
public final class WikiText {
    private WikiText() {}

    /**
     * Whether the client's language is Chinese ({@code zh_cn} et al). Defaults to English when the
     * client options cannot be read.
     */
    public static boolean isChinese() {
        try {
            String code = Minecraft.getInstance().options.languageCode;
            // The "zh" prefix matches every Chinese variant, so zh_cn, zh_tw and zh_hk all count
            // as Chinese.
            return code != null && code.toLowerCase(Locale.ROOT).startsWith("zh");
        } catch (RuntimeException ignored) {
            // The language is unknown here, so render English rather than crash the wiki page.
            return false;
        }
    }

    /**
     * The page text for one skill: the body (rewritten / hidden / appended per the skill's
     * {@code wiki} mode) followed by the pack's numbers block. {@code null} when there is nothing
     * registry-actionable for the skill and the caller should leave the page alone.
     *
     * @param fallback the skill's language-file description, used when the mode keeps it
     */
    public static String describe(LivingEntity holder, ResourceLocation skillId, String fallback) {
        SkillEntry entry = SkillNumbers.entry(skillId);
        List<String> correctedEnglish = SkillNumbers.correctedText(holder, skillId);
        // Off means the wiki drops the "This pack's numbers:" appendix.
        List<String> block = SkillNumbersConfig.flag(SkillNumbersConfig.NUMBERS_ON_WIKI_PAGE, true)
                ? SkillNumbers.block(holder, skillId) : List.of();
        List<String> obtain = SkillNumbers.obtainFull(holder, skillId);
        // Null only when the skill has no entry, no numbers block and no obtain lines; with
        // NUMBERS_ON_WIKI_PAGE off, an unregistered skill without obtain lines returns null.
        if (entry == null && block.isEmpty() && obtain.isEmpty()) return null;

        if (entry != null && entry.wiki() == SkillEntry.Wiki.HIDE) {
            // HIDE with no corrected text returns "", not null, so the page is blanked; HIDE pages
            // never show the obtain section.
            return correctedEnglish.isEmpty() ? "" : join(correctedEnglish, block);
        }

        StringBuilder out = new StringBuilder();
        // A "How to obtain:" section, then "What it does:" as the header for the prose that follows.
        if (!obtain.isEmpty()) {
            out.append("How to obtain").append(":\n");
            appendObtain(out, obtain);
            out.append("\nWhat it does:\n");
        }
        // A REPLACE entry with no corrected lines takes the else path, so the language-file
        // description is kept.
        boolean replace = entry != null && entry.wiki() == SkillEntry.Wiki.REPLACE && !correctedEnglish.isEmpty();
        // A REPLACE entry replaces the main paragraph with its own body; in Chinese, the authored
        // prose without its numbered lines goes above that body.
        if (replace) {
            if (isChinese() && fallback != null
                    && SkillNumbersConfig.flag(SkillNumbersConfig.STRIP_NUMBERS_FROM_CHINESE, true)) {
                String chinese = stripNumberedLines(fallback);
                if (!chinese.isBlank()) out.append(chinese).append('\n');
            }
            append(out, correctedEnglish);
        } else {
            if (fallback != null && !fallback.isBlank()) {
                String body = fallback;
                // For registered skills in Chinese, numbered lines are dropped from the authored text;
                // a line with no digit is prose and survives.
                if (isChinese() && SkillNumbersConfig.flag(SkillNumbersConfig.STRIP_NUMBERS_FROM_CHINESE, true)
                        && entry != null) {
                    // Stripping applies only to registered skills, so unregistered skills keep
                    // their numbered lines.
                    body = stripNumberedLines(body);
                }
                out.append(body);
                // The corrected lines must start on a line of their own.
                if (!body.endsWith("\n")) out.append('\n');
            }
            append(out, correctedEnglish);
        }
        if (!block.isEmpty()) {
            out.append("\nThis pack's numbers:\n");
            append(out, block);
        }
        return out.toString();
    }

    /** The HIDE-mode page body: the corrected text, then the numbers block under its header. */
    private static String join(List<String> correctedEnglish, List<String> block) {
        StringBuilder out = new StringBuilder();
        append(out, correctedEnglish);
        if (!block.isEmpty()) {
            out.append("\nThis pack's numbers:\n");
            append(out, block);
        }
        return out.toString();
    }

    /** Appends the "How to obtain:" body, turning lines indented by two spaces into dotted
     *  sub-bullets. */
    private static void appendObtain(StringBuilder out, List<String> body) {
        for (String line : body) {
            // Example: "  Kill 5 mobs" becomes "   · Kill 5 mobs"; a line indented by three spaces
            // still matches and keeps its third space.
            String display = line.startsWith("  ")
                    ? "   \u00B7 " + line.substring("  ".length()) : line;
            out.append(safe(display)).append('\n');
        }
    }

    private static void append(StringBuilder out, List<String> lines) {
        for (String line : lines) out.append(safe(line)).append('\n');
    }

    /** Swaps '-' for the separator dot in the text before the first ':' (or the whole line when
     *  there is none); the rest of the line is kept as is. {@code null} becomes "". */
    public static String safe(String s) {
        if (s == null) return "";
        int colon = s.indexOf(':');
        String head = colon < 0 ? s : s.substring(0, colon);
        // Example: "Fire-Ball: deals 5-10" becomes "Fire·Ball: deals 5-10", keeping the dash in
        // the range after the colon. With no dash in the head, the same string is returned.
        if (head.indexOf('-') < 0) return s;
        String swapped = head.replace('-', '\u00B7');
        return colon < 0 ? swapped : swapped + s.substring(colon);
    }

    /** Drops every line that carries a digit, and every blank line, keeping the other lines
     *  untouched. */
    private static String stripNumberedLines(String body) {
        StringBuilder kept = new StringBuilder();
        // \R splits on any line break, including \r\n. Non-empty results end with '\n'; when no
        // line survives, the result is "".
        for (String line : body.split("\\R")) {
            boolean numbered = false;
            for (int i = 0; i < line.length(); i++) {
                // Character.isDigit also matches other Unicode decimal digits, such as fullwidth
                // ones, but not numeral characters like 三, so a line holding only those survives.
                if (Character.isDigit(line.charAt(i))) {
                    numbered = true;
                    break;
                }
            }
            if (!numbered && !line.isBlank()) kept.append(line).append('\n');
        }
        return kept.toString();
    }
}
