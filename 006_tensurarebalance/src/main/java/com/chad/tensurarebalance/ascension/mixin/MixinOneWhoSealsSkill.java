/*
 * Wraps the single suppressEntity call inside pressSuppress and decides whether it runs, and with
 * what ratio. The checks run in order: the devour rules first, then boss status, then the EP
 * ratio. Only a target that passes all three reaches the cost cap, which can shrink the ratio
 * before the original call. Each refusal returns false in place of the original result. The devour
 * and boss refusals send the player a translated message naming the target, while the EP refusal
 * goes through GateHelper.refuse.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalanced.config.skillfixes.OneWhoSealsSection;
import com.chad.tensurarebalanced.gates.GateHelper;
import com.chad.tensurarebalanced.skillfixes.addons.AddonTargetRules;
import com.chad.tensurarebalanced.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

// Gates OneWhoSeals' suppression: protected targets, bosses and targets beyond
// the configured EP ratio are refused, and the amount one suppression takes is
// capped.
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.OneWhoSealsSkill", remap = false)
public abstract class MixinOneWhoSealsSkill {

    @WrapOperation(
            method = "pressSuppress(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;Z)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/simplygray/tensuraaddon/skill/OneWhoSealsSkill;suppressEntity(Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/world/entity/LivingEntity;D)Z"),
            remap = false)
    private boolean tensuraRebalanced$gateSuppress(ServerPlayer player, LivingEntity target, double ratio,
                                                   Operation<Boolean> original) {
        // A null target, a player aiming at themselves, or a switched-off gate all get the
        // unmodified call, so none of the rules below ever sees a null target.
        if (target == null || target == player || !OneWhoSealsSection.suppressGate()) {
            return original.call(player, target, ratio);
        }
        if (AddonTargetRules.mayNotDevour(player, target)) {
            // The skill-plunder message is used only when the target is marked no-plunder and is
            // not also protected; a protected target gets the protected-target message even if it
            // is marked no-plunder too.
            boolean skillStone = AddonTargetRules.noSkillPlunder(target)
                    && !ProtectedTargets.isProtected(player, target);
            AddonTargetRules.tell(player,
                    skillStone ? "tensura_rebalanced.skillfixes.addons.no_skill_plunder"
                            : "tensura_rebalanced.skillfixes.addons.protected_target",
                    target.getDisplayName());
            return false;
        }

        if (AddonTargetRules.isBoss(target)) {
            AddonTargetRules.tell(player, "tensura_rebalanced.skillfixes.addons.boss_refused", target.getDisplayName());
            return false;
        }

        double epRatio = OneWhoSealsSection.suppressEpRatio();
        // withinEp receives the inverse of the config value, so a setting of 2 passes 0.5 and a
        // setting of 4 passes 0.25. A setting of 0 or below skips this check entirely.
        if (epRatio > 0 && !AddonTargetRules.withinEp(player, target, 1.0 / epRatio)) {
            GateHelper.refuse(player);
            return false;
        }

        // scale the ratio down so one suppression takes at most the configured amount
        double maxCost = OneWhoSealsSection.suppressMaxStoneEp();
        if (maxCost > 0 && ratio > 0) {
            AttributeInstance aura = target.getAttribute(TensuraAttributes.MAX_AURA);
            AttributeInstance magicule = target.getAttribute(TensuraAttributes.MAX_MAGICULE);
            // Only base values are counted, so modifiers on the target's max aura or magicule do
            // not affect the cap, and a missing attribute counts as 0.
            double maxStone =
                    (aura == null ? 0.0 : aura.getBaseValue()) + (magicule == null ? 0.0 : magicule.getBaseValue());
            double pulled = maxStone * ratio;
            // Example: aura 6000 plus magicule 4000 gives 10000, and a ratio of 0.3 pulls 3000.
            // With a cap of 2000 the ratio becomes 0.2, so exactly 2000 is taken. A total of 0
            // pulls 0, which never exceeds a positive cap, so this division never runs with a zero
            // total.
            if (pulled > maxCost) {
                ratio = maxCost / maxStone;
            }
        }
        return original.call(player, target, ratio);
    }
}
