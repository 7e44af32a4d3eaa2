/*
 * Builds the short list of lines shown for a skill in a panel or tooltip. `describe` checks the
 * config, finds the skill's compact entry and makes a `NumbersContext` for it. `render` assembles
 * the lines in a fixed order: overview, live resistance summary, then either a copied skill's
 * compact text or the selected mode's text, a possible notice, mastery lines and the source label.
 * `add` resolves each line's tokens through `SkillNumbers.calc` and gives mastery lines a common
 * prefix. The result has duplicates removed.
 */
package com.chad.tensurarebalanced.client.skillnumbers;

import com.chad.tensurarebalanced.config.SkillNumbersConfig;
import com.chad.tensurarebalanced.skillnumbers.NumbersContext;
import com.chad.tensurarebalanced.skillnumbers.Tokens;
import com.chad.tensurarebalanced.skillnumbers.provider.ResistanceProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** Builds the compact panel/tooltip text from curated branches and live file values. */
public final class SkillCompact {
    private SkillCompact() {
    }

    public static List<String> describe(LivingEntity player, ResourceLocation skillId, int mode, String modeName) {
        // Returns an empty list for a null id or when the feature or corrected text is switched
        // off in the config.
        if (skillId == null || !SkillNumbersConfig.enabled() || !SkillNumbersConfig.correctedText()) {
            return List.of();
        }
        SkillCompactEntry entry = SkillCompactData.INSTANCE.get(skillId);
        if (entry == null) {
            return List.of();
        }
        NumbersContext context;
        // If building the full context throws, a bare context with a null third argument is used,
        // so the static text still renders.
        try {
            context = NumbersContext.of(player, skillId);
        } catch (RuntimeException | LinkageError ignored) {
            context = new NumbersContext(player, skillId, null);
        }
        return render(entry, mode, modeName, context);
    }

    static List<String> render(SkillCompactEntry entry, int mode, String modeName, NumbersContext context) {
        // Each top-level call starts with an empty path set and depth 0.
        return render(entry, mode, modeName, context, new HashSet<>(), 0);
    }

    private static List<String> render(SkillCompactEntry entry, int mode, String modeName, NumbersContext context,
                                       Set<ResourceLocation> path, int depth) {
        // Guards against copy chains that loop or run too deep.
        if (depth >= 8 || !path.add(context.skillId())) {
            return List.of();
        }
        List<String> lines = new ArrayList<>();
        add(lines, entry.overview(), context, false);
        if (SkillNumbersConfig.liveNumbers()) {
            // The resistance summary is added only when live numbers are on, and only if the
            // provider handles this context.
            ResistanceProvider resistances = new ResistanceProvider();
            try {
                if (resistances.handles(context)) {
                    String summary = resistances.summary(context);
                    if (summary != null && !summary.isBlank()) {
                        lines.add(summary);
                    }
                }
            } catch (RuntimeException | LinkageError ignored) {
                // A failing provider leaves the remaining lines in place.
            }
        }
        CopiedCompact.Selection copy = CopiedCompact.resolve(context, mode, modeName);
        // The mode is looked up only when no copy applies. `selected` is null both when a copy is
        // shown and when the entry has no matching mode.
        SkillCompactEntry.Mode selected = copy == null ? entry.mode(mode, modeName) : null;
        if (copy != null) {
            // Show the copied skill's own compact text in place of this skill's mode.
            SkillCompactEntry copiedEntry = SkillCompactData.INSTANCE.get(copy.context().skillId());
            List<String> copiedLines = copiedEntry == null ? List.of()
                    : render(copiedEntry, copy.mode(), copy.modeName(), copy.context(), path, depth + 1);
            // If the copied skill renders nothing, neither the note nor this skill's own mode text
            // is added.
            if (!copiedLines.isEmpty()) {
                lines.add("Copied ability: " + copy.skillName()
                        + ". Base effects shown; the copying skill may change costs or strength.");
                lines.addAll(copiedLines);
            }
        } else if (selected != null) {
            add(lines, selected.text(), context, false);
        }
        // The notice applies only to mode 0 of that one skill id, and only when `CompactNumbers`
        // does not report the split as enabled.
        if (mode == 0 && context.skillId().toString().equals("trstarlight:vestiges_of_eidolons")
                && !CompactNumbers.solarSplitKnownEnabled()) {
            lines.add("Damage split unavailable: this server's Solar Echo repair is disabled or unverified.");
        }
        // The entry's general mastery lines come before the selected mode's mastery lines. Both
        // get the "Mastered: " prefix.
        add(lines, entry.mastery(), context, true);
        if (selected != null) {
            add(lines, selected.mastery(), context, true);
        }
        String source = SkillNumbersClient.sourceLabel();
        // The source label appears only with live numbers on, matching the resistance summary
        // above.
        if (source != null && SkillNumbersConfig.liveNumbers()) {
            lines.add(source);
        }
        // The `LinkedHashSet` keeps the first occurrence of each line in order, and `List.copyOf`
        // makes the result unmodifiable.
        return List.copyOf(new LinkedHashSet<>(lines));
    }

    private static void add(List<String> out, List<String> source, NumbersContext context, boolean mastery) {
        for (String line : source) {
            String rendered;
            try {
                // Each token key is answered by `SkillNumbers.calc` for this context.
                rendered = Tokens.render(line, key -> SkillNumbers.calc(context, key));
            } catch (RuntimeException | LinkageError ignored) {
                // Lines that fail to render are skipped.
                continue;
            }
            // A null or blank result drops the line, so a line whose tokens cannot be answered is
            // left out instead of being shown half-filled.
            if (rendered != null && !rendered.isBlank()) {
                String compact = rendered.strip();
                if (mastery) {
                    // "mastery : +10%" becomes "Mastered: +10%" (case-insensitive), "Cost halved"
                    // becomes "Mastered: Cost halved", and a line already starting with "Mastered"
                    // is kept as it is.
                    compact = compact.replaceFirst("(?i)^mastery\\s*:\\s*", "Mastered: ");
                    if (!compact.matches("(?i)^mastered\\b.*")) {
                        compact = "Mastered: " + compact;
                    }
                }
                out.add(compact);
            }
        }
    }
}
