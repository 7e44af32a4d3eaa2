/*
 * Reconciles a player's unique skill claims after a reset scroll has run. The full reset and the
 * single-skill reset are both hooked at return, so the claim records follow whatever the reset
 * removed.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.progression.UniqueClaims;

import io.github.manasmods.tensura.item.misc.ResetScrollItem;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ResetScrollItem.class, remap = false)
public abstract class MixinUniqueReset {

    @Inject(method = "resetEverything",
            at = @At("RETURN"), require = 1)
    private static void tensuraRebalanced$fullReset(ServerPlayer player, CallbackInfo info) {
        // Runs after the reset has finished, so reconcile sees the player's skills as they are
        // once the removal is done.
        UniqueClaims.reconcile(player);
    }

    @Inject(method = "resetSkill(Lnet/minecraft/server/level/ServerPlayer;Z)V",
            at = @At("RETURN"), require = 1)
    private static void tensuraRebalanced$skillReset(ServerPlayer player, boolean returnUniqueBook,
                                                     CallbackInfo info) {
        // The returnUniqueBook flag is not read here; reconcile runs in both cases.
        UniqueClaims.reconcile(player);
    }
}
