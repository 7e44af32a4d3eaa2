/*
 * Hooks the skill storage's release handling. Before the storage's own release logic runs,
 * ManipulationChannels is told to stop the channel tied to the released skill and the storage's
 * owner.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.manipulation.ManipulationChannels;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Stops the manipulation channel of a skill when the skill is released. */
@Mixin(targets = "io.github.manasmods.manascore.skill.impl.SkillStorage", remap = false)
public abstract class MixinManipulationChannelRelease {
    /**
     * Shadowed from the target storage so the hook can name the owning entity.
     */
    @Shadow
    public abstract LivingEntity getOwner();

    @Inject(method = "handleSkillRelease", at = @At("HEAD"), remap = false)
    private void trb$release(ManasSkillInstance skill, int tier, int chargedTime, boolean force, CallbackInfo callback) {
        ManipulationChannels.stop(skill, getOwner());
    }
}
