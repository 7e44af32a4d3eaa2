/*
 * Charges a magicule cost on each Zoltraak damage tick and ties a failed charge to the enclosing
 * hold through a thread-local flag. The onHeld head clears the flag, the wrapped target lookup in
 * tickZoltraakDamage sets it when payment fails, and the onHeld return reads and clears it. A set
 * flag turns the hold's result into false. Because the flag is per thread, it only reaches an
 * onHeld return on the thread where the tick ran.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalanced.config.skillfixes.TimelessMageSection;
import com.chad.tensurarebalanced.skillfixes.addons.AddonCosts;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Charges a magicule cost for Zoltraak damage ticks and ends the hold when it
// cannot be paid.
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.TimelessMageSkill", remap = false, priority = 1100)
public abstract class MixinTimelessMageSkill {

    // set when a Zoltraak tick inside the current onHeld call could not be paid
    @Unique
    private static final ThreadLocal<Boolean> TRB_UNPAID = new ThreadLocal<>();

    // an unpaid tick loses its target
    @WrapOperation(
            method = "tickZoltraakDamage(Lnet/minecraft/server/level/ServerPlayer;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/ObjectSelectionHelper;getTargetingEntity(Lnet/minecraft/world/entity/LivingEntity;DZ)Lnet/minecraft/world/entity/LivingEntity;"),
            remap = false)
    private LivingEntity tensuraRebalanced$zoltraakTarget(LivingEntity user, double range, boolean aoe,
                                                          Operation<LivingEntity> original) {
        // The lookup runs before any charge, so the cost depends on what was actually hit.
        LivingEntity target = original.call(user, range, aoe);
        // Each tick is charged half of the per-second setting, for example 10 per tick from a
        // setting of 20.
        double drainPerShot = TimelessMageSection.magiculePerSecond() / 2;
        // Payment is the last condition, so nothing is charged when there is no target, the target
        // is dead, the cost is 0 or less, or the user is not a server player. A paid tick returns
        // its target unchanged.
        if (target != null
                && target.isAlive()
                && drainPerShot > 0
                && user instanceof ServerPlayer player
                && !AddonCosts.payMaxMagiculeShare(player, drainPerShot)) {
            // The flag only records that some tick failed, so several failures within one hold
            // leave the same single value.
            TRB_UNPAID.set(Boolean.TRUE);
            return null;
        }
        return target;
    }

    // clears whatever an earlier call left behind
    @Inject(
            method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z",
            at = @At("HEAD"),
            remap = false)
    private void tensuraRebalanced$zoltraakCostReset(ManasSkillInstance instance, LivingEntity entity, int i, int i1,
                                                     CallbackInfoReturnable<Boolean> cir) {
        // The flag is removed rather than set to false, because the return hook tests for null,
        // not for the stored value.
        TRB_UNPAID.remove();
    }

    // an unpaid tick ends the hold
    @ModifyReturnValue(
            method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z",
            at = @At("RETURN"),
            remap = false)
    private boolean tensuraRebalanced$unpaidEndsHold(boolean cancel) {
        // Any non-null flag forces false whatever onHeld computed. Clearing it here as well as at
        // the head keeps the flag from staying on the thread after the call that saw it.
        if (TRB_UNPAID.get() != null) {
            TRB_UNPAID.remove();
            return false;
        }
        return cancel;
    }
}
