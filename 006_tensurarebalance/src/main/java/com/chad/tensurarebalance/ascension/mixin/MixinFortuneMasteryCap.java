/*
 * Caps how far the God of Fortune mastery bonus can rise in one write, by wrapping the
 * Changeable.set call inside onSkillMastery.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * God of Fortune mastery bonus cap: {@link #tensuraRebalanced$bonus} limits
 * the new mastery value to the previous one plus the configured
 * {@code fortuneFlatMasteryBonusCap}.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.GodOfFortuneSkill", remap = false)
public abstract class MixinFortuneMasteryCap {

    @WrapOperation(method = "onSkillMastery", at = @At(value = "INVOKE", target = "Lio/github/manasmods/manascore/network/api/util/Changeable;set(Ljava/lang/Object;)V"), remap = false)
    private static void tensuraRebalanced$bonus(io.github.manasmods.manascore.network.api.util.Changeable<Double> instance, Object value, com.llamalad7.mixinextras.injector.wrapoperation.Operation<Void> original) {
        double prev = instance.get();
        // Only increases are limited: with prev 10 and a cap of 5, an upstream value of 20 is
        // stored as 15, while 12 or any lower value is stored as is; the cast unboxes, so value
        // must be a Double.
        original.call(instance, Math.min((double) value,
                prev + com.chad.tensurarebalanced.config.skillfixes.NewContentBalanceSection
                        .fortuneFlatMasteryBonusCap()));
    }

}
