/*
 * At the head of each listed upstream subordinate method, checks the codex progression switch and
 * cancels the call when it is off, so none of those bodies run; with progression on the hook does
 * nothing.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalance.ascension.progression.CodexProgression;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Freezes the upstream codex subordinates (commanding, rallying, ticking,
 * death handling and syncing) while codex progression is disabled.
 */
@Mixin(targets = "com.simplygray.tensuraaddon.codex.Subordinates", remap = false)
public abstract class MixinCodexSubordinates {

    @Inject(
            method = {"command", "rally", "onLevelTick", "onDeath", "send"},
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void tensuraRebalanced$freeze(CallbackInfo ci) {
        // The switch is read on every call, so toggling progression takes effect on the next call.
        if (!CodexProgression.enabled()) {
            ci.cancel();
        }
    }
}
