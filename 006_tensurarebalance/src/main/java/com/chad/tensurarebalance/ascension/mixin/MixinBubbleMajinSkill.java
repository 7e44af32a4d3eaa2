/*
 * Limits the candy beam in two places. The target returned by the targeting helper is filtered,
 * and returning null makes the beam act as if nothing was targeted. Bosses are refused with a
 * message when they are exempt by config, and targets failing the EP ratio check are refused
 * through GateHelper. The learned-skill list used for transfer is narrowed to plunderable-tier
 * skills that are not marked no-plundering.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalanced.config.skillfixes.MajinCandySection;
import com.chad.tensurarebalanced.gates.GateHelper;
import com.chad.tensurarebalanced.skillfixes.addons.AddonTargetRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import java.util.ArrayList;
import java.util.Collection;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.BubbleMajinSkill", remap = false, priority = 1100)
public abstract class MixinBubbleMajinSkill {
    @WrapOperation(method = "pressCandyBeam(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;)V", remap = false,
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/util/ObjectSelectionHelper;getTargetingEntity(Lnet/minecraft/world/entity/LivingEntity;DZ)Lnet/minecraft/world/entity/LivingEntity;"))
    private LivingEntity tensuraRebalanced$beamTarget(LivingEntity owner, double range, boolean strictDot,
                                                       Operation<LivingEntity> original) {
        var target = original.call(owner, range, strictDot);
        // A missing or dead target is returned unchanged, so the original method handles that case
        // itself.
        if (target == null || !target.isAlive()) {
            return target;
        }
        // The boss check runs before the EP check, so a boss gets the boss-specific message rather
        // than the generic refusal.
        if (MajinCandySection.bossExempt() && AddonTargetRules.isBoss(target)) {
            AddonTargetRules.tell(owner, "tensura_rebalanced.skillfixes.addons.boss_refused",
                    new Object[] {target.getDisplayName()});
            return null;
        }
        if (!AddonTargetRules.withinEp(owner, target, MajinCandySection.maxTargetEpRatio())) {
            GateHelper.refuse(owner);
            return null;
        }
        return target;
    }

    @WrapOperation(method = "collectTransferableSkills(Lnet/minecraft/world/entity/LivingEntity;)Ljava/util/List;", remap = false,
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/manascore/skill/impl/SkillStorage;getLearnedSkills()Ljava/util/Collection;"))
    private static Collection<ManasSkillInstance> tensuraRebalanced$beamSkills(SkillStorage storage,
                                                                                Operation<Collection<ManasSkillInstance>> original) {
        var skills = original.call(storage);
        // With a null list or the setting turned off, the original collection is returned
        // untouched.
        if (skills == null || !MajinCandySection.plunderableOnly()) {
            return skills;
        }
        // Builds a new list instead of removing entries, so the storage's own collection is not
        // modified.
        var plunderable = new ArrayList<ManasSkillInstance>(skills.size());
        for (var instance : skills) {
            if (AddonTargetRules.plunderableTier(instance.getSkill())
                    && !AddonTargetRules.noPlundering(instance)) {
                plunderable.add(instance);
            }
        }
        return plunderable;
    }
}
