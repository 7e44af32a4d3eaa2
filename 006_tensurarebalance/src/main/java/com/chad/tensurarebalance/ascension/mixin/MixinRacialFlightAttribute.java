/*
 * Runs at the start of the addon's per-player corrupted dragon flight tick. It looks up the
 * player's current race and asks BirthFlightPolicy whether flight is blocked for that race and
 * player. If it is, it applies the policy's enforcement and skips the rest of the handler for that
 * tick.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalanced.skillfixes.races.BirthFlightPolicy;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Skips the corrupted dragon flight tick for players whose race may not fly yet.
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.race.corrupteddragon.CorruptedDragonFlightHandler", remap = false)
public abstract class MixinRacialFlightAttribute {

    @Inject(
            method = "tickPlayer",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private static void tensuraRebalanced$flightStage(ServerPlayer player, CallbackInfo ci) {
        Optional<ManasRaceInstance> race = RaceAPI.getRaceFrom(player).getRace();
        // A player with no race is left to the handler untouched.
        if (race.isEmpty()) {
            return;
        }
        if (!BirthFlightPolicy.blocked(race.get().getRace(), player)) {
            return;
        }
        // cancelling keeps the handler from granting flight again this tick.
        BirthFlightPolicy.enforce(player);
        ci.cancel();
    }
}
