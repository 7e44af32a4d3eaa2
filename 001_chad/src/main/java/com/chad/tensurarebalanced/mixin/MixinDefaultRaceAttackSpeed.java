/*
 * Wraps the read of the default config's attack speed inside DefaultRace's attribute setup. Races
 * owned by the rebalance policies get that value after it passes through AttackSpeedClamp, while
 * every other race keeps the raw config value. The config object is not modified; only the number
 * handed to the attribute setup differs.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.gates.AttackSpeedClamp;
import com.chad.tensurarebalanced.modules.RebalancePolicies;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.DefaultRace;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = DefaultRace.class, remap = false)
public abstract class MixinDefaultRaceAttackSpeed {
    @WrapOperation(
            method = "applyDefaultAttributeModifiers()V",
            at = @At(
                    value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/config/race/RaceConfig$Default;getAttackSpeed()D"
            ),
            remap = false
    )
    private double tensuraRebalanced$clampAttackSpeed(RaceConfig.Default config, Operation<Double> original) {
        // Only races owned by the rebalance policies get the clamped attack speed.
        if (!RebalancePolicies.ownsRace((ManasRace) (Object) this)) {
            return original.call(config);
        }
        return AttackSpeedClamp.clamp(original.call(config));
    }
}
