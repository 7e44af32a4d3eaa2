/*
 * Computes display numbers for skill descriptions from a key string v. The first branch whose
 * prefix matches takes the key. Each branch reads config values through configured and viewer
 * stats from the NumbersContext, and returns null whenever an input is missing. Keys of the form
 * "prefix:A~B" carry two operands. The split must find exactly one '~', not at position 0;
 * otherwise the key yields null. auraOutcome is shared by the calamity and saint keys, which pick
 * their variant by suffix.
 */
package com.chad.tensurarebalanced.client.skillnumbers;

import com.chad.tensurarebalanced.skillnumbers.ConfigValues;
import com.chad.tensurarebalanced.skillnumbers.NumbersContext;

import io.github.manasmods.manascore.attribute.api.ManasCoreAttributes;

import net.minecraft.world.entity.ai.attributes.Attributes;

public final class AdditionalCompactNumbers {
    private AdditionalCompactNumbers() {
    }

    public static Double calc(NumbersContext c, String v) {
        if (v.startsWith("compact.chance_inclusive:")) {
            Double chance = configured(v.substring(25));
            // Floors, adds one and clamps to 0–100, so 24.5 gives 25 and 100 gives 100.
            return chance == null ? null : Math.max(0, Math.min(100, Math.floor(chance) + 1));
        }
        if (v.startsWith("compact.calamity.")) {
            // Only the heal_ variants cap their result at the viewer's max health.
            boolean heal = v.startsWith("compact.calamity.heal_");
            return auraOutcome(c, v, "nightmare_intrinsic.CalamityChiRelease." + (heal ? "onDamageHealAuraFraction" : "attackFromAuraFraction"), heal);
        }
        if (v.startsWith("compact.saint.")) {
            // Keys beginning "compact.saint.hp_" read pressHpFromAura; every other saint key reads
            // pressShpFromAura.
            return auraOutcome(c, v, "nightmare_intrinsic.SaintChiExtras." + (v.startsWith("compact.saint.hp_") ? "pressHpFromAura" : "pressShpFromAura"), false);
        }
        if (v.startsWith("compact.attackdelta:")) {
            String body = v.substring(20);
            int split = body.indexOf('~');
            if (split <= 0 || split != body.lastIndexOf('~') || c.viewer() == null) return null;
            Double before = configured(body.substring(0, split)), after = configured(body.substring(split + 1));
            // Attack damage times the change between the two configs: AD 10, before 1.5, after 2
            // gives 5.
            return before == null || after == null ? null : c.attribute(Attributes.ATTACK_DAMAGE) * (after - before);
        }
        if (v.startsWith("compact.overlord.")) {
            double ad = c.attribute(Attributes.ATTACK_DAMAGE);
            return switch (v) {
                // Horizontal speed counts as at least 1. AD 10 at speed 0.3 gives 84 + 98 + 98 =
                // 280.
                case "compact.overlord.impact" -> c.viewer() == null ? null : 84 + ad * 9.8 + Math.max(1, c.viewer().getDeltaMovement().horizontalDistance()) * 98;
                case "compact.overlord.bone" -> c.viewer() == null ? null : 70 + ad * 9.45;
                case "compact.overlord.slash" -> {
                    Double damage = configured("ncfg:moreoverlord_soul.CONFIG.RealitySlash.damage");
                    Double secondary = configured("ncfg:moreoverlord_soul.CONFIG.RealitySlash.secondaryDamage");
                    // This key needs no viewer. With damage 100 and secondary 50 it gives max(58,
                    // 82) = 82.
                    yield damage == null || secondary == null ? null : Math.max(secondary + 8, damage * .82);
                }
                case "compact.overlord.cleave" -> c.viewer() == null ? null : 56 + ad * 5.95;
                default -> null;
            };
        }
        if (v.startsWith("compact.amaterasu.petals")) {
            Double petal = configured("nightmare_ult.Amaterasu.petalMultiplier");
            if (c.viewer() == null || petal == null) return null;
            // The shared base is attack damage × critical damage multiplier × the configured petal
            // multiplier. Each variant adds its own flat amount.
            double base = c.attribute(Attributes.ATTACK_DAMAGE) * c.attribute(ManasCoreAttributes.CRITICAL_DAMAGE_MULTIPLIER) * petal;
            return switch (v) {
                case "compact.amaterasu.petals" -> base + 150;
                case "compact.amaterasu.petals_delta" -> base + 200;
                case "compact.amaterasu.petals_mastered" -> base * 2 + 350;
                default -> null;
            };
        }
        if (v.startsWith("compact.isolate.")) {
            Double normal = configured("nightmare_holy.Isolate.isolateLevel"), mastered = configured("nightmare_holy.Isolate.isolateLevelMastered");
            if (normal == null || mastered == null) return null;
            return switch (v) {
                // Each isolate level is worth 25: level 1 gives 50, and delta is the level
                // difference × 25.
                case "compact.isolate.reduction" -> (normal + 1) * 25;
                case "compact.isolate.mastered" -> (mastered + 1) * 25;
                case "compact.isolate.delta" -> (mastered - normal) * 25;
                default -> null;
            };
        }
        if (v.startsWith("compact.sum:")) {
            String body = v.substring(12); int split=body.indexOf('~');
            if(split<=0||split!=body.lastIndexOf('~'))return null; Double a=configured(body.substring(0,split)), b;
            // The second operand is read as a literal number first. A non-finite literal gives
            // null; text that is not a number is looked up as a config key.
            try{double n=Double.parseDouble(body.substring(split+1));if(!Double.isFinite(n))return null;b=n;}catch(NumberFormatException e){b=configured(body.substring(split+1));}
            return a==null||b==null?null:a+b;
        }
        if (v.startsWith("compact.attack:")) {
            Double multiplier = configured(v.substring(15));
            return c.viewer() == null || multiplier == null ? null : c.attribute(Attributes.ATTACK_DAMAGE) * multiplier;
        }
        // times and timesdelta share parsing. timesdelta returns a·b − a, so a 4 and b 1.5 give 6
        // or 2. "NaN" parses as a number, hence the finiteness checks.
        for (String prefix : new String[]{"compact.times:", "compact.timesdelta:"}) if (v.startsWith(prefix)) {
            String body = v.substring(prefix.length());
            int split = body.indexOf('~');
            if (split <= 0 || split != body.lastIndexOf('~')) return null;
            Double a = configured(body.substring(0, split));
            if (a == null) {
                return null;
            }
            try {
                Double b;
                try {
                    b = Double.parseDouble(body.substring(split + 1));
                } catch (NumberFormatException ignored) {
                    b = configured(body.substring(split + 1));
                }
                if (b == null||!Double.isFinite(b)) {
                    return null;
                }
                double result = a * b;
                return Double.isFinite(result) ? prefix.equals("compact.timesdelta:") ? result - a : result : null;
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
        if (v.equals("compact.azrael.polar_hp")) {
            if (c.viewer() == null || c.instance() == null) {
                return null;
            }
            // Read with cfg directly, so no "ncfg:"/"cfg:" prefix handling applies.
            Double cap = ConfigValues.cfg("nightmare_ult.Azrael.polarStarRestoreCap");
            if (cap == null) {
                return null;
            }
            // Counts the string entries (NBT tag type 8) saved under AzraelSavedTargets; each
            // target is worth 1%, up to the cap. 30 targets, cap 0.25 and max health 200 give 50.
            int targets = c.instance().getTag() == null ? 0 : c.instance().getTag().getList("AzraelSavedTargets", 8).size();
            return c.maxHealth() * Math.min(cap, targets / 100d);
        }
        if (v.equals("compact.lilith.heal")) {
            // 20% of max health, at least 1 and never above max health.
            return c.viewer() == null ? null : Math.min(c.maxHealth(), Math.max(1, c.maxHealth() * .2));
        }
        return null;
    }

    private static Double configured(String key) {
        // "ncfg:" keys go to ncfg. A "cfg:" prefix is stripped, and a bare key is also read with
        // cfg.
        return key.startsWith("ncfg:") ? ConfigValues.ncfg(key.substring(5)) : ConfigValues.cfg(key.startsWith("cfg:") ? key.substring(4) : key);
    }

    /**
     * Aura × the configured Normal or Mastered fraction, with the variant chosen by the key's
     * suffix. Aura 1000 with fractions 0.1 and 0.15 gives a delta of 50. Capped values are each
     * limited to max health before the delta is taken.
     */
    private static Double auraOutcome(NumbersContext c, String v, String path, boolean capped) {
        if (c.viewer() == null) return null;
        Double normal = configured(path + "Normal"), mastered = configured(path + "Mastered");
        if (normal == null || mastered == null) return null;
        double normalResult = c.aura() * normal, masteredResult = c.aura() * mastered;
        if (capped) {
            normalResult = Math.min(c.maxHealth(), normalResult);
            masteredResult = Math.min(c.maxHealth(), masteredResult);
        }
        if (v.endsWith("_normal")) return normalResult;
        if (v.endsWith("_mastered")) return masteredResult;
        return v.endsWith("_delta") ? masteredResult - normalResult : null;
    }
}
