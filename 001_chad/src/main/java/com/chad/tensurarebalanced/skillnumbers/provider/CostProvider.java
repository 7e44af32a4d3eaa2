package com.chad.tensurarebalanced.skillnumbers.provider;

import com.chad.tensurarebalanced.config.skillfixes.SkillNumbersSection;
import com.chad.tensurarebalanced.skillnumbers.NumbersContext;
import com.chad.tensurarebalanced.skillnumbers.Tokens;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;

import java.util.List;

/** Lists a skill's base magicule and aura costs per mode. */
public final class CostProvider implements NumberProvider {

    /** Upper bound on the number of modes listed. */
    private static final int MAX_MODES = 8;

    @Override
    public boolean handles(NumbersContext c) {
        // Only owned Tensura skills are handled; lines() checks the skill type again before
        // casting.
        return c.owned() && c.skill() instanceof TensuraSkill;
    }

    @Override
    public String summary(NumbersContext c) {
        // One compact line for the detail header, taken from the first mode.
        int mode = firstMode(c);
        Double mp = cost(c, mode, true);
        Double ap = cost(c, mode, false);
        if (mp != null && mp > 0) {
            return Tokens.format(mp, "int") + " MP";
        }
        if (ap != null && ap > 0) {
            return Tokens.format(ap, "int") + " AP";
        }
        return null;
    }

    @Override
    public void lines(NumbersContext c, List<String> out) {
        if (!(c.skill() instanceof TensuraSkill skill)) {
            return;
        }
        ManasSkillInstance inst = c.instance();
        // Clamped to 1..8 modes: a skill reporting 0 modes still gets one evaluated, and one
        // reporting 12 gets 8.
        int modes = Math.min(MAX_MODES, Math.max(1, inst.getModes()));
        boolean any = false;
        StringBuilder sb = new StringBuilder("Base cost: ");
        int first = firstMode(c);
        // The range starts at firstMode, so one-based skills are evaluated over 1..modes rather
        // than 0..modes-1.
        for (int mode = first; mode < first + modes; mode++) {
            Double mp = cost(c, mode, true);
            Double ap = cost(c, mode, false);
            // Modes with no positive MP or AP are skipped, and they add no separator.
            if ((mp == null || mp <= 0.0) && (ap == null || ap <= 0.0)) {
                continue;
            }
            if (any) {
                sb.append(" · ");
            }
            any = true;
            // Mode names are shown only when more than one mode is listed.
            if (modes > 1) {
                String name = modeName(skill, inst, mode);
                if (!name.isBlank()) {
                    sb.append(name).append(' ');
                }
            }
            if (mp != null && mp > 0) {
                sb.append(Tokens.format(mp, "int")).append(" MP");
                if (ap != null && ap > 0) {
                    sb.append(" + ");
                }
            }
            if (ap != null && ap > 0) {
                sb.append(Tokens.format(ap, "int")).append(" AP");
            }
        }
        if (any) {
            // The number shown is the raw cost, before any discount.
            out.add(sb + " (before Concentrator, Spiritualist, Raphael, Starlight or Ciel discount it).");
        }
    }

    /**
     * The lowest mode number to evaluate. A blank name for mode 0 next to a named mode N marks a
     * skill whose modes are numbered from 1.
     */
    private static int firstMode(NumbersContext c) {
        // With zero-based modes switched off, evaluation always starts at 1.
        if (!SkillNumbersSection.costZeroBasedModes()) {
            return 1;
        }
        if (SkillNumbersSection.costDetectOneBasedModes()
                && c.skill() instanceof TensuraSkill skill && c.instance() != null) {
            ManasSkillInstance inst = c.instance();
            int modes = inst.getModes();
            // Mode 0 unnamed while the top mode N has a name marks the modes as numbered from 1.
            if (modes >= 1 && rawModeName(skill, inst, 0).isBlank() && !rawModeName(skill, inst, modes).isBlank()) {
                return 1;
            }
        }
        return 0;
    }

    /** A mode's name, or empty when it cannot be read. */
    private static String rawModeName(TensuraSkill skill, ManasSkillInstance inst, int mode) {
        try {
            return skill.getModeName(inst, mode).getString();
        } catch (RuntimeException | LinkageError e) {
            return "";
        }
    }

    private static String modeName(TensuraSkill skill, ManasSkillInstance inst, int mode) {
        try {
            return skill.getModeName(inst, mode).getString();
        } catch (RuntimeException e) {
            return "Mode " + mode;
        }
    }

    /** The raw MP or AP cost for one mode, or {@code null} when unevaluable. Never discounted here. */
    private static Double cost(NumbersContext c, int mode, boolean magicule) {
        // The cost is read for the viewer, so without a viewer or instance nothing is evaluated.
        if (!(c.skill() instanceof TensuraSkill skill) || c.instance() == null || c.viewer() == null) {
            return null;
        }
        try {
            double v = magicule
                    ? skill.getMagiculeCost(c.viewer(), c.instance(), mode)
                    : skill.getAuraCost(c.viewer(), c.instance(), mode);
            // NaN or infinite costs are treated as unevaluable rather than printed.
            return Double.isFinite(v) ? v : null;
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }
}
