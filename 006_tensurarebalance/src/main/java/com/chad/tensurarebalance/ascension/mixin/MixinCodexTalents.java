/*
 * Makes the upstream talent system inert while codex progression is off: level and point queries
 * return 0, the mutating and sync methods are cancelled at their head, and the tick only
 * re-applies talents. With progression on, every handler falls through.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalance.ascension.progression.CodexProgression;
import com.simplygray.tensuraaddon.codex.Talent;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes the upstream codex talents inert while codex progression is disabled.
 */
@Mixin(targets = "com.simplygray.tensuraaddon.codex.Talent", remap = false)
public abstract class MixinCodexTalents {

    /**
     * Every talent reports level 0 while progression is disabled.
     */
    @Inject(method = "level", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$inactive(CallbackInfoReturnable<Integer> cir) {
        if (!CodexProgression.enabled()) cir.setReturnValue(0);
    }

    /**
     * With progression off, only re-applies the talents instead of running
     * the full tick.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$cleanup(ServerPlayer player, CallbackInfo ci) {
        if (!CodexProgression.enabled()) {
            // apply runs before the cancel, so talent effects are still reapplied on each tick
            // call while the tick's own body is skipped.
            Talent.apply(player);
            ci.cancel();
        }
    }

    /**
     * send is listed with the mutators, so talent data is not sent either while progression is
     * off.
     */
    @Inject(method = {
            "onXp", "buy", "reset",
            "adminReset", "adminMax", "send"
    }, at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$freeze(CallbackInfo ci) {
        if (!CodexProgression.enabled()) ci.cancel();
    }

    /**
     * The full descriptor selects only the points overload that takes a ServerPlayer and returns
     * int; other overloads of points are left alone.
     */
    @Inject(method = {
            "points(Lnet/minecraft/server/level/ServerPlayer;)I",
            "adminAddPoints"
    }, at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$noPoints(CallbackInfoReturnable<Integer> cir) {
        if (!CodexProgression.enabled()) cir.setReturnValue(0);
    }
}
