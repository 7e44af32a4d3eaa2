package com.chad.tensurarebalanced.gates;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.chad.tensurarebalanced.modules.CombinedModuleScope;

/** Caps the race attack speed bonus to the configured maximum in both directions. */
public final class AttackSpeedClamp {

    private AttackSpeedClamp() {}

    public static double clamp(double bonus) {
        if (!CombinedModuleScope.enabled("minecraft:shared") || !GatesConfig.raceAttackSpeedEnabled) {
            return bonus;
        }
        double max = GatesConfig.raceAttackSpeedMaxBonus;
        // With max 0.5, a bonus of 0.8 becomes 0.5 and -0.8 becomes -0.5; bonuses already inside
        // the range pass unchanged.
        return Math.max(-max, Math.min(max, bonus));
    }
}
