/*
 * Computes compact-page numbers for the sin skills from values read through ConfigValues.cfg, and
 * for some keys from the viewing entity's stats. calc returns null for any key it does not handle
 * or when a needed config value is missing. Only the Lust blessing total can be computed without a
 * viewer. Several results are rounded through float on the way.
 */
package com.chad.tensurarebalanced.client.skillnumbers;

import com.chad.tensurarebalanced.skillnumbers.ConfigValues;
import com.chad.tensurarebalanced.skillnumbers.NumbersContext;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;

/** Tensura's own compact-page lines for the sin skills. */
public final class TensuraSinNumbers {
    private TensuraSinNumbers() {
    }

    /** {@code null} means not this key's business, or a needed value is missing. */
    public static Double calc(NumbersContext ctx, String key) {
        // For example, blessTime 100 and cost 5 give (101 / 20 + 2) = 7 seconds, for a total of
        // 35.
        if (key.equals("compact.sins.lust.bless_total")) {
            Double blessTime = ConfigValues.cfg("unique.Lust.blessTime");
            Double mpCost = ConfigValues.cfg("unique.Lust.magiculeCostBless");
            return blessTime != null && mpCost != null
                    ? blessingCost(blessTime.intValue(), mpCost) : null;
        }

        if (ctx.viewer() == null) return null;

        // An attack_ tail picks flareAttack and magiculeCostFlareAttack, and any other tail picks
        // flareBuff and magiculeCostFlare. A _mastered ending adds Mastery to the flare key only.
        // Containing _mp multiplies the boost by the cost.
        if (key.startsWith("compact.sins.greed.")) {
            String tail = key.substring("compact.sins.greed.".length());
            boolean mastered = tail.endsWith("_mastered");
            boolean attack = tail.startsWith("attack_");
            Double flare = ConfigValues.cfg("unique.Greed."
                    + (attack ? "flareAttack" : "flareBuff") + (mastered ? "Mastery" : ""));
            Double mpCost = ConfigValues.cfg("unique.Greed."
                    + (attack ? "magiculeCostFlareAttack" : "magiculeCostFlare"));
            if (flare == null || mpCost == null) return null;
            double bonus = greedBoost(TensuraStorages.getExistenceFrom(ctx.viewer()).getSpiritualHealth(), flare);
            return tail.contains("_mp") ? bonus * mpCost : bonus;
        }
        if (key.equals("compact.sins.sloth.rest_hp_mastered")) {
            Double per5s = ConfigValues.cfg("unique.Sloth.restHP");
            Double fraction = ConfigValues.cfg("unique.Sloth.restHPMastered");
            // Each operand is cast to float before the sum. For example, per5s 2, max health 20
            // and fraction 0.1 give about 4.0.
            return per5s == null || fraction == null ? null
                    : Double.valueOf((float) per5s.doubleValue() + (float) ctx.maxHealth() * (float) fraction.doubleValue());
        }
        if (key.equals("compact.sins.sloth.rest_shp_mastered")) {
            Double per5s = ConfigValues.cfg("unique.Sloth.restSHP");
            Double fraction = ConfigValues.cfg("unique.Sloth.restSHPMastered");
            // Unlike the HP case, the attribute stays double while it is multiplied by the float
            // fraction, and only that product is cast to float.
            return per5s == null || fraction == null ? null
                    : Double.valueOf((float) per5s.doubleValue()
                    + (float) (ctx.attribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH) * (float) fraction.doubleValue()));
        }
        return null;
    }

    /** Spiritual health times the flare multiplier, computed in float. */
    public static double greedBoost(double spiritualHealth, double multiplier) {
        // The multiplier is narrowed to float before the multiply, and the product is narrowed
        // again. For example, 50 and 0.2 give 10.0.
        return (float) (spiritualHealth * (float) multiplier);
    }

    /**
     * Total magicule drain over one blessing: {@code (blessTime + 1) / 20 + 2} whole seconds (integer
     * division) at the configured cost a second.
     */
    public static double blessingCost(int blessTime, double magiculeCostPerSecond) {
        // The integer division happens before the +2. So blessTime 19 gives 3 seconds, but 18
        // gives only 2.
        return ((blessTime + 1) / 20 + 2) * magiculeCostPerSecond;
    }
}
