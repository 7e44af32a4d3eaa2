/*
 * Keeps unique skill claims in step with direct changes to a SkillStorage. Before updateSkill, a
 * new skill that the owner may not claim is refused by cancelling the update. After updateSkill
 * and after forgetSkill, the owner's claims are reconciled so that they reflect what the storage
 * now holds.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.progression.UniqueClaims;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SkillStorage.class, remap = false)
public abstract class MixinUniqueStorage {

    @Inject(method = "updateSkill",
            at = @At("HEAD"), cancellable = true, require = 1)
    private void tensuraRebalanced$blockDirectDuplicate(ManasSkillInstance skill,
                                                        boolean showNotification, CallbackInfo info) {
        SkillStorage storage = (SkillStorage) (Object) this;
        // Only a skill the storage lacks is checked, so updating an instance the owner already
        // holds is never refused by this hook.
        if (storage.getSkill(skill.getSkillId()).isEmpty()
                && UniqueClaims.refuses(storage.getOwner(), skill.getSkillId()))
            info.cancel();
    }

    /**
     * Reconciles after each completed update, whether the skill was new or already held.
     */
    @Inject(method = "updateSkill",
            at = @At("RETURN"), require = 1)
    private void tensuraRebalanced$claimDirect(ManasSkillInstance skill,
                                               boolean showNotification, CallbackInfo info) {
        UniqueClaims.reconcile(((SkillStorage) (Object) this).getOwner());
    }

    /**
     * Forgetting a skill can change which uniques the owner holds, so the claims are reconciled
     * once the removal is done.
     */
    @Inject(method = "forgetSkill(Lnet/minecraft/resources/ResourceLocation;"
            + "Lnet/minecraft/network/chat/MutableComponent;)V",
            at = @At("RETURN"), require = 1)
    private void tensuraRebalanced$releaseForgotten(ResourceLocation skillId, MutableComponent reason,
                                                    CallbackInfo info) {
        UniqueClaims.reconcile(((SkillStorage) (Object) this).getOwner());
    }
}
