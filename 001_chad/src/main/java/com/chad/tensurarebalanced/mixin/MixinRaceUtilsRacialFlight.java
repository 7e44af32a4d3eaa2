/*
 * Narrows the race-instance tag checks inside RaceUtils.canStillFly. Each tag test keeps its
 * original answer, except the creative-flight tag. For that tag, a true result is also subject to
 * BirthFlightPolicy, which can deny flight to this player for the instance's race. The player
 * argument of canStillFly is captured so the policy can judge that player.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.skillfixes.races.BirthFlightPolicy;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.data.TensuraRaceTags;
import io.github.manasmods.tensura.race.RaceUtils;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = RaceUtils.class, remap = false)
public abstract class MixinRaceUtilsRacialFlight {
    @WrapOperation(
            method = "canStillFly",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/manascore/race/api/ManasRaceInstance;is(Lnet/minecraft/tags/TagKey;)Z"),
            remap = false
    )
    private static boolean tensuraRebalanced$racialStage(
            ManasRaceInstance instance,
            TagKey<ManasRace> tag,
            Operation<Boolean> original,
            Player player,
            boolean server,
            boolean gargoyle,
            boolean dive
    ) {
        // Example: a race with the creative-flight tag whose policy blocks the player gives true
        // && (false || false) = false; any other tag gives the original result.
        return original.call(instance, tag)
                && (!TensuraRaceTags.HAS_CREATIVE_FLIGHT.equals(tag)
                || !BirthFlightPolicy.blocked(instance.getRace(), player));
    }
}
