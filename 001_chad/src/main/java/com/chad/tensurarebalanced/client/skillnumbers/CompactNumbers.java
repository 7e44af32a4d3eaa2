/*
 * Resolves a "compact." key to a display number built from config values and the viewer's stats,
 * with null meaning the number cannot be shown. Prefix families are handed off to sibling
 * calculators first. Generic colon-prefixed keys embed one or two config keys after the colon and
 * apply a fixed formula. Exact keys are matched in the closing switch, and anything left over goes
 * to AdditionalCompactNumbers. The prefix checks never overlap, because each generic prefix ends
 * in a colon, so "compact.hp:" cannot catch "compact.hpdelta:".
 */
package com.chad.tensurarebalanced.client.skillnumbers;

import com.chad.tensurarebalanced.skillnumbers.ConfigValues;
import com.chad.tensurarebalanced.skillnumbers.NumbersContext;
import com.chad.tensurarebalanced.skillnumbers.ServerRules;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.ai.attributes.Attributes;

public final class CompactNumbers {
    private static final String VESTIGES = "starlight_aspect.VestigesOfEidolons.";
    private static final String PHASER = "mysticism_unique.Phaser.";

    private CompactNumbers() {
    }

    /**
     * Each branch returns null when a config value is missing or, where the viewer's stats are
     * needed, when there is no viewer, so callers never get a partial number.
     */
    public static Double calc(NumbersContext ctx, String k) {
        if (k.startsWith("compact.sins.")) return TensuraSinNumbers.calc(ctx, k);
        if ("compact.antiskill.touch_cooldown".equals(k)) return ConfigValues.ncfg("antiskill.touchCooldownSeconds");
        if (k.startsWith("compact.dreamer.") || k.startsWith("compact.spiritualist.") || k.startsWith("compact.constant.") || k.startsWith("compact.provider.")) return MysticComplexNumbers.calc(ctx, k);
        if (k.startsWith("compact.multidimensional.")) return MultidimensionalCompactNumbers.calc(ctx, k);
        // Scales the viewer's spiritual health by a configured fraction; without an existence
        // record for the viewer the result is null.
        if (k.startsWith("compact.spiritual:")) { Double value = configured(k.substring("compact.spiritual:".length())); IExistence ep = ctx.viewer() == null ? null : TensuraStorages.getExistenceFrom(ctx.viewer()); return value == null || ep == null ? null : ep.getSpiritualHealth() * value; }
        // Same as the spiritual branch but scales the configured difference, so "a~b" gives
        // spiritual health times (b - a).
        if (k.startsWith("compact.spiritualdelta:")) { Double value = difference(k.substring("compact.spiritualdelta:".length()), false); IExistence ep = ctx.viewer() == null ? null : TensuraStorages.getExistenceFrom(ctx.viewer()); return value == null || ep == null ? null : ep.getSpiritualHealth() * value; }
        if (k.startsWith("compact.ascension.")) return AscensionCompactNumbers.calc(ctx, k);
        if (k.startsWith("compact.delta:")) return difference(k.substring("compact.delta:".length()), false);
        if (k.startsWith("compact.reduction:")) return difference(k.substring("compact.reduction:".length()), true);
        if (k.startsWith("compact.product:")) return scaled(k.substring("compact.product:".length()), false, false);
        if (k.startsWith("compact.scaledelta:")) return scaled(k.substring("compact.scaledelta:".length()), true, false);
        if (k.startsWith("compact.cooldown:")) return scaled(k.substring("compact.cooldown:".length()), false, true);
        if (k.startsWith("compact.cooldownreduction:")) return scaled(k.substring("compact.cooldownreduction:".length()), true, true);
        // Although only maxHealth is read, a null viewer still yields null so no number is shown
        // without a player.
        if (k.startsWith("compact.hp:")) { Double value = configured(k.substring("compact.hp:".length())); return value == null || ctx.viewer() == null ? null : ctx.maxHealth() * value; }
        // The fraction is product minus first, so "a~b" with a = 0.2 and b = 1.5 gives 0.3 - 0.2 =
        // 0.1, then times max health (20 gives 2).
        if (k.startsWith("compact.hpdelta:")) { Double fraction = scaled(k.substring("compact.hpdelta:".length()), true, false); return fraction == null || ctx.viewer() == null ? null : ctx.maxHealth() * fraction; }
        if (k.startsWith("compact.hpmastered:")) { Double fraction = scaled(k.substring("compact.hpmastered:".length()), false, false); return fraction == null || ctx.viewer() == null ? null : ctx.maxHealth() * fraction; }
        return switch (k) {
            case "compact.vestiges.solar_normal" -> solar("solarEchoDamageUnmastered");
            case "compact.vestiges.solar_mastered" -> solar("solarEchoDamageMastered");
            case "compact.vestiges.solar_current" -> solar(ctx.mastered() ? "solarEchoDamageMastered" : "solarEchoDamageUnmastered");
            // The gain from mastery is the halved mastered echo minus the halved unmastered echo,
            // and it is null while the split flag is unknown or off.
            case "compact.vestiges.solar_delta" -> { Double u = solar("solarEchoDamageUnmastered"); Double m = solar("solarEchoDamageMastered"); yield u == null || m == null ? null : m - u; }
            case "compact.vestiges.first_current" -> ConfigValues.cfg(VESTIGES + (ctx.mastered() ? "judgementFirstDamageMastered" : "judgementFirstDamageUnmastered"));
            case "compact.vestiges.second_current" -> ConfigValues.cfg(VESTIGES + (ctx.mastered() ? "judgementSecondDamageMastered" : "judgementSecondDamageUnmastered"));
            case "compact.vestiges.first_delta" -> delta(VESTIGES + "judgementFirstDamageUnmastered", VESTIGES + "judgementFirstDamageMastered");
            case "compact.vestiges.second_delta" -> delta(VESTIGES + "judgementSecondDamageUnmastered", VESTIGES + "judgementSecondDamageMastered");
            case "compact.vestiges.death_cooldown_delta" -> delta(VESTIGES + "deathBypassCooldownUnmastered", VESTIGES + "deathBypassCooldownMastered");
            // Negated so that a mastered cooldown shorter than the unmastered one shows as a
            // positive reduction.
            case "compact.vestiges.death_cooldown_reduction" -> { Double delta = delta(VESTIGES + "deathBypassCooldownUnmastered", VESTIGES + "deathBypassCooldownMastered"); yield delta == null ? null : -delta; }
            case "compact.vestiges.death_cooldown_current" -> ConfigValues.cfg(VESTIGES + (ctx.mastered() ? "deathBypassCooldownMastered" : "deathBypassCooldownUnmastered"));
            case "compact.vestiges.death_health" -> { Double ratio = ConfigValues.cfg(VESTIGES + "deathBypassHealthReturn"); yield ratio == null || ctx.viewer() == null ? null : returnedHealth(ctx.maxHealth(), ratio); }
            // Phaser item damage is shown as three times the configured per-hit value, and the
            // other weapon cases use the same factor.
            case "compact.phaser.weapon_normal" -> times(PHASER + "itemEjectDamage", 3.0);
            case "compact.phaser.weapon_mastered" -> times(PHASER + "itemEjectDamageMastered", 3.0);
            case "compact.phaser.weapon_current" -> times(PHASER + (ctx.mastered() ? "itemEjectDamageMastered" : "itemEjectDamage"), 3.0);
            case "compact.phaser.weapon_delta" -> { Double d = delta(PHASER + "itemEjectDamage", PHASER + "itemEjectDamageMastered"); yield d == null ? null : d * 3.0; }
            case "compact.phaser.warp_normal" -> warp(ctx, false);
            case "compact.phaser.warp_mastered" -> warp(ctx, true);
            case "compact.phaser.warp_current" -> warp(ctx, ctx.mastered());
            // Reduction is unmastered minus mastered ticks; warp_delta below is the same pair in
            // the other order.
            case "compact.phaser.warp_reduction" -> { Double u = warp(ctx, false); Double m = warp(ctx, true); yield u == null || m == null ? null : u - m; }
            case "compact.phaser.warp_delta" -> { Double u = warp(ctx, false); Double m = warp(ctx, true); yield u == null || m == null ? null : m - u; }
            case "compact.jinchuriki.max_damage_normal" -> jinchurikiDamage(false);
            case "compact.jinchuriki.max_damage_mastered" -> jinchurikiDamage(true);
            case "compact.jinchuriki.max_damage_delta" -> { Double u = jinchurikiDamage(false); Double m = jinchurikiDamage(true); yield u == null || m == null ? null : m - u; }
            case "compact.jinchuriki.charge_seconds_normal" -> jinchurikiChargeSeconds(false);
            case "compact.jinchuriki.charge_seconds_mastered" -> jinchurikiChargeSeconds(true);
            case "compact.jinchuriki.charge_seconds_reduction" -> { Double u = jinchurikiChargeSeconds(false); Double m = jinchurikiChargeSeconds(true); yield u == null || m == null ? null : u - m; }
            // Shown as one more than the configured controlled-state count.
            case "compact.jinchuriki.uncontrolled_uses" -> { Double controlled = ConfigValues.cfg("mysticism_unique.Jinchuriki.controlledState"); yield controlled == null ? null : controlled + 1.0; }
            case "compact.cthulhu.snow_barrier" -> ctx.viewer() == null ? null : ctx.maxHealth() * 5.0;
            // Movement speed is expressed in steps of 0.1, so a speed of 0.1 adds 4.25 to attack
            // damage before the config scale is applied.
            case "compact.hastur.collision" -> { Double scale = ConfigValues.cfg("nightmare_ult.Hastur.blackWindCollisionDamageScale"); yield scale == null || ctx.viewer() == null ? null : (ctx.attribute(Attributes.ATTACK_DAMAGE) + (ctx.attribute(Attributes.MOVEMENT_SPEED) / 0.1) * 4.25) * scale; }
            default -> AdditionalCompactNumbers.calc(ctx, k);
        };
    }

    /**
     * The input must hold exactly one '~' with text on both sides; otherwise the result is null.
     * For "a~b" the result is b - a, or a - b when reversed.
     */
    private static Double difference(String value, boolean reversed) { int split = value.indexOf('~'); if (split <= 0 || split == value.length() - 1 || value.indexOf('~', split + 1) >= 0) return null; Double first = configured(value.substring(0, split)), second = configured(value.substring(split + 1)); return first == null || second == null ? null : reversed ? first - second : second - first; }
    /**
     * A "ncfg:" prefix reads through ncfg, a "cfg:" prefix is stripped, and an unprefixed key goes
     * to cfg unchanged.
     */
    private static Double configured(String value) { if (value.startsWith("ncfg:")) return ConfigValues.ncfg(value.substring(5)); return ConfigValues.cfg(value.startsWith("cfg:") ? value.substring(4) : value); }
    /**
     * Multiplies the two config values. When rounded, the product is rounded to a whole number of
     * at least 1, so 100 and 0.75 give 75 and cooldownreduction gives 100 - 75 = 25. The unrounded
     * reversed form is product minus first, so 10 and 1.5 give 5.
     */
    private static Double scaled(String value, boolean reversed, boolean rounded) { int split = value.indexOf('~'); if (split <= 0 || split == value.length() - 1 || value.indexOf('~', split + 1) >= 0) return null; Double first = configured(value.substring(0, split)), second = configured(value.substring(split + 1)); if (first == null || second == null) return null; double product = rounded ? Math.max(1L, Math.round(first * second)) : first * second; return reversed ? rounded ? first - product : product - first : product; }
    /**
     * In singleplayer the local rule is read. On a server only a flag the server actually sent
     * counts, so a missing flag means false. A LOCAL source is always treated as off.
     */
    public static boolean solarSplitKnownEnabled() { return switch (SkillNumbersClient.source()) { case SINGLEPLAYER -> ServerRules.flag("bugfixes.solarEchoSplit"); case SERVER -> Boolean.TRUE.equals(ServerRules.sentFlag("bugfixes.solarEchoSplit")); case LOCAL -> false; }; }
    /**
     * Halves the configured echo damage, but only when the split is known to be enabled; otherwise
     * the number is withheld as null.
     */
    private static Double solar(String key) { return solarSplitKnownEnabled() ? times(VESTIGES + key, 0.5) : null; }
    private static Double times(String key, double factor) { Double value = ConfigValues.cfg(key); return value == null ? null : value * factor; }
    private static Double delta(String unmastered, String mastered) { Double u = ConfigValues.cfg(unmastered), m = ConfigValues.cfg(mastered); return u == null || m == null ? null : m - u; }
    /**
     * The entity's scale attribute stretches the tick count, and 1.0 is used when there is no
     * viewer.
     */
    private static Double warp(NumbersContext ctx, boolean mastered) { Double ticks = ConfigValues.cfg(PHASER + "kamuiWarpTicks"); if (ticks == null) return null; double scale = ctx.viewer() == null ? 1.0 : ctx.attribute(Attributes.SCALE); return (double) warpTicks(ticks.intValue(), scale, mastered); }
    /**
     * The multiplier is truncated to one decimal place, so a base of 10 with 2.37 becomes 10 × 2.3
     * = 23.
     */
    private static Double jinchurikiDamage(boolean mastered) { Double multiplier = ConfigValues.cfg("mysticism_unique.Jinchuriki." + (mastered ? "maxMultiplierMastered" : "maxMultiplier")), base = ConfigValues.cfg("mysticism_unique.Jinchuriki.baseDamage"); return multiplier == null || base == null ? null : base * ((int)(multiplier * 10) / 10.0); }
    /**
     * A hold of 45 gives 45/10 = 4, the multiplier 2.37 gives 23, and 4 × 23 / 20.0 = 4.6 seconds.
     * The hold term is never below 1.
     */
    private static Double jinchurikiChargeSeconds(boolean mastered) { Double multiplier = ConfigValues.cfg("mysticism_unique.Jinchuriki." + (mastered ? "maxMultiplierMastered" : "maxMultiplier")), hold = ConfigValues.cfg("mysticism_unique.Jinchuriki." + (mastered ? "holdTimeMastered" : "holdTime")); return multiplier == null || hold == null ? null : Math.max(1, hold.intValue() / 10) * (int)(multiplier * 10) / 20.0; }
    /**
     * Returns max × ratio + 1 clamped to [0, max], so a max of 20 with a ratio of 0.5 gives 11.
     */
    public static double returnedHealth(double max, double ratio) { return Math.max(0.0, Math.min(max, max * ratio + 1.0)); }
    /**
     * Mastery halves the ticks by integer division before scaling, and the result is rounded up.
     * With 15 ticks at scale 1.5, unmastered gives 23 and mastered gives ceil(7 × 1.5) = 11.
     */
    public static int warpTicks(int cfg, double scale, boolean mastered) { int base = mastered ? cfg / 2 : cfg; return (int) Math.ceil(base * scale); }
}
