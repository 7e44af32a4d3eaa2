/*
 * Picks the fraction of EP an entity loses on death. Players get a tier based on their base max
 * EP. Other entities get the game rule's value as a percentage. A rule value of zero or less
 * disables the penalty for every entity.
 */
package com.chad.tensurarebalanced.progression;

import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.world.TensuraGameRules;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class DeathPenalty {
    // Death penalty fraction rises in steps with base EP, from 0.5% up to 6%.
    public static double fraction(double baseEp) {
        if (baseEp < 10000) return 0.005;
        if (baseEp < 25000) return 0.01;
        if (baseEp < 50000) return 0.02;
        if (baseEp < 100000) return 0.03;
        if (baseEp < 250000) return 0.04;
        if (baseEp < 500000) return 0.05;
        return 0.06;
    }

    public static double fraction(LivingEntity entity) {
        int value = entity.level().getGameRules().getInt(TensuraGameRules.EP_DEATH_PENALTY);
        if (value <= 0) return 0;
        // For players the rule only acts as an on/off switch. Example: with the rule at 5, a
        // player with 30000 base EP loses 0.02, while a mob loses 0.05.
        return entity instanceof Player ? fraction(EnergyHelper.getBaseMaxEP(entity)) : value / 100.0;
    }
}
