/*
 * Builds the numbers readout for any skill whose id path ends in "_resistance" or
 * "_nullification", keyed by the family left after stripping that suffix. calc answers the
 * "resist.*" tokens from DefenceRulesView multipliers and the tiered resistance config. summary
 * and lines render their templates through Tokens, with calc as the resolver. The displayed state
 * comes from the instance's mastery sign, its toggle and, for a resistance, whether its sibling
 * Nullification is learned and on. Combined figures multiply one factor for each overlapping
 * family whose skill is owned, learned and switched on.
 */
package com.chad.tensurarebalanced.skillnumbers.provider;

import com.chad.tensurarebalanced.config.SkillNumbersConfig;
import com.chad.tensurarebalanced.defence.DefenceRulesView;
import com.chad.tensurarebalanced.skillnumbers.ConfigValues;
import com.chad.tensurarebalanced.skillnumbers.NumbersContext;
import com.chad.tensurarebalanced.skillnumbers.Tokens;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

/**
 * Numbers readout for resistance and nullification skills: how much of a hit
 * gets through, how overlapping skills combine, the current state of this
 * instance and what is needed to learn it.
 */
public final class ResistanceProvider implements NumberProvider {

    /**
     * Both suffixes are used twice: stripped in family() to find the family, and appended to a
     * family to rebuild sibling ids within the same namespace.
     */
    private static final String SUFFIX_RESISTANCE = "_resistance";
    private static final String SUFFIX_NULLIFICATION = "_nullification";

    /** These two have no Nullification counterpart, so neither can ever deactivate. */
    private static final Set<String> NO_NULLIFICATION_FORM = Set.of("magic", "holy_attack");

    /** Families that reduce no damage at all. */
    private static final Set<String> COSMETIC = Set.of("pain");

    /** Families a typical hit of the keyed type also matches. */
    private static final Map<String, List<String>> OVERLAPS = Map.of(
        "flame_attack", List.of("flame_attack", "heat", "thermal_fluctuation"),
        "heat", List.of("heat", "thermal_fluctuation"),
        "cold", List.of("cold", "thermal_fluctuation"),
        "pierce", List.of("physical_attack", "pierce")
    );

    /** Status effects a family gives full immunity to. */
    private static final Map<String, String> IMMUNITIES = Map.ofEntries(
        Map.entry("poison", "Poison and Nausea"),
        Map.entry("corrosion", "Wither"),
        Map.entry("cold", "Chill"),
        Map.entry("thermal_fluctuation", "Chill"),
        Map.entry("gravity_attack", "Levitation"),
        Map.entry("paralysis", "Paralysis"),
        Map.entry("abnormal_condition", "eleven status effects")
    );

    @Override
    public boolean handles(NumbersContext context) {
        // Matches on the id suffix alone, whatever the skill class. confirmed() narrows only
        // summary and lines; calc still answers for any matching id.
        return family(context.skillId()) != null;
    }

    @Nullable
    private static String family(@Nullable ResourceLocation id) {
        // A null id yields no family, so handles() is false and calc returns null for every key.
        if (id == null) {
            return null;
        }
        String path = id.getPath();
        // The resistance suffix is tested first. Example: "flame_attack_resistance" loses its 11
        // suffix characters and becomes "flame_attack".
        if (path.endsWith(SUFFIX_RESISTANCE)) {
            return path.substring(0, path.length() - SUFFIX_RESISTANCE.length());
        }
        if (path.endsWith(SUFFIX_NULLIFICATION)) {
            return path.substring(0, path.length() - SUFFIX_NULLIFICATION.length());
        }
        return null;
    }

    private static boolean isNullification(@Nullable ResourceLocation id) {
        // Used to choose between the Resistance and Nullification wording and multipliers. A null
        // id counts as a resistance.
        return id != null && id.getPath().endsWith(SUFFIX_NULLIFICATION);
    }

    /**
     * Only an unresolved skill or a shipped {@link ResistSkill} gets the readout.
     */
    private static boolean confirmed(NumbersContext ctx) {
        ManasSkill skill = ctx.skill();
        // A null skill passes, so an id that did not resolve to a skill still gets the text
        // readout.
        return skill == null || skill instanceof ResistSkill;
    }

    // ================================================================== numbers

    @Override
    public Double calc(NumbersContext ctx, String key) {
        // Every key returns null for a non-family id, so each template token that names one
        // renders with no value.
        String family = family(ctx.skillId());
        if (family == null) {
            return null;
        }
        return switch (key) {
            // What gets through, as a fraction of the would-be damage.
            case "resist.pve" -> isNullification(ctx.skillId())
                ? 0.0
                : DefenceRulesView.resistanceMultiplier();
            // A resistance lets through the same resistanceMultiplier from players and non-players
            // alike. Only a Nullification differs between the two sides: 0 outside PvP,
            // nullificationPvpMultiplier inside it.
            case "resist.pvp" -> isNullification(ctx.skillId())
                ? DefenceRulesView.nullificationPvpMultiplier()
                : DefenceRulesView.resistanceMultiplier();
            // Both combined keys go through the static overload below, which reads the viewer's
            // other skills in the overlap list, not just this instance.
            case "resist.combined_pve" -> combined(ctx, family, false);
            case "resist.combined_pvp" -> combined(ctx, family, true);
            // learn_points is the tier's point requirement, learn_done is the progress derived
            // from negative mastery, and learn_hit is the per-hit damage threshold. Each is null
            // when the id is in no tier list.
            case "resist.learn_points" -> learningRequirement(ctx);
            case "resist.learn_done" -> learningProgress(ctx);
            case "resist.learn_hit" -> learningThreshold(ctx);
            default -> null;
        };
    }

    /**
     * NOT_OWNED means no instance, LEARNING means negative mastery, DORMANT means a resistance
     * suppressed by its own active Nullification, and OFF means untoggled.
     */
    private enum State { NOT_OWNED, LEARNING, ACTIVE, DORMANT, OFF }

    /**
     * The order matters: a missing instance is checked first, then negative mastery. A skill still
     * being learned therefore reports LEARNING even when it is toggled on.
     */
    private static State state(NumbersContext ctx) {
        ManasSkillInstance instance = ctx.instance();
        if (instance == null) {
            return State.NOT_OWNED;
        }
        if (instance.getMastery() < 0.0D) {
            return State.LEARNING;
        }
        if (isNullification(ctx.skillId())) {
            return instance.isToggled() ? State.ACTIVE : State.OFF;
        }
        // Nullification is checked FIRST, before the toggle: it wins even if this
        // resistance is switched on.
        ResourceLocation nullId = nullificationId(ctx.skillId());
        // Only a learned (mastery ≥ 0) and toggled Nullification makes its Resistance DORMANT. A
        // Nullification that is still learning, or one switched off, leaves the Resistance in
        // charge.
        if (nullId != null && ctx.other(nullId)
            .map(nullification -> nullification.getMastery() >= 0.0D && nullification.isToggled())
            .orElse(false)) {
            return State.DORMANT;
        }
        return instance.isToggled() ? State.ACTIVE : State.OFF;
    }

    @Nullable
    private static ResourceLocation nullificationId(ResourceLocation resistanceId) {
        String family = family(resistanceId);
        return family == null || NO_NULLIFICATION_FORM.contains(family) ? null
            : ResourceLocation.fromNamespaceAndPath(
                resistanceId.getNamespace(), family + SUFFIX_NULLIFICATION);
    }

    private static boolean awakened(NumbersContext ctx) {
        if (ctx.viewer() == null) {
            return false;
        }
        // Counts as awakened only when the viewer's existence data reports True Demon Lord or True
        // Hero. With no viewer or no existence data, no conversion lines are printed.
        IExistence existence = TensuraStorages.getExistenceFrom(ctx.viewer());
        return existence != null && (existence.isTrueDemonLord() || existence.isTrueHero());
    }

    // =================================================================== words

    @Override
    public String summary(NumbersContext ctx) {
        // Returns null for a resolved skill that is not a ResistSkill, even though handles()
        // accepted its id.
        if (!confirmed(ctx)) {
            return null;
        }
        String family = family(ctx.skillId());
        boolean nullification = isNullification(ctx.skillId());
        // Checked before the state, so Pain shows "Blocks no damage" whether it is learning, off
        // or active.
        if (COSMETIC.contains(family)) {
            return "Blocks no damage";
        }
        return switch (state(ctx)) {
            // An unowned skill shows the same text as an active one: what it would do once held.
            case ACTIVE, NOT_OWNED -> nullification
                ? render(ctx, "Immune \u00b7 PvP {calc:resist.pvp|pct}")
                : render(ctx, "Takes {calc:resist.pve|pct} of the hit");
            // The template shows learn_done over learn_points, which calc fills from the tier
            // config and the instance's negative mastery.
            case LEARNING -> render(ctx, "Learning {calc:resist.learn_done|int}/{calc:resist.learn_points|int}");
            case DORMANT -> "INACTIVE (Nullification on)";
            case OFF -> nullification ? "OFF: switch it on" : "Switched off";
        };
    }

    @Override
    public void lines(NumbersContext ctx, List<String> out) {
        if (!confirmed(ctx)) {
            return;
        }
        String family = family(ctx.skillId());
        boolean nullification = isNullification(ctx.skillId());
        // The display name comes from the family, e.g. "flame_attack" becomes "Flame Attack".
        String kind = readable(family);

        // 1) Exactly what it does, with both sides of every attacker.
        if (COSMETIC.contains(family)) {
            core_cosmetic(out, nullification, kind);
        } else if (nullification) {
            core_nullification(out, ctx, kind);
        } else {
            core_resistance(out, ctx, family, kind);
        }

        // 2) A typical incoming attack can match two of these at once.
        combined(out, ctx, family, nullification);

        // 3) Where this instance stands RIGHT NOW, because that is what decides
        //    whether you are being protected at all.
        stateLines(out, ctx, family, nullification, kind);

        // 4) What raises it.
        if (!nullification) {
            // The learning section runs only for resistances. A Nullification's source is
            // described elsewhere, through the conversion lines in stateLines.
            learning(out, ctx, nullification);
        }
    }

    private void core_cosmetic(List<String> out, boolean nullification, String kind) {
        out.add(kind + ": this one reduces no damage at all.");
        out.add(nullification
            ? "Pain Nullification removes the hurt sound, the red flash and the camera shake."
            : "Pain Resistance removes the camera shake. Pain Nullification also removes the"
                + " sound and the red flash.");
        // This training hint is added only when the skill numbers config is disabled or its
        // obtain-section flag is off. The same condition gates the tier line in learning().
        if (!SkillNumbersConfig.enabled()
            || !SkillNumbersConfig.flag(SkillNumbersConfig.OBTAIN_SECTION, true)) {
            out.add("Pain trains from every hit you take, whatever the damage type.");
        }
    }

    private void core_resistance(List<String> out, NumbersContext ctx, String family, String kind) {
        // add() drops the whole line if rendering returns null, rather than printing a line with a
        // gap.
        add(out, ctx, "Mobs, bosses, the world and other players all deal {calc:resist.pve|pct} of the hit.");
        // The cfg token reads the raw bypass threshold from config through Tokens. It does not
        // come from calc.
        add(out, ctx, "Hits under {cfg:resistance.hpDamageBypassResistance|pct2} of your current HP are blocked completely.");
        if ("spiritual_attack".equals(family)) {
            out.add("Spiritual HP is different: this ignores a spiritual hit up to half your current HP and halves anything larger.");
        }
        out.add(DefenceRulesView.antiSkillTouchOnly()
            ? "Bypass level 1, level 2 and Great Mage all land in full. Anti Skill only bypasses on a bare-handed hit."
            : "Bypass level 1, level 2, Anti Skill and Great Mage all land in full.");
        // The resistance variant adds a line only for families in IMMUNITIES; others get nothing.
        immunities(out, family, false);
        // For these two families nullificationId() returns null, so state() can never report
        // DORMANT and stateLines skips the conversion text.
        if (NO_NULLIFICATION_FORM.contains(family)) {
            out.add(kind + " has no Nullification form, so it never converts at awakening and never goes inactive.");
            if ("magic".equals(family)) {
                out.add("A holder of both Magic Resistance and Magic Nullification gets both: they do not suppress each other.");
            } else {
                out.add("A holder of both Holy Attack Resistance and Holy Attack Nullification gets both.");
            }
        }
    }

    private void core_nullification(List<String> out, NumbersContext ctx, String kind) {
        out.add("Mobs, bosses and the environment: immune.");
        // The calc token resolves to nullificationPvpMultiplier here, because this path runs only
        // for "_nullification" ids.
        add(out, ctx, "Another player, or their summon or subordinate: {calc:resist.pvp|pct} of the hit lands.");
        add(out, ctx, "Resistance bypass (level 1, Cook, Sniper, Mathematician, a Haki or Severance coat): {cfg:resistance.resistanceDamageMultiplier|pct}.");
        out.add(DefenceRulesView.antiSkillTouchOnly()
            ? "Law Degradation (bypass level 2) and Great Mage: full damage. Anti Skill: full damage, but only on a bare-handed hit."
            : "Law Degradation (bypass level 2), Anti Skill and Great Mage: full damage.");
        // core_nullification is not passed the family, so it derives it again from the context id.
        if ("spiritual_attack".equals(family(ctx.skillId()))) {
            out.add("Spiritual HP damage is blocked completely, even from another player.");
        }
        immunities(out, family(ctx.skillId()), true);
    }

    private void immunities(List<String> out, String family, boolean nullification) {
        // A listed family names its effects. An unlisted Nullification gets a generic line, and an
        // unlisted Resistance gets none.
        String wideAs = IMMUNITIES.get(family);
        if (wideAs != null) {
            out.add("Also gives full immunity to " + wideAs
                + (nullification ? ", and more than its Resistance does." : "."));
        } else if (nullification) {
            out.add("Also gives full immunity to its status effects, a longer list than its Resistance's.");
        }
    }

    private void combined(List<String> out, NumbersContext ctx, String family, boolean nullification) {
        // Only families with an OVERLAPS entry print combined lines. Every entry lists at least
        // two members, so the size check rejects only missing keys.
        List<String> members = OVERLAPS.get(family);
        if (members == null || members.size() < 2) {
            return;
        }
        // Which server rule applies depends on whether the viewed skill is a Nullification. When
        // strongest-only is on, no multiplied total is printed, because it would not hold.
        if (nullification
            ? DefenceRulesView.strongestOnlyForNullifications()
            : DefenceRulesView.strongestOnlyForResistances()) {
            out.add("Overlapping skills do not stack on this server: only the strongest matching one applies per hit.");
            return;
        }
        // The total is null when none of the overlapping skills is owned, learned and toggled. In
        // that case nothing beyond this point is printed.
        Double total = combined(ctx, family, false);
        Double total_pvp = combined(ctx, family, true);
        if (total == null) {
            return;
        }
        StringBuilder list = new StringBuilder();
        for (String other : members) {
            if (list.length() > 0) {
                list.append(", ");
            }
            list.append(readable(other));
        }
        out.add("A typical hit of this type is matched by " + list + ", and they multiply.");
        out.add("With what you have switched on now, such a hit deals "
            + Tokens.format(total, "pct2")
            + (total_pvp == null ? "."
                : " (" + Tokens.format(total_pvp, "pct2") + " from another player)."));
    }

    @Nullable
    private static Double combined(NumbersContext ctx, String family, boolean pvp) {
        List<String> members = OVERLAPS.get(family);
        if (members == null) {
            members = List.of(family);
        }
        String namespace = ctx.skillId().getNamespace();
        double left = 1.0;
        boolean any = false;
        for (String member : members) {
            ResourceLocation nullId = ResourceLocation.fromNamespaceAndPath(
                namespace, member + SUFFIX_NULLIFICATION);
            ResourceLocation resistId = ResourceLocation.fromNamespaceAndPath(
                namespace, member + SUFFIX_RESISTANCE);
            boolean nullification = ctx.other(nullId)
                .map(instance -> instance.getMastery() >= 0.0D && instance.isToggled())
                .orElse(false);
            boolean resistance = ctx.other(resistId)
                .map(instance -> instance.getMastery() >= 0.0D && instance.isToggled())
                .orElse(false);
            // A Nullification takes precedence over its Resistance within the same member. Example
            // for "flame_attack", taking a resistance multiplier of 0.5: flame and heat
            // resistances on, thermal off gives 0.5 × 0.5 = 0.25. If flame_attack_nullification is
            // also on, the PvE figure is 0 × 0.5 = 0.
            if (nullification) {
                left *= pvp ? DefenceRulesView.nullificationPvpMultiplier() : 0.0;
                any = true;
            } else if (resistance) {
                left *= DefenceRulesView.resistanceMultiplier();
                any = true;
            }
        }
        // Null, not 1.0, when nothing matched, so callers can tell "no protection active" apart
        // from "full damage".
        return any ? left : null;
    }

    /**
     * Lines about the current state of THIS instance: learning, active, dormant
     * under its Nullification, or switched off.
     */
    private void stateLines(List<String> out, NumbersContext ctx, String family,
                            boolean nullification, String kind) {
        // NOT_OWNED falls through to default and adds no state line.
        switch (state(ctx)) {
            case LEARNING -> {
                // Conversion lines appear only for a resistance, only for an awakened viewer, and
                // only for families that have a nullification form.
                if (!nullification && awakened(ctx) && !NO_NULLIFICATION_FORM.contains(family)) {
                    // The global convertsAfterAwakening() switch is checked before the per-id
                    // overload. When the global switch is off, the per-skill setting is never
                    // consulted.
                    if (!DefenceRulesView.convertsAfterAwakening()) {
                        out.add("Will not convert: you have already awakened, and only "
                            + "Resistances finished BEFORE awakening become Nullifications.");
                    } else if (DefenceRulesView.convertsAfterAwakening(ctx.skillId())) {
                        out.add("Finish learning this and it converts to " + kind
                            + " Nullification, switched on, the moment the bar fills.");
                        out.add("That conversion permanently costs part of your max magicule, the"
                            + " same as one from awakening.");
                    } else {
                        out.add(kind + " Nullification is never granted by the conversion on this"
                            + " server, before or after awakening.");
                    }
                }
            }
            case ACTIVE -> {
                // Runs only for a finished resistance of a viewer who is awakened but holds no
                // instance of the sibling Nullification. nullificationId() cannot be null here,
                // because NO_NULLIFICATION_FORM families are excluded first.
                if (!nullification && !NO_NULLIFICATION_FORM.contains(family)
                    && awakened(ctx) && ctx.other(nullificationId(ctx.skillId())).isEmpty()) {
                    if (!DefenceRulesView.convertsAfterAwakening()) {
                        out.add("Will not convert (learned after awakening). The conversion is"
                            + " a one time snapshot taken when you awakened.");
                    } else if (!DefenceRulesView.convertsAfterAwakening(ctx.skillId())) {
                        out.add(kind + " Nullification is never granted by the conversion on this"
                            + " server, before or after awakening.");
                    } else {
                        out.add("You are awakened and this is finished, but you do not have "
                            + kind + " Nullification yet. A conversion is skipped when your"
                            + " max magicule is at or below its cost.");
                    }
                }
            }
            // Reached only for a resistance, because state() gives a Nullification only ACTIVE,
            // OFF, LEARNING or NOT_OWNED.
            case DORMANT -> out.add("INACTIVE: " + kind + " Nullification is on and replaces this."
                + " Switch that off and this takes over again.");
            case OFF -> {
                if (nullification) {
                    out.add("Currently OFF. Until you switch it on in the Resistance tab," +
                        " only " + kind + " Resistance's reduction protects you.");
                    // The extra line appears only when the server turns off automatic enabling of
                    // Nullifications granted by awakening.
                    if (!DefenceRulesView.autoEnableAwakeningNullifications()) {
                        out.add("Nullifications from awakening always arrive switched off on this server.");
                    }
                } else {
                    out.add("Currently switched off, so it is doing nothing.");
                }
            }
            default -> { }
        }
    }

    private void learning(List<String> out, NumbersContext ctx, boolean nullification) {
        // Returns without output when the id is in no tier list or the tier's config values are
        // missing.
        String tier = tier(ctx.skillId());
        Double points = learningRequirement(ctx);
        Double threshold = learningThreshold(ctx);
        if (tier == null || points == null || threshold == null) {
            return;
        }
        if (!SkillNumbersConfig.enabled()
            || !SkillNumbersConfig.flag(SkillNumbersConfig.OBTAIN_SECTION, true)) {
            // The second figure is the threshold times pointMultiplier(). Example: a threshold of
            // 5 with the default multiplier of 10 prints "per 50 of smaller hits".
            out.add(tier + " tier: " + Tokens.format(points, "int")
                + " points, one point per hit over " + Tokens.format(threshold, "int")
                + ", or per " + Tokens.format(threshold * pointMultiplier(), "int")
                + " of smaller hits added up.");
            if ("pain".equals(family(ctx.skillId()))) {
                out.add("Pain is the exception: every hit trains it, whatever the damage type.");
            } else if ("paralysis".equals(family(ctx.skillId()))) {
                out.add("Paralysis trains from any hit you take while paralysed.");
            }
        }
        Double done = learningProgress(ctx);
        // learningProgress returns the full requirement once mastery is non-negative, so the state
        // check keeps finished skills from showing "Still learning".
        if (done != null && state(ctx) == State.LEARNING) {
            out.add("Still learning: " + Tokens.format(done, "int")
                + " of " + Tokens.format(points, "int") + ".");
        }
    }

    /**
     * How much smaller damage, in multiples of the per-hit threshold, adds up to
     * one point; 10 when the config gives no value.
     */
    private static double pointMultiplier() {
        // A missing config value falls back to 10.
        Double value = ConfigValues.cfg("resistance.damagePointMultiplier");
        return value == null ? 10.0 : value;
    }

    @Nullable
    private static String tier(ResourceLocation id) {
        // The tier is found by the full "namespace:path" string in three config lists, checked
        // Easy, Medium, Hard. The first list containing the id wins.
        if (id == null) {
            return null;
        }
        String text = id.toString();
        if (inList("resistance.EasyResistance.easyResistances", text)) {
            return "Easy";
        }
        if (inList("resistance.MediumResistance.mediumResistances", text)) {
            return "Medium";
        }
        if (inList("resistance.HardResistance.hardResistances", text)) {
            return "Hard";
        }
        return null;
    }

    private static boolean inList(String path, String value) {
        Object raw = ConfigValues.raw(path);
        // A missing or non-list config value means "not in this tier".
        return raw instanceof List<?> list && list.contains(value);
    }

    @Nullable
    private static Double learningRequirement(NumbersContext ctx) {
        // The three key names are appended to their tier's section by byTier. For example, the
        // Easy tier reads "resistance.EasyResistance.easyResistancePointRequirement".
        return byTier(ctx.skillId(), "easyResistancePointRequirement",
            "mediumResistancePointRequirement", "hardResistancePointRequirement");
    }

    @Nullable
    private static Double learningThreshold(NumbersContext ctx) {
        return byTier(ctx.skillId(), "easyResistanceDamageRequirement",
            "mediumResistanceDamageRequirement", "hardResistanceDamageRequirement");
    }

    @Nullable
    private static Double byTier(ResourceLocation id, String easy, String medium, String hard) {
        String tier = tier(id);
        if (tier == null) {
            return null;
        }
        return switch (tier) {
            case "Easy" -> ConfigValues.cfg("resistance.EasyResistance." + easy);
            case "Medium" -> ConfigValues.cfg("resistance.MediumResistance." + medium);
            default -> ConfigValues.cfg("resistance.HardResistance." + hard);
        };
    }

    /**
     * While learning, {@code mastery} is negative and counts the points still
     * missing, so progress is the requirement plus that value.
     */
    @Nullable
    private static Double learningProgress(NumbersContext ctx) {
        Double required = learningRequirement(ctx);
        ManasSkillInstance instance = ctx.instance();
        // Returns the full requirement when there is no instance or mastery is already
        // non-negative. Callers that need "still learning" must check state() themselves.
        if (required == null || instance == null || instance.getMastery() >= 0.0D) {
            return required;
        }
        // Example: a requirement of 100 and mastery of -30 gives 70 points done. Mastery below
        // -100 is clamped to 0.
        return Math.max(0.0, required + instance.getMastery());
    }

    // ==================================================================== glue

    private void add(List<String> out, NumbersContext ctx, String template) {
        // A null render result is skipped, so unresolved templates leave no line behind.
        String line = render(ctx, template);
        if (line != null) {
            out.add(line);
        }
    }

    private String render(NumbersContext ctx, String template) {
        // Tokens resolves each calc token through this provider's calc, which knows only the
        // "resist.*" keys.
        return Tokens.render(template, key -> calc(ctx, key));
    }

    /**
     * Empty segments from doubled or edge underscores are skipped. Example: "abnormal_condition"
     * becomes "Abnormal Condition".
     */
    private static String readable(String snake) {
        StringBuilder out = new StringBuilder();
        for (String word : snake.split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(Character.toUpperCase(word.charAt(0)))
                .append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return out.toString();
    }
}
