package com.chad.tensurarebalanced.gates;

import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Shared bits for the EP gates. */
public final class GateHelper {

    /** Lang key shown when a gate refuses a skill. */
    public static final String TOO_STRONG_KEY = "tensura_rebalanced.gates.target_too_strong";

    /** Refusal toast for a reduced effect (key takes the percentage, e.g. "25"). */
    public static final String REAPER_REDUCED_KEY = "tensura_rebalanced.skillfixes.reaper_gate.reduced";
    public static final String GREED_REDUCED_KEY = "tensura_rebalanced.skillfixes.greed_gate.reduced";

    private GateHelper() {}

    /** Whether {@code target}'s max EP is within {@code ratio} times the caster's. */
    public static boolean targetWithinEp(LivingEntity caster, LivingEntity target, double ratio) {
        // A missing caster or target counts as within range, so a gate never refuses on a null
        // entity.
        if (caster == null || target == null) {
            return true;
        }
        // Equal EP passes. With ratio 2 and a caster of 1000 max EP, targets up to 2000 pass.
        return EnergyHelper.getMaxEP(target) <= EnergyHelper.getMaxEP(caster) * ratio;
    }

    /** Tell a player why a gate refused a skill. */
    public static void refuse(LivingEntity caster) {
        if (caster instanceof Player player) {
            // The true flag shows the message on the action bar rather than in chat.
            player.displayClientMessage(
                    Component.translatable(TOO_STRONG_KEY).withStyle(ChatFormatting.RED), true);
        }
    }

    /** Tell a player why a gate only weakened a skill (shows the percentage cut). */
    public static void refuseReduced(LivingEntity caster, String key, float weakeningPercent) {
        if (caster instanceof Player player) {
            // weakeningPercent is a fraction: 0.25 is shown as "25".
            player.displayClientMessage(
                    Component.translatable(key, String.valueOf(Math.round(weakeningPercent * 100))).withStyle(ChatFormatting.RED), true);
        }
    }
}
