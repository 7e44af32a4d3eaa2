/*
 * Wraps the addEffect call inside Mithril Strength's onPressed so that the skill's cooldown
 * depends on whether the effect took hold. The wrapper also receives onPressed's own arguments,
 * which gives it the skill instance and mode to write the cooldown to. When the config switch is
 * off, the call's result is returned and nothing else changes.
 */
package com.chad.tensurarebalance.mysticism.mixin;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "io.github.Memoires.mysticism.ability.skill.extra.MithrilStrengthSkill", remap = false)
public abstract class MixinMithrilStrengthCooldown {
	/**
	 * Sets the cooldown only when the effect was actually applied, adding the
	 * effect's duration (in seconds) to the configured base cooldown.
	 * require = 0/expect = 0: a missing target does not fail loading.
	 */
	@WrapOperation(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
			at = @At(value = "INVOKE",
					target = "Lio/github/manasmods/tensura/effect/template/TensuraMobEffect;addEffect(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/effect/MobEffectInstance;Lnet/minecraft/world/entity/Entity;Lio/github/manasmods/manascore/skill/api/ManasSkill;I)Z",
					remap = false),
			require = 0, expect = 0, remap = false)
	private boolean tensuraRebalanced$mithrilCooldown(LivingEntity target, MobEffectInstance effect,
			Entity source, ManasSkill skill, int maxStacks, Operation<Boolean> original,
			ManasSkillInstance skillInstance, LivingEntity entity, int key, int mode) {
		// The original addEffect runs first, with unchanged arguments, and its result decides
		// whether a cooldown is written.
		boolean applied = original.call(target, effect, source, skill, maxStacks);
		if (applied && GatesConfig.mithrilCooldownEnabled && skillInstance != null) {
			// Duration is in ticks; dividing by 20 gives whole seconds, dropping any remainder.
			// Example: with a base of 30 and a duration of 210, the cooldown is 30 + 10 = 40. A
			// negative duration counts as 0.
			skillInstance.setCoolDown(GatesConfig.mithrilCooldownSeconds + Math.max(0, effect.getDuration()) / 20, mode);
		}

		// The result of addEffect reaches onPressed unchanged, whether or not a cooldown was
		// written.
		return applied;
	}
}
