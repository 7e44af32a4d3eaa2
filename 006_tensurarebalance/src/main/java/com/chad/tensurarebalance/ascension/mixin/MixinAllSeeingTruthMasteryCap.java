/*
 * Caps how much skill mastery can raise a multiplier. It wraps the Changeable.set call inside
 * onSkillMastery and passes on at most current × (1 + configured cap). @Pseudo lets the mixin be
 * skipped when the target class is absent.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalanced.config.skillfixes.NewContentBalanceSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.network.api.util.Changeable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.AllSeeingTruthSkill", remap = false)
public abstract class MixinAllSeeingTruthMasteryCap {
    @WrapOperation(
            method = "onSkillMastery",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/network/api/util/Changeable;set(Ljava/lang/Object;)V"),
            remap = false)
    private static void tensuraRebalanced$bonus(Changeable<Double> value, Object next,
                                                Operation<Void> original) {
        // With current 2.0 and cap 0.25 the limit is 2.5: a requested 3.0 becomes 2.5, while 2.2
        // passes unchanged.
        original.call(value, Math.min((Double) next,
                value.get() * (1 + NewContentBalanceSection.truthMasteryMultiplierBonusCap())));
    }
}
