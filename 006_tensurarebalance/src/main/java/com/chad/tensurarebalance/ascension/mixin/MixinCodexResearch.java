/*
 * Freezes codex research while codex progression is disabled. Ticking, unlocking, login handling,
 * syncing and admin actions are cancelled at their heads.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalance.ascension.progression.CodexProgression;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.simplygray.tensuraaddon.codex.CodexResearch", remap = false)
public abstract class MixinCodexResearch {
    @Inject(method = {"tick", "research", "setFree", "checkAwaken", "onLogin", "introSeen",
            "adminAwaken", "adminReset", "sync", "sendAwaken"}, at = @At("HEAD"),
            cancellable = true, remap = false)
    private static void tensuraRebalanced$freeze(CallbackInfo callback) {
        if (!CodexProgression.enabled()) {
            callback.cancel();
        }
    }

    /**
     * Admin unlock and lock return 0 instead of running, so nothing changes and callers receive 0.
     */
    @Inject(method = {"adminUnlock", "adminLock"}, at = @At("HEAD"), cancellable = true,
            remap = false)
    private static void tensuraRebalanced$noAdminMutation(
            CallbackInfoReturnable<Integer> result) {
        if (!CodexProgression.enabled()) {
            result.setReturnValue(0);
        }
    }
}
