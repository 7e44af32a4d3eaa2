/*
 * While codex progression is disabled, cancels setRule and send in the settings payload, so codex
 * settings are neither changed nor sent.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalance.ascension.progression.CodexProgression;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.simplygray.tensuraaddon.network.SettingsPayload", remap = false)
public abstract class MixinCodexSettings {
    @Inject(method = {"setRule", "send"}, at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$disabled(CallbackInfo callback) {
        if (!CodexProgression.enabled()) {
            callback.cancel();
        }
    }
}
