/*
 * Wraps one cooldown write made when the intangible effect is removed. When both the Phaser
 * refresh fix and the keep-on-expiry option are on, the write can only lengthen the remaining
 * cooldown, never shorten it.
 */
package com.chad.tensurarebalance.mysticism.mixin;

import com.chad.tensurarebalanced.config.AntiSkillConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.skillfixes.PhaserCooldownSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Intangibility expiry keeps a longer remaining Phaser cooldown instead of
 * overwriting it with a shorter one.
 */
@Pseudo
@Mixin(targets = "io.github.Memoires.mysticism.effect.ability.IntangibleEffect", remap = false)
public abstract class MixinIntangibleEffectPhaserCooldown {
	/**
	 * ordinal = 1 selects the second setCoolDown call in onEffectRemoved, because the count starts
	 * at zero. require = 1 makes loading fail if that call cannot be found.
	 */
	@WrapOperation(method = "onEffectRemoved(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/effect/MobEffectInstance;)V",
			at = @At(value = "INVOKE",
					target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;setCoolDown(II)V",
					ordinal = 1),
			remap = false, require = 1)
	private void tensuraRebalanced$keepPhaserActiveCooldown(ManasSkillInstance instance, int cooldown, int mode,
			Operation<Void> operation) {
		// The section option defaults to true, so only the global refresh fix has to be enabled.
		if (AntiSkillConfig.phaserRefreshFix()
				&& SkillFixesConfig.get(PhaserCooldownSection.KEEP_COOLDOWN_ON_EXPIRY, true)) {
			// Example: if the effect would set 5 and the mode already has 12 remaining, 12 is
			// kept. If only 3 remain, 5 is written.
			cooldown = Math.max(cooldown, instance.getCoolDown(mode));
		}
		// The original call always runs, with the same instance and mode; only the cooldown value
		// may differ.
		operation.call(instance, cooldown, mode);
	}
}
