/*
 * Computes Ascension skill numbers from the viewer's EP. Most keys scale one of two base curves,
 * dismantle and ray, which grow with the cube and square roots of EP. The two jester keys instead
 * use epDamage, which multiplies capped EP by a config factor. The health keys read the viewer
 * directly. A missing viewer or an unknown key gives null; a missing existence counts as 0 EP.
 */
package com.chad.tensurarebalanced.client.skillnumbers;

import com.chad.tensurarebalanced.skillnumbers.ConfigValues;
import com.chad.tensurarebalanced.skillnumbers.NumbersContext;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

/** Ascension skill numbers derived from the viewer's EP. */
final class AscensionCompactNumbers {
    private AscensionCompactNumbers() {}

    static Double calc(NumbersContext c, String v) {
        if (c.viewer() == null) return null;
        IExistence existence = TensuraStorages.getExistenceFrom(c.viewer());
        // Clamping at 0 keeps Math.sqrt from returning NaN for negative EP.
        double ep = existence == null ? 0 : Math.max(0, existence.getEP());
        // At EP 1,000,000, dismantle is 4 + 90 + 80 = 174 and ray is 3 + 50 = 53; at EP 0 they are
        // 4 and 3.
        double dismantle = 4 + Math.cbrt(ep) * .9 + Math.sqrt(ep) * .08;
        double ray = 3 + Math.cbrt(ep) * .5;
        return switch (v) {
            case "compact.ascension.ray_normal" -> ray;
            case "compact.ascension.ray_mastered" -> ray * 1.5;
            case "compact.ascension.ray_delta" -> ray * .5;
            case "compact.ascension.dismantle_normal" -> dismantle;
            case "compact.ascension.dismantle_mastered" -> dismantle * 1.3;
            case "compact.ascension.dismantle_delta" -> dismantle * .3;
            // Cleave and fuga share the same normal value.
            case "compact.ascension.cleave_normal", "compact.ascension.fuga_normal" -> dismantle * .8;
            case "compact.ascension.cleave_mastered" -> dismantle * 1.1;
            case "compact.ascension.cleave_delta" -> dismantle * .3;
            case "compact.ascension.fuga_mastered" -> dismantle * 1.2;
            case "compact.ascension.fuga_delta" -> dismantle * .4;
            case "compact.ascension.shrine_normal" -> dismantle * .15;
            case "compact.ascension.shrine_mastered" -> dismantle * .25;
            case "compact.ascension.shrine_delta" -> dismantle * .1;
            case "compact.ascension.spades_damage" -> epDamage(ep, "IMPRISONED_JESTER_CHAOS_EP_CAP", "IMPRISONED_JESTER_CHAOS_EP_FACTOR");
            case "compact.ascension.theater_damage" -> epDamage(ep, "UNBOUND_JESTER_THEATER_EP_CAP", "UNBOUND_JESTER_THEATER_EP_FACTOR");
            // Floored at 0 in case current health exceeds the reported max.
            case "compact.ascension.missing_health" -> Math.max(0, c.maxHealth() - c.viewer().getHealth());
            case "compact.ascension.current_health" -> (double) c.viewer().getHealth();
            default -> null;
        };
    }

    private static Double epDamage(double ep, String cap, String factor) {
        Double max = ConfigValues.ncfg("ascension." + cap), perEp = ConfigValues.ncfg("ascension." + factor);
        // Null when either config is missing. Otherwise EP is capped before scaling: cap 1e6,
        // factor 0.0001 and EP 2e6 give 100.
        return max == null || perEp == null ? null : Math.min(ep, max) * perEp;
    }
}
