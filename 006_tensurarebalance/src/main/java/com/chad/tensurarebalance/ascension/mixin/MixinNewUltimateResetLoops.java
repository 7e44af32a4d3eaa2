package com.chad.tensurarebalance.ascension.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Ruler of Death "Reverse" and God of Fortune "Jackpot": a cooldown reset
 * ({@code setCoolDown} with type 0) is skipped when
 * {@code ResetCooldownRules.protectedMode} protects that mode, so the reset
 * cannot clear it.
 */
@Pseudo
@Mixin(targets = {
        "com.simplygray.tensuraaddon.skill.RulerOfDeathSkill",
        "com.simplygray.tensuraaddon.skill.GodOfFortuneSkill"
}, remap = false)
public abstract class MixinNewUltimateResetLoops {

    // require = 1 makes startup fail if neither pressReverse nor pressJackpot calls setCoolDown.
    @WrapOperation(method = {"pressReverse", "pressJackpot"}, require = 1, at = @At(value = "INVOKE", target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;setCoolDown(II)V"), remap = false)
    private void tensuraRebalanced$keepResetMode(ManasSkillInstance instance, int type, int seconds, com.llamalad7.mixinextras.injector.wrapoperation.Operation<Void> original) {
        // Only type 0 calls are checked; other cooldown types always go through.
        if (type == 0
                && com.chad.tensurarebalanced.skillfixes.ResetCooldownRules
                        .protectedMode(instance, seconds))
        {
            // Skipping the call leaves that mode's current cooldown in place.
            return;
        }
        original.call(instance, type, seconds);
    }

}
