package com.chad.tensurarebalanced.skillnumbers.provider;

import com.chad.tensurarebalanced.client.skillnumbers.SkillNumbersClient;
import com.chad.tensurarebalanced.config.ProgressionConfig;
import com.chad.tensurarebalanced.skillnumbers.ConfigValues;
import com.chad.tensurarebalanced.skillnumbers.NumbersContext;
import com.chad.tensurarebalanced.skillnumbers.Tokens;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The Soul Energy line for Unique skills: how much energy you currently have,
 * how much this skill costs (its magicule price times {@code seCostMultiplier}),
 * and how much you are missing.
 */
public final class SoulEnergyProvider implements NumberProvider {

    private static final String MULTIPLIER = "mysticism_general.General.seCostMultiplier";

    @Override
    public boolean handles(NumbersContext ctx) {
        // The line can be switched off in config. A missing id cannot be looked up, so it is
        // refused here.
        if (!ProgressionConfig.soulEnergyLineEnabled() || ctx.skillId() == null) {
            return false;
        }
        // Soul Energy is charged for UNIQUE skills only.
        return unique(ctx) != null;
    }

    @Nullable
    private static Skill unique(NumbersContext ctx) {
        try {
            ManasSkill skill = ctx.skill();
            if (skill == null) {
                // When the context holds no resolved skill, it falls back to the registry by id.
                skill = SkillAPI.getSkillRegistry().get(ctx.skillId());
            }
            return skill instanceof Skill tensura && tensura.getType() == Skill.SkillType.UNIQUE
                ? tensura : null;
        } catch (RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    @Override
    public Double calc(NumbersContext ctx, String key) {
        return switch (key) {
            // These are client-side player values and may be null if nothing has been read.
            case "soul_energy.held" -> SkillNumbersClient.playerValue("soul_energy");
            case "soul_energy.max" -> SkillNumbersClient.playerValue("max_soul_energy");
            case "soul_energy.cost" -> ctx.memo(key, () -> cost(ctx));
            // The same price before the config multiplier, named - so the line can
            // SHOW the multiplication instead of printing a bare number.
            case "soul_energy.magicule_price" -> ctx.memo(key, () -> magiculePrice(ctx));
            case "soul_energy.short" -> ctx.memo(key, () -> {
                Double cost = cost(ctx);
                Double held = SkillNumbersClient.playerValue("soul_energy");
                // Unknown is not zero: with no value read there is nothing to be short OF.
                return cost == null || held == null || held >= cost ? null : cost - held;
            });
            default -> null;
        };
    }

    /**
     * The skill's magicule acquiring price, or null when it has none.
     */
    @Nullable
    private static Double magiculePrice(NumbersContext ctx) {
        Skill unique = unique(ctx);
        if (unique == null) {
            return null;
        }
        double price = unique.getDefaultAcquiringMagiculeCost();
        // A price of zero or below counts as no price, which also leaves cost and short null and
        // drops their lines.
        return price <= 0 ? null : price;
    }

    @Nullable
    private static Double cost(NumbersContext ctx) {
        Double price = magiculePrice(ctx);
        Double multiplier = ConfigValues.cfg(MULTIPLIER);
        // A missing or non-positive multiplier gives no cost. A price of 1000 with a multiplier of
        // 2 costs 2000.
        return price == null || multiplier == null || multiplier <= 0 ? null : price * multiplier;
    }

    @Override
    public void lines(NumbersContext ctx, List<String> out) {
        // Used to add the closing note only if at least one Soul Energy line actually rendered.
        int before = out.size();
        add(out, ctx, "Soul Energy: {calc:soul_energy.held|int} of {calc:soul_energy.max|int}.");
        if (ctx.owned()) {
            add(out, ctx, "You already paid {calc:soul_energy.cost|int} Soul Energy for this one"
                + " ({calc:soul_energy.magicule_price|int} magicule x{cfg:mysticism_general.General."
                + "seCostMultiplier|int}). Forgetting it refunds that.");
        } else {
            add(out, ctx, "Acquiring this costs {calc:soul_energy.cost|int} Soul Energy ({calc:soul_energy.magicule_price|int}"
                + " magicule x{cfg:mysticism_general.General.seCostMultiplier|int}).");
            // Only printed when actually short: the token is empty otherwise.
            add(out, ctx, "You are {calc:soul_energy.short|int} Soul Energy short:"
                + " the unlock would be refused outright, not reduced.");
        }
        if (out.size() > before) {
            out.add("Soul Energy is charged for Unique skills only - Ultimates are free - and it is raised"
                + " by awakening, by being named, and by a full Reset Scroll.");
        }
    }

    private void add(List<String> out, NumbersContext ctx, String template) {
        String line = render(ctx, template);
        if (line != null) {
            out.add(line);
        }
    }

    private String render(NumbersContext ctx, String template) {
        return Tokens.render(template, key -> calc(ctx, key));
    }
}
