/*
 * Wraps SkillStorage.learnSkill so that two refusal checks run before the real learn: UniqueClaims
 * can deny the skill to the storage owner, and RetiredLearnGate can deny it to the storage. When
 * neither refuses, the original learn runs and the owner's unique claims are reconciled afterward,
 * whether the learn succeeded, failed or threw.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.progression.UniqueClaims;
import com.chad.tensurarebalanced.skillfixes.rulings.RetiredLearnGate;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import net.minecraft.network.chat.MutableComponent;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = SkillStorage.class, remap = false, priority = 1100)
public abstract class MixinSkillStorageLearnFirst {

    @WrapMethod(method = "learnSkill(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/network/chat/MutableComponent;)Z")
    private boolean tensuraRebalanced$refuseFirst(ManasSkillInstance skillInstance,
                                                  MutableComponent skillName,
                                                  Operation<Boolean> original) {
        // A refusal returns false, the same result as a skill not learned, and skips the reconcile
        // below because the storage was not touched.
        if (UniqueClaims.refuses(((SkillStorage) (Object) this).getOwner(),
                skillInstance.getSkillId()))
            return false;

        if (RetiredLearnGate.refuses(((SkillStorage) (Object) this), skillInstance))
            return false;

        // The finally block keeps the claims in step with the storage even when the original call
        // throws.
        try {
            return original.call(skillInstance, skillName);
        } finally {
            UniqueClaims.reconcile(((SkillStorage) (Object) this).getOwner());
        }
    }
}
