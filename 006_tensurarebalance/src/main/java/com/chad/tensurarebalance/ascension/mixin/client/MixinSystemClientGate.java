/*
 * Stops the receive, onTick and onGui methods of a client system class at entry whenever
 * CodexProgression.enabled() is false, so none of their bodies run. When it is enabled, they run
 * untouched.
 */
package com.chad.tensurarebalance.ascension.mixin.client;

import com.chad.tensurarebalance.ascension.progression.CodexProgression;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.simplygray.tensuraaddon.client.SystemClient", remap = false)
public abstract class MixinSystemClientGate {

    @Inject(method = {"receive", "onTick", "onGui"}, remap = false,
        at = @At("HEAD"), cancellable = true)
    private static void tensuraRebalanced$disabled(CallbackInfo ci) {
        if (!CodexProgression.enabled()) {
            ci.cancel();
        }
    }
}
