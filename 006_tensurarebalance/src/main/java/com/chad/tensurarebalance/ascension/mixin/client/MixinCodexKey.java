/*
 * Gates a client codex class on CodexProgression.enabled(). While it is disabled, key presses are
 * swallowed, and the send and consumeIntro methods stop at entry. A blocked screen is also closed
 * after each onTick. When it is enabled, the key check and both head hooks pass through unchanged,
 * but the tail check still runs.
 */
package com.chad.tensurarebalance.ascension.mixin.client;

import com.chad.tensurarebalance.ascension.client.AscensionMenus;
import com.chad.tensurarebalance.ascension.progression.CodexProgression;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.simplygray.tensuraaddon.client.CodexClient", remap = false)
public abstract class MixinCodexKey {

    /**
     * Wraps each consumeClick call inside onTick. In the enabled case the original result is
     * returned, so behaviour is unchanged.
     */
    @WrapOperation(method = "onTick", remap = false,
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/KeyMapping;consumeClick()Z"))
    private static boolean tensuraRebalanced$disabled(KeyMapping key,
            Operation<Boolean> original) {
        if (CodexProgression.enabled()) {
            return original.call(key);
        }
        // Drains the click queue instead of returning false at once. This stops presses made while
        // disabled from piling up and firing once the setting turns on.
        while (original.call(key)) {
            // Consume every queued press without allowing its old side effects.
        }
        return false;
    }

    /**
     * Runs at the end of every onTick whatever the setting is. AscensionMenus.blocked alone
     * decides which screens are closed.
     */
    @Inject(method = "onTick", remap = false, at = @At("TAIL"))
    private static void tensuraRebalanced$closeDisabledMenu(CallbackInfo ci) {
        Minecraft minecraft = Minecraft.getInstance();
        if (AscensionMenus.blocked(minecraft.screen)) {
            minecraft.setScreen(null);
        }
    }

    @Inject(method = "send", remap = false, at = @At("HEAD"), cancellable = true)
    private static void tensuraRebalanced$noActions(CallbackInfo ci) {
        if (!CodexProgression.enabled()) {
            ci.cancel();
        }
    }

    /**
     * Setting a return value cancels the method and hands false to its caller.
     */
    @Inject(method = "consumeIntro", remap = false, at = @At("HEAD"),
        cancellable = true)
    private static void tensuraRebalanced$noIntroMutation(
            CallbackInfoReturnable<Boolean> cir) {
        if (!CodexProgression.enabled()) {
            cir.setReturnValue(false);
        }
    }
}
