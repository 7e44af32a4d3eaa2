/*
 * While codex progression is disabled, cancels add, tick, onKill and send at their heads, so the
 * fate journal neither records entries nor sends anything.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalance.ascension.progression.CodexProgression;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.simplygray.tensuraaddon.codex.FateJournal", remap = false)
public abstract class MixinCodexFate {
    @Inject(method = {"add", "tick", "onKill", "send"}, at = @At("HEAD"),
            cancellable = true, remap = false)
    private static void tensuraRebalanced$freeze(CallbackInfo callback) {
        if (!CodexProgression.enabled()) {
            callback.cancel();
        }
    }
}
