/*
 * Changes the race tag check inside SkillUtils.canFlyWithSkills so that racial creative flight can
 * be withheld. Every ManasRaceInstance.is call in that method is wrapped. Other tags pass through
 * unchanged, but a match on HAS_CREATIVE_FLIGHT becomes false when BirthFlightPolicy blocks it for
 * that race and player.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.skillfixes.races.BirthFlightPolicy;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.data.TensuraRaceTags;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = SkillUtils.class, remap = false)
public abstract class MixinSkillUtilsRacialFlight {

    @WrapOperation(method = "canFlyWithSkills", at = @At(value = "INVOKE",
            target = "Lio/github/manasmods/manascore/race/api/ManasRaceInstance;is(Lnet/minecraft/tags/TagKey;)Z"), remap = false)
    private static boolean tensuraRebalanced$racialStage(ManasRaceInstance race, TagKey<ManasRace> tag,
                                                         Operation<Boolean> original, Player player) {
        // A race without the tag stays without it, so the policy can only remove flight and never
        // add it.
        if (!original.call(race, tag))
            return false;
        // Example: a race tagged for creative flight, where the policy blocks this player, yields
        // false here, so flight must come from some other source.
        return !TensuraRaceTags.HAS_CREATIVE_FLIGHT.equals(tag)
                || !BirthFlightPolicy.blocked(race.getRace(), player);
    }
}
