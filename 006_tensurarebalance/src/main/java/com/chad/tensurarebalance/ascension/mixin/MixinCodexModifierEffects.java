/*
 * While codex progression is disabled, replaces the per-player modifier tick with a single call to
 * ModifierEffects.apply and skips the rest of tick.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalance.ascension.progression.CodexProgression;
import com.simplygray.tensuraaddon.handler.ModifierEffects;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.simplygray.tensuraaddon.handler.ModifierEffects", remap = false)
public abstract class MixinCodexModifierEffects {
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$cleanup(ServerPlayer player, CallbackInfo callback) {
        if (!CodexProgression.enabled()) {
            // apply still runs before the cancel, so the player keeps going through apply each
            // tick while the remainder of tick is skipped.
            ModifierEffects.apply(player);
            callback.cancel();
        }
    }
}
