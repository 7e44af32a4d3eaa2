/*
 * When the reincarnation menu grants a unique skill for free, tags the skill instance as costing
 * no soul energy, then runs the original learn call and returns its result unchanged.
 */
package com.chad.tensurarebalance.mysticism.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.menu.ReincarnationMenu;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = ReincarnationMenu.class, remap = false)
public abstract class MixinStartingUniqueGift {
    /**
     * require = 1 makes mixin loading fail if the learnSkill call cannot be found; free is read
     * from the target method's own boolean argument.
     */
    @WrapOperation(method = "grantedUniqueSkill", at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/ability/SkillHelper;learnSkill(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)Z"), require = 1)
    private static boolean tensuraRebalanced$freeStartingGift(LivingEntity entity, ManasSkillInstance instance, Operation<Boolean> operation, @Local(argsOnly = true) boolean free) {
        // The tag is written before the original call, so the instance already carries it when
        // learned.
        if (free)
            instance.getOrCreateTag().putBoolean("NoSoulEnergyCost", true);
        return operation.call(entity, instance);
    }
}
