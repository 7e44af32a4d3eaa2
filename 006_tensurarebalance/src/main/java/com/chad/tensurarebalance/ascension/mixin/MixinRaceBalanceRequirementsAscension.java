/*
 * Hooks every return of getEvolutionRequirements in the two listed addon race classes. It passes
 * the map the race built, along with the race itself, to RaceBalanceRules, and whatever that call
 * returns is what callers receive in place of the original.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalanced.skillfixes.races.RaceBalanceRules;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;

import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Replaces the evolution requirements of Dullahan and Lich with the ordinary ones.
@Pseudo
@Mixin(targets = {
        "com.simplygray.tensuraaddon.race.undead.DullahanRace",
        "com.simplygray.tensuraaddon.race.undead.LichRace"
}, remap = false)
public abstract class MixinRaceBalanceRequirementsAscension {

    @Inject(
            method = "getEvolutionRequirements",
            at = @At("RETURN"),
            cancellable = true,
            remap = false)
    private void tensuraRebalanced$ordinaryEp(ManasRaceInstance raceInstance, LivingEntity entity,
                                              CallbackInfoReturnable<Map<EvolutionRequirement, Float>> cir) {
        // The race still builds its own map in full; this injection only sees it at the return,
        // and what survives of it is up to ordinaryRequirements.
        Map<EvolutionRequirement, Float> original = cir.getReturnValue();
        Map<EvolutionRequirement, Float> ordinary =
                RaceBalanceRules.ordinaryRequirements((ManasRace) (Object) this, original);
        cir.setReturnValue(ordinary);
    }
}
