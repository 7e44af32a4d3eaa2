/*
 * Wraps the evolution-reward call inside RaceHelper's race evolution so that EvolutionMinimums
 * controls it. The original reward call is packaged as a callback and passed to
 * EvolutionMinimums.reward together with the source race and the entity. That method decides when
 * and whether the callback runs, around its own minimum handling.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.skillfixes.races.EvolutionMinimums;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.RaceHelper;
import io.github.manasmods.tensura.race.TensuraRace;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = RaceHelper.class, remap = false)
public abstract class MixinRaceEvolutionMinimums {
    @WrapOperation(
            method = "evolveRace(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/race/api/ManasRace;ZZ)Z",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/race/TensuraRace;triggerEvolutionRewards(Lio/github/manasmods/manascore/race/api/ManasRaceInstance;Lnet/minecraft/world/entity/LivingEntity;)V"),
            remap = false
    )
    private static void tensuraRebalanced$minimums(
            TensuraRace source,
            ManasRaceInstance instance,
            LivingEntity entity,
            Operation<Void> original
    ) {
        // The lambda captures the intercepted arguments, so running it replays the exact reward
        // call that was wrapped.
        EvolutionMinimums.reward(source, entity, () -> original.call(
                source,
                instance,
                entity
        ));
    }
}
