package com.chad.tensurarebalance.ascension.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Limits the Deus Sanguis drain: the hold ends after a configured number of
 * ticks, and each drain pass that finds targets charges the player a share
 * of their maximum magicules. An unpaid pass drains nobody and ends the hold.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.DeusSanguisSkill", remap = false, priority = 1100)
public abstract class MixinDeusSanguisSkill {

    /** Set when a drain pass went unpaid; the hold then ends. */
    @Unique
    private static final ThreadLocal<Boolean> TRB_UNPAID = new ThreadLocal<>();

    // =========================================================
    // Drain ends itself at the hold cap
    // =========================================================

    @Inject(method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$drainLimits(ManasSkillInstance instance,
                                               LivingEntity living, int ticks, int holdType,
                                               CallbackInfoReturnable<Boolean> cir) {
        // Clears any mark left by an earlier pass on this thread before anything else, so a stale
        // mark cannot end a later hold.
        TRB_UNPAID.remove();
        // Only hold type 2 by a server player is limited; every other hold runs unchanged.
        if (holdType != 2 || !(living instanceof net.minecraft.server.level.ServerPlayer)) return;

        // A cap of 0 or less turns the limit off. With a cap of 100, the hold stops once ticks
        // reaches 100.
        int holdCap = com.chad.tensurarebalanced.config.skillfixes.DeusSanguisSection.drainMaxHoldTicks();
        if (holdCap > 0 && ticks >= holdCap) {
            cir.setReturnValue(false); // stop holding
        }
    }

    // =========================================================
    // Unpaid pass ends the hold
    // =========================================================

    @ModifyReturnValue(method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z", at = @At("RETURN"), remap = false)
    private boolean tensuraRebalanced$unpaidEndsHold(boolean stops) {
        // The mark is removed as it is read, so only this call is affected. An unpaid pass returns
        // false whatever onHeld would have returned.
        if (TRB_UNPAID.get() != null) { TRB_UNPAID.remove(); return false; }
        return stops;
    }

    // =========================================================
    // Magicule cost per drain pass
    // =========================================================

    @WrapOperation(method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;"), remap = false)
    private java.util.List tensuraRebalanced$drainTargets(net.minecraft.world.level.Level level, Class<LivingEntity> clazz, net.minecraft.world.phys.AABB box, java.util.function.Predicate<LivingEntity> predicate, com.llamalad7.mixinextras.injector.wrapoperation.Operation<java.util.List> original, @com.llamalad7.mixinextras.sugar.Local(argsOnly = true) LivingEntity living) {
        // The upstream query always runs first; the cost depends on whether it found anyone.
        java.util.List targets = original.call(level, clazz, box, predicate);
        double per = com.chad.tensurarebalanced.config.skillfixes.DeusSanguisSection
                .drainMagiculePerSecond();
        // No charge when the cost is configured off, when nobody is in range, or when the holder
        // is not a server player.
        if (per <= 0.0D || targets == null || targets.isEmpty()
                || !(living instanceof net.minecraft.server.level.ServerPlayer p)) return targets;

        // The charge is taken only for passes that would actually drain someone.
        if (!com.chad.tensurarebalanced.skillfixes.addons.AddonCosts.payMaxMagiculeShare(p, per)) {
            // Empty the batch so nobody is drained this pass, and mark the
            // pass unpaid so onHeld() returns false and the hold ends
            TRB_UNPAID.set(Boolean.TRUE);
            // An empty list makes the upstream loop drain nobody on this pass.
            return new java.util.ArrayList<>();
        }
        return targets;
    }
}
