/*
 * Wraps the entity lookup inside pressSeal and filters what it returns. A rejected hit comes back
 * as null, so the skill carries on as if nothing was targeted. require = 1 makes the mixin fail to
 * apply if pressSeal has no such call.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalanced.skillfixes.addons.AddonTargetRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

// Drops players, bosses and targets `AddonTargetRules.mayNotDevour` rules out
// from the Sealer's seal target scan.
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.SealerSkill", remap = false)
public abstract class MixinSealerRestored {

    @WrapOperation(
            method = "pressSeal",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/ObjectSelectionHelper;getTargetingEntity(Lnet/minecraft/world/entity/LivingEntity;DZ)Lnet/minecraft/world/entity/LivingEntity;"),
            require = 1)
    private LivingEntity tensuraRebalanced$protected(LivingEntity sealer, double distance, boolean cancel,
                                                     Operation<LivingEntity> original) {
        // The lookup itself runs with the skill's own arguments; only its result is changed.
        LivingEntity hit = original.call(sealer, distance, cancel);
        if (hit == null) {
            return null;
        }
        // Any player is dropped here before the rule checks, so the later checks only ever see
        // non-player entities.
        if (hit instanceof Player) {
            return null;
        }
        if (AddonTargetRules.isBoss(hit)) {
            return null;
        }
        // The sealer is passed as the actor, so the devour rules judge the pair and not just the
        // target.
        if (AddonTargetRules.mayNotDevour(sealer, hit)) {
            return null;
        }
        return hit;
    }
}
