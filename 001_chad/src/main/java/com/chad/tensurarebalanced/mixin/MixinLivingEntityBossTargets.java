/*
 * Post-filters LivingEntity.canAttack. A false result or a null target is returned unchanged, and
 * on client-side levels the original true stands. On the server, BossTargetRules can veto the
 * attacker–target pair; a veto is logged through its trace hook before false is returned. Because
 * only a true result is examined, the hook can refuse attacks but never grant one.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.skillfixes.bosses.BossTargetRules;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * H3 — refuses {@link LivingEntity#canAttack(LivingEntity)} between two wild bosses on the server.
 */
@Mixin(value = LivingEntity.class, remap = false)
public abstract class MixinLivingEntityBossTargets {
    @ModifyReturnValue(method = "canAttack(Lnet/minecraft/world/entity/LivingEntity;)Z", at = @At("RETURN"), remap = false)
    private boolean tensuraRebalanced$bossesIgnoreBosses(boolean original, LivingEntity target) {
        if (!original || target == null) return original;
        LivingEntity self = (LivingEntity) (Object) this;
        // Only server-side levels are checked.
        if (self.level().isClientSide()) return true;
        if (BossTargetRules.blockedBossPair(self, target)) {
            BossTargetRules.trace("H3 canAttack", self, target, "wild boss -> wild boss");
            return false;
        }
        return true;
    }
}
