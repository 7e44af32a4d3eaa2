package com.chad.tensurarebalanced.mixin.client;

import com.chad.tensurarebalanced.modules.CombinedModuleScope;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.race.api.ManasRace;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Skips the GUI's attack-speed clamp for a race outside the combined module scope
 * ({@code CombinedModuleScope}).
 *
 * {@code @Pseudo} with a string target, since the patched GUI mod may not be installed.
 */
@Pseudo
@Mixin(targets = "com.chad.tensuragui.client.rebirth.data.StatsReader", remap = false)
public abstract class MixinCombinedGuiStats {
    /**
     * Both read paths are wrapped. require = 0 keeps loading when the GUI mod or the clamp call is
     * absent.
     */
    @WrapOperation(
            method = {"read", "readConfig"},
            at = @At(value = "INVOKE", target = "Lcom/chad/tensuragui/client/rebirth/data/compat/RebalancedTipsCompat;clampAttackSpeed(D)D"),
            require = 0, remap = false)
    private static double combined$raceScope(double rawAttackSpeed, Operation<Double> original, @Local(argsOnly = true) ManasRace race) {
        // A null race keeps the clamp. Only a race whose registry name is outside the scope gets
        // the raw attack speed.
        if (race == null || CombinedModuleScope.enabled(race.getRegistryName())) {
            return original.call(rawAttackSpeed);
        }
        return rawAttackSpeed;
    }
}
