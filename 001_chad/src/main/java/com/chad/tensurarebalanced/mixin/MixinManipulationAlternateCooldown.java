/*
 * Extends the skill instance's cooldown-ignore check: an original true stands, and otherwise
 * ManipulationChannels can allow the bypass for this instance and user.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.manipulation.ManipulationChannels;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Lets channel-managed skills ignore the cooldown when the manipulation channels allow an alternate burst.
 */
@Mixin(value = ManasSkillInstance.class, remap = false)
public abstract class MixinManipulationAlternateCooldown {
    @ModifyReturnValue(method = "canIgnoreCoolDown", at = @At("RETURN"), remap = false)
    private boolean trb$preserveAlternateBurst(boolean vanilla, LivingEntity user, int hand) {
        // The hand argument is not consulted; only the instance and user decide the bypass.
        return vanilla
                || ManipulationChannels
                .alternateCooldownBypass((ManasSkillInstance) (Object) this, user);
    }
}
