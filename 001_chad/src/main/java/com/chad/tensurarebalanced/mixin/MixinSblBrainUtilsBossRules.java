/*
 * Screens targets set through the SmartBrainLib brain utility by replacing the incoming target
 * argument before the method body runs. Allowed targets pass through, as do a null target or a
 * null actor. A refused target is traced and then replaced by the actor's existing target if that
 * one is alive, different and still allowed. Otherwise the target becomes null, so it is cleared.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.skillfixes.bosses.BossTargetRules;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Pseudo
@Mixin(targets = "net.tslat.smartbrainlib.util.BrainUtils", remap = false)
public abstract class MixinSblBrainUtilsBossRules {
    @ModifyVariable(
            method = "setTargetOfEntity(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At("HEAD"),
            argsOnly = true,
            index = 1,
            remap = false
    )
    private static LivingEntity tensuraRebalanced$bossTargetRules(
            LivingEntity target,
            @Local(argsOnly = true, ordinal = 0) LivingEntity actor
    ) {
        if (target == null || actor == null || BossTargetRules.mayTarget(actor, target)) return target;
        // Fall back to the current target if it is still allowed, otherwise clear it.
        LivingEntity allowed = null;
        Brain<?> brain = actor.getBrain();
        // The brain's attack-target memory takes precedence; the mob's own target field is
        // consulted only when that memory holds no value.
        if (brain.hasMemoryValue(MemoryModuleType.ATTACK_TARGET)) {
            allowed = brain.getMemory(MemoryModuleType.ATTACK_TARGET).orElse(null);
        } else if (actor instanceof Mob mob) {
            allowed = mob.getTarget();
        }
        BossTargetRules.trace("H5 BrainUtils.setTargetOfEntity", actor, target,
                BossTargetRules.refusal(actor, target));
        // Requiring allowed != target keeps the refused target from returning as its own fallback.
        return allowed != null
                && allowed != target
                && allowed.isAlive()
                && BossTargetRules.mayTarget(actor, allowed)
                ? allowed
                : null;
    }
}
