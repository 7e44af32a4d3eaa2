/*
 * Gates the listed entry points of the upstream player system on the codex progression switch,
 * read at the head of each call. With progression off, void methods are cancelled before their
 * bodies run, queries and admin commands return 0 or false, and the per-player tick is replaced by
 * a stat re-application. With progression on, every handler falls through and the upstream code
 * runs unchanged.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalance.ascension.progression.CodexProgression;
import com.simplygray.tensuraaddon.handler.PlayerSystem;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stops the codex class progression from running.
 *
 * <p>While codex progression is disabled, every entry point of the upstream
 * player system either does nothing or early-returns a neutral value
 * (0 or false).
 */
@Mixin(targets = "com.simplygray.tensuraaddon.handler.PlayerSystem", remap = false)
public abstract class MixinCodexSystem {

    // =========================================================
    // Queries
    // =========================================================

    @Inject(method = "role", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$off(CallbackInfoReturnable<Integer> cir) {
        // Setting a return value on a cancellable returnable callback also cancels the rest of the
        // method, so role 0 is returned without running the upstream body.
        if (!CodexProgression.enabled()) cir.setReturnValue(0);
    }

    @Inject(method = "domainOn", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$noDomain(CallbackInfoReturnable<Boolean> cir) {
        // Same pattern as role, with false as the neutral boolean answer.
        if (!CodexProgression.enabled()) cir.setReturnValue(false);
    }

    /**
     * With progression off, re-applies the player's stats instead of running
     * the full progression tick.
     */
    @Inject(method = "tickPlayer", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$cleanup(ServerPlayer player, CallbackInfo ci) {
        // applyStats runs before the cancel, so the stats step still happens on each tick call
        // while the rest of the tick body is skipped.
        if (!CodexProgression.enabled()) {
            PlayerSystem.applyStats(player);
            ci.cancel();
        }
    }

    // =========================================================
    // Mutating entry points
    // =========================================================

    @Inject(method = {
            "addExp", "spendStat", "jobChange", "armyAction",
            "arise", "absorb", "onLearn", "shadowExchange",
            "rulersAuthority", "toggleDomain",
            "openMenu", "sync", "window", "adminSetLevel", "adminQuest",
            "tickShadow"
    }, at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$freeze(CallbackInfo ci) {
        // One handler serves all listed void methods; it takes only the CallbackInfo, which Mixin
        // accepts when the target's arguments are not needed.
        if (!CodexProgression.enabled()) ci.cancel();
    }

    // =========================================================
    // Value-returning admin entries
    // =========================================================

    @Inject(method = {"adminAddPoints", "adminReform", "adminClearArmy"},
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$noAdminPoints(CallbackInfoReturnable<Integer> cir) {
        // All three admin calls report 0 while progression is off, whatever count the upstream
        // code would have returned.
        if (!CodexProgression.enabled()) cir.setReturnValue(0);
    }

    @Inject(method = "adminPenalty", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$noAdminPenalty(CallbackInfoReturnable<Boolean> cir) {
        // The penalty command reports false instead of running.
        if (!CodexProgression.enabled()) cir.setReturnValue(false);
    }
}
