/*
 * Adds a race-stage gate to Manas race abilities. Both the eligibility check and activation itself
 * first look up the instance's race. If BirthFlightPolicy treats that race's ability as flight and
 * reports the entity as blocked, the check returns false or activation is cancelled. The two hooks
 * use the same two-part test, so a refused check and a direct activation end the same way.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.skillfixes.races.BirthFlightPolicy;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ManasRaceInstance.class, remap = false)
public abstract class MixinBirthFlightEligibility {
    @Inject(method = "canActivateAbility", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$flightStage(LivingEntity entity, CallbackInfoReturnable<Boolean> cir) {
        // The cast through Object lets the mixin reach methods of the class it is merged into.
        ManasRace race = ((ManasRaceInstance) (Object) this).getRace();
        if (BirthFlightPolicy.flightCallback(race) && BirthFlightPolicy.blocked(race, entity)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Guarding activation as well means a caller that skips canActivateAbility is still refused.
     */
    @Inject(method = "onActivateAbility", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$directFlightStage(LivingEntity entity, CallbackInfo ci) {
        ManasRace race = ((ManasRaceInstance) (Object) this).getRace();
        if (BirthFlightPolicy.flightCallback(race) && BirthFlightPolicy.blocked(race, entity)) {
            ci.cancel();
        }
    }
}
