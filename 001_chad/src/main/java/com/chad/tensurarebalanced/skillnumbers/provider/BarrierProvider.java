/*
 * Supplies the numbers and detail lines for the skills whose ids appear in IDS. handles gates on
 * the skill id, and calc maps a token key to a value memoized on the context, derived from max HP,
 * magicule and ConfigValues entries. summary and lines render templates through Tokens, resolving
 * each calc token back through calc, so a key missing from calc's switch cannot be filled in. When
 * a config value comes back null, the dependent numbers are null too.
 */
package com.chad.tensurarebalanced.skillnumbers.provider;

import com.chad.tensurarebalanced.skillnumbers.ConfigValues;
import com.chad.tensurarebalanced.skillnumbers.NumbersContext;
import com.chad.tensurarebalanced.skillnumbers.Tokens;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Multilayer Barrier numbers: the per hit block size, its magicule cost and how much of it the
 * current magicule pool covers.
 */
public final class BarrierProvider implements NumberProvider {

    private static final Set<String> IDS = Set.of(
            "tensura:multilayer_barrier", "foxablazeultimate:uriel", "foxablazeultimate:mammon");

    private static final String SIZE = "extra.MultilayerBarrier.pointMultiplier";
    private static final String ALLY = "extra.MultilayerBarrier.allyPointMultiplier";
    private static final String COST = "extra.MultilayerBarrier.magiculeCost";
    private static final String COOLDOWN = "extra.MultilayerBarrier.cooldown";

    @Override
    public boolean handles(NumbersContext c) {
        ResourceLocation id = c.skillId();
        // A context without a skill id is never handled.
        return id != null && IDS.contains(id.toString());
    }

    @Override
    public Double calc(NumbersContext c, String key) {
        return switch (key) {
            // The barrier's strength: max HP x the point multiplier.
            case "barrier.self" -> c.memo("barrier.self", () -> product(c.maxHealth(), SIZE));

            // What a full block costs: the barrier's strength x the per-point magicule cost.
            case "barrier.cost_full" -> c.memo("barrier.cost_full", () -> {
                Double p = product(c.maxHealth(), SIZE);
                Double per = ConfigValues.cfg(COST);
                // Null from either config read propagates. With 100 max HP, a multiplier of 0.5
                // and a cost of 10 per point, the block is 50 points and a full block costs 500.
                return p == null || per == null ? null : p * per;
            });

            // How many points' worth of magicule you carry, i.e. what the magicule pool covers.
            case "barrier.points_covered" -> c.memo("barrier.points_covered", () -> {
                Double per = ConfigValues.cfg(COST);
                // A null, zero or negative per-point cost yields null rather than dividing by it.
                if (per == null || per <= 0.0) {
                    return null;
                }
                // Negative magicule is clamped to zero first. With 1200 magicule at 10 per point,
                // this gives 120 points.
                return Math.max(0.0, c.magicule()) / per;
            });

            case "barrier.active" -> c.memo("barrier.active", () -> c.attribute(TensuraAttributes.MULTILAYER_BARRIER));
            // Unrecognised keys give null, so templates can only use the four keys above.
            default -> null;
        };
    }

    /**
     * Scales HP by a config multiplier, returning null whenever ConfigValues.cfg yields null for
     * that key.
     */
    private static Double product(double hp, String cfgKey) {
        Double v = ConfigValues.cfg(cfgKey);
        return v == null ? null : hp * v;
    }

    @Override
    public String summary(NumbersContext c) {
        return Tokens.render("Blocks {calc:barrier.self|int}/hit · {cfg:extra.MultilayerBarrier.magiculeCost|int} MP/pt",
                k -> calc(c, k));
    }

    @Override
    public void lines(NumbersContext c, List<String> out) {
        line(out, c, "Blocks every hit up to {calc:barrier.self|int} damage ({cfg:extra.MultilayerBarrier.pointMultiplier|pct} of your max HP, fixed when you cast it).");
        line(out, c, "Costs {cfg:extra.MultilayerBarrier.magiculeCost|int} magicule per point blocked, so a full {calc:barrier.self|int} block costs {calc:barrier.cost_full|int}.");
        line(out, c, "Your magicule covers {calc:barrier.points_covered|int} more points of blocking.");
        // Fixed text with no tokens is added directly rather than going through line.
        out.add("The barrier does not wear down: it is a per hit threshold, not a pool.");
        out.add("A bigger hit breaks it (you take the excess and still pay for what it blocked). So does running out of magicule.");
        line(out, c, "Free to raise · {cfg:extra.MultilayerBarrier.cooldown|int} s cooldown · press again to drop it.");
        line(out, c, "On an ally (Shift, within 5 blocks): {cfg:extra.MultilayerBarrier.allyPointMultiplier|pct} of THEIR max HP, paid from their magicule.");
        out.add("Charged on the raw hit, before armor, your Resistances and the EP reduction.");
        out.add("Shattered instantly by an attacker with Anti Skill or Cook, and by a Magic Interference weapon while you hold under 1.5x their magicule.");
        out.add("Ignored by bypass barrier damage: mental, spiritual, curse, disintegration, magicule poison, severance, starvation, void.");
        out.add("Scales with: max HP only. Mastery: no effect.");
    }

    private void line(List<String> out, NumbersContext c, String template) {
        String s = Tokens.render(template, k -> calc(c, k));
        // A template that Tokens.render turns into null adds no line at all.
        if (s != null) {
            out.add(s);
        }
    }
}
