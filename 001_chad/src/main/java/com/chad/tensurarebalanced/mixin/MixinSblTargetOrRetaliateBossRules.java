/*
 * Narrows the candidate test that SmartBrainLib's TargetOrRetaliate behaviour uses when it picks a
 * target, so that bosses obey BossTargetRules. The read of canAttackPredicate inside getTarget is
 * intercepted, and a wrapping predicate is returned in its place. That predicate first defers to
 * the original, then asks BossTargetRules.mayTarget, and traces each refusal with the reason from
 * BossTargetRules.refusal. @Pseudo lets the mixin be skipped without error when that library is
 * absent.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.skillfixes.bosses.BossTargetRules;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "net.tslat.smartbrainlib.api.core.behaviour.custom.target.TargetOrRetaliate",
        remap = false)
public abstract class MixinSblTargetOrRetaliateBossRules {

    @ModifyExpressionValue(method = "getTarget(Lnet/minecraft/world/entity/Mob;Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/LivingEntity;)Lnet/minecraft/world/entity/LivingEntity;",
            at = @At(value = "FIELD",
            opcode = Opcodes.GETFIELD, target = "Lnet/tslat/smartbrainlib/api/core/behaviour/custom/target/TargetOrRetaliate;canAttackPredicate:Ljava/util/function/Predicate;"),
            remap = false)
    private Predicate<LivingEntity> tensuraRebalanced$bossTargetRules(Predicate<LivingEntity> predicate,
                                                                      @Local(argsOnly = true) Mob tensuraRebalanced$entity) {
        // With no predicate there is nothing to narrow, and with no mob the rules have nothing to
        // check, so the field value passes through unchanged.
        if (predicate == null || tensuraRebalanced$entity == null)
            return predicate;
        return candidate -> {
            // The original test runs first, so BossTargetRules is consulted only for candidates
            // the behaviour would already accept; the wrapper can shrink the set but never widen
            // it.
            if (!predicate.test(candidate))
                return false;
            if (BossTargetRules.mayTarget(tensuraRebalanced$entity, candidate))
                return true;
            // Only candidates that the original test accepted but the rules reject reach this
            // point; the tag names this hook in the trace.
            BossTargetRules.trace("H4 TargetOrRetaliate", tensuraRebalanced$entity, candidate,
                    BossTargetRules.refusal(tensuraRebalanced$entity, candidate));
            return false;
        };
    }
}
