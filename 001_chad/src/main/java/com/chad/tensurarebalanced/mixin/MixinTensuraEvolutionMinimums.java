/*
 * Lets EvolutionMinimums override the minimum base aura and magicule values that a TensuraRace
 * reports. Each getter is hooked at its head, and the boolean passed to minimum selects aura
 * (true) or magicules (false).
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.skillfixes.races.EvolutionMinimums;

import io.github.manasmods.tensura.race.TensuraRace;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TensuraRace.class, remap = false)
public abstract class MixinTensuraEvolutionMinimums {

    @Inject(method = "getMinBaseAura", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$aura(CallbackInfoReturnable<Double> info) {
        Double minimum = EvolutionMinimums.minimum((TensuraRace) (Object) this, true);
        // A null from EvolutionMinimums means no override, and the race's own method then runs as
        // normal.
        if (minimum != null)
            info.setReturnValue(minimum);
    }

    @Inject(method = "getMinBaseMagicule", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$magicules(CallbackInfoReturnable<Double> info) {
        Double minimum = EvolutionMinimums.minimum((TensuraRace) (Object) this, false);
        // The same null rule applies here: only a non-null minimum replaces the race's own
        // magicule value.
        if (minimum != null)
            info.setReturnValue(minimum);
    }
}
