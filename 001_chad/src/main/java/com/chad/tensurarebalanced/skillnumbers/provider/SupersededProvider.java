/*
 * Replaces the normal readout for an owned skill that SupersedeRules reports as superseded for the
 * viewer. Both summary and lines look up the active successor again, and print nothing if there is
 * none. lines adds two translated lines naming the successor, then runs CostProvider against a
 * fresh context for the successor's id. Each resulting cost line is wrapped in a translated line
 * that carries the successor's name.
 */
package com.chad.tensurarebalanced.skillnumbers.provider;

import com.chad.tensurarebalanced.skillnumbers.NumbersContext;
import com.chad.tensurarebalanced.supersede.SupersedeRules;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Readout for an owned skill that has been superseded by an active successor.
 * <p>
 * It shows what pressing it now does, followed by the cost lines resolved
 * against the SUCCESSOR's id.
 */
public final class SupersededProvider implements NumberProvider {

    /**
     * A single CostProvider is kept per instance and reused for each successor context.
     */
    private final CostProvider costs = new CostProvider();

    @Override
    public boolean handles(NumbersContext ctx) {
        // Unowned skills are never handled, even if SupersedeRules would call them superseded.
        return ctx.owned() && SupersedeRules.isSuperseded(ctx.viewer(), ctx.skillId());
    }

    @Override
    public String summary(NumbersContext ctx) {
        ManasSkillInstance successor = SupersedeRules.activeSuccessor(ctx.viewer(), ctx.skillId());
        return successor == null ? null
                : translate("tensura_rebalanced.supersede.summary", name(successor));
    }

    @Override
    public void lines(NumbersContext ctx, List<String> out) {
        ManasSkillInstance successor = SupersedeRules.activeSuccessor(ctx.viewer(), ctx.skillId());
        if (successor == null) {
            return;
        }

        String name = name(successor);
        out.add(translate("tensura_rebalanced.supersede.line.active", name));
        out.add(translate("tensura_rebalanced.supersede.line.press", name));

        // The cost block of the button you actually press, resolved against the
        // SUCCESSOR's id.
        List<String> mine = new ArrayList<>();
        // A new context for the successor's id, so the cost lines describe the skill that actually
        // fires when this one is pressed.
        NumbersContext forSuccessor = NumbersContext.of(ctx.viewer(), successor.getSkillId());
        try {
            // On an exception or linkage error the partial list is cleared, so no half-built cost
            // block is printed.
            if (costs.handles(forSuccessor)) {
                costs.lines(forSuccessor, mine);
            }
        } catch (RuntimeException | LinkageError ignored) {
            mine.clear();
        }
        // Each cost line is passed as the second argument of the wrapping translation, after the
        // successor's name.
        for (String line : mine) {
            out.add(translate("tensura_rebalanced.supersede.line.successor_numbers", name, line));
        }
    }

    private static String name(ManasSkillInstance instance) {
        try {
            // Falls back to the bare id path when the display name cannot be resolved.
            return instance.getSkill().getChatDisplayName(false).getString();
        } catch (RuntimeException | LinkageError ignored) {
            return instance.getSkillId().getPath();
        }
    }

    private static String translate(String key, Object... args) {
        // The translatable component is resolved to a plain string with getString, in whatever
        // language that resolution uses.
        return Component.translatable(key, args).getString();
    }
}
