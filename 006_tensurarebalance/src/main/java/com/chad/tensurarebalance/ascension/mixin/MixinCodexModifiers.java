/*
 * Switches off the codex modifier system while codex progression is disabled. When progression is
 * enabled, every hook below lets the original method run.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalance.ascension.progression.CodexProgression;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.simplygray.tensuraaddon.codex.Modifier", remap = false)
public abstract class MixinCodexModifiers {
    /**
     * Reports every modifier as off.
     */
    @Inject(method = "on", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$off(CallbackInfoReturnable<Boolean> result) {
        if (!CodexProgression.enabled()) {
            result.setReturnValue(false);
        }
    }

    /**
     * strain and title both report 0, so no bonus comes from them.
     */
    @Inject(method = {"strain", "title"}, at = @At("HEAD"),
            cancellable = true, remap = false)
    private static void tensuraRebalanced$noBonus(CallbackInfoReturnable<Integer> result) {
        if (!CodexProgression.enabled()) {
            result.setReturnValue(0);
        }
    }

    /**
     * Methods that change or send modifier state return at their heads without acting.
     */
    @Inject(method = {"toggle", "tickMilestones", "adminSet", "send"}, at = @At("HEAD"),
            cancellable = true, remap = false)
    private static void tensuraRebalanced$freeze(CallbackInfo callback) {
        if (!CodexProgression.enabled()) {
            callback.cancel();
        }
    }

    /**
     * Admin milestone grants report false, so callers see them as not applied.
     */
    @Inject(method = "adminMilestone", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$noMilestone(CallbackInfoReturnable<Boolean> result) {
        if (!CodexProgression.enabled()) {
            result.setReturnValue(false);
        }
    }
}
