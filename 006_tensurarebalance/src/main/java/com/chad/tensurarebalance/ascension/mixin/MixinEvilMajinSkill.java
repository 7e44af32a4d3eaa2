/*
 * Narrows the Evil Majin candy AOE by wrapping two upstream calls inside pressCandyAOE. The entity
 * query is replaced by its own result minus victims the target rules reject, and the learned-skill
 * lookup is replaced by only the skills the plunder rules allow. Both wrappers call the original
 * first and read their switches from the candy config section on every press, so a config change
 * applies on the next use.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Configurable limits for the Evil Majin candy AOE.
 *
 * <p>The AOE victims are filtered through {@link com.chad.tensurarebalanced.skillfixes.addons.AddonTargetRules}:
 * bosses can be exempted and victims above a configured target-EP ratio are
 * skipped. The skills taken can be limited to plunderable ones.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.EvilMajinSkill", remap = false, priority = 1100)
public abstract class MixinEvilMajinSkill {

    /**
     * Prefilter the AOE victim list: strip bosses (if exempt) and any victim
     * outside the configured max target-EP ratio.
     */
    @WrapOperation(method = "pressCandyAOE(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;"), remap = false)
    private java.util.List tensuraRebalanced$candyVictims(net.minecraft.world.level.Level level, Class<LivingEntity> clazz, net.minecraft.world.phys.AABB box, java.util.function.Predicate<LivingEntity> predicate, com.llamalad7.mixinextras.injector.wrapoperation.Operation<java.util.List> original, @com.llamalad7.mixinextras.sugar.Local(argsOnly = true) ServerPlayer player) {
        // The player is the pressCandyAOE argument captured through @Local argsOnly, so every rule
        // compares victims against the caster.
        java.util.List<LivingEntity> victims = original.call(level, clazz, box, predicate);
        // With devourCheck false, the mayNotDevour rule is skipped by short-circuit and never
        // reaches the filter.
        boolean devourCheck = false;
        boolean bossExempt = com.chad.tensurarebalanced.config.skillfixes.MajinCandySection.bossExempt();
        double epRatio = com.chad.tensurarebalanced.config.skillfixes.MajinCandySection.maxTargetEpRatio();
        // When bossExempt is off and epRatio is not positive (a NaN ratio also lands here, since
        // the test is written as not greater than zero), the upstream list is returned untouched.
        if (!devourCheck && !bossExempt && !(epRatio > 0.0D)) return victims;
        // A victim is dropped if any active rule matches: with bossExempt on, a boss is removed
        // whatever its EP, and a non-boss is removed only when withinEp rejects it.
        return com.chad.tensurarebalanced.skillfixes.addons.AddonTargetRules.without(
                victims,
                e -> (devourCheck && com.chad.tensurarebalanced.skillfixes.addons
                                    .AddonTargetRules.mayNotDevour(player, e))
                        || (bossExempt && com.chad.tensurarebalanced.skillfixes.addons
                                    .AddonTargetRules.isBoss(e))
                        || !com.chad.tensurarebalanced.skillfixes.addons
                                    .AddonTargetRules.withinEp(player, e, epRatio));
    }

    /**
     * When only plunderable skills may be taken, keep just the learned skills
     * of a plunderable tier that are not protected from plundering.
     */
    @WrapOperation(method = "pressCandyAOE(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;)V", at = @At(value = "INVOKE", target = "Lio/github/manasmods/manascore/skill/impl/SkillStorage;getLearnedSkills()Ljava/util/Collection;"), remap = false)
    private java.util.Collection<io.github.manasmods.manascore.skill.api.ManasSkillInstance> tensuraRebalanced$candySkills(
            io.github.manasmods.manascore.skill.impl.SkillStorage storage,
            com.llamalad7.mixinextras.injector.wrapoperation.Operation<java.util.Collection<io.github.manasmods.manascore.skill.api.ManasSkillInstance>> original) {
        java.util.Collection<io.github.manasmods.manascore.skill.api.ManasSkillInstance> skills =
                original.call(storage);
        // A null collection or a disabled plunderableOnly switch passes the upstream result
        // through unchanged.
        if (skills == null || !com.chad.tensurarebalanced.config.skillfixes.MajinCandySection.plunderableOnly()) {
            return skills;
        }
        // A new list is built instead of editing the returned collection, sized to the original so
        // it never has to grow.
        java.util.List<io.github.manasmods.manascore.skill.api.ManasSkillInstance> kept = new java.util.ArrayList<>(skills.size());
        for (io.github.manasmods.manascore.skill.api.ManasSkillInstance s : skills) {
            // A skill must pass both the tier test and the no-plundering test to be kept.
            if (!com.chad.tensurarebalanced.skillfixes.addons.AddonTargetRules
                    .plunderableTier(s.getSkill())) continue;
            if (com.chad.tensurarebalanced.skillfixes.addons.AddonTargetRules.noPlundering(s)) continue;
            kept.add(s);
        }
        return kept;
    }

}
