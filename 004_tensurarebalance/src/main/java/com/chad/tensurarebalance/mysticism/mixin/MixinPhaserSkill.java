/*
 * Adjusts Phaser's onPressed and checkOveruse. On the server, with the refresh fix enabled, a
 * press in mode 2 is cancelled while mode 2 is on cooldown. Otherwise, mode 2's cooldown is
 * written either at press time or after a successful addEffect call, depending on
 * COOLDOWN_ONLY_WHEN_APPLIED. The addEffect wrapper performs the second of these choices.
 * Separately, the overuse check can look up a timer per owner instead of one shared timer id.
 */
package com.chad.tensurarebalance.mysticism.mixin;

import com.chad.tensurarebalanced.config.AntiSkillConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.skillfixes.MysticismTimersSection;
import com.chad.tensurarebalanced.config.skillfixes.PhaserCooldownSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.Memoires.mysticism.util.TimerUtils;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Server-side cooldown for Phaser's mode 2, set either on press or only once
 * the effect is actually applied, plus optional per-user overuse timers.
 */
@Pseudo
@Mixin(targets = "io.github.Memoires.mysticism.ability.skill.unique.PhaserSkill", remap = false)
public abstract class MixinPhaserSkill {
	@Inject(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
			at = @At("HEAD"), cancellable = true, remap = false, require = 1)
	private void tensuraRebalanced$phaserIntangibilityCooldown(ManasSkillInstance instance, LivingEntity entity,
			int keyCode, int mode, CallbackInfo info) {
		// Every other mode, the disabled fix, and the client side fall through to the original
		// press unchanged.
		if (mode != 2 || !AntiSkillConfig.phaserRefreshFix() || entity.level().isClientSide()) return;

		// Cancelling here skips the whole original press while mode 2's cooldown is running.
		if (instance.onCoolDown(2)) {
			info.cancel();
			return;
		}

		// With the option off, the cooldown is written on every accepted mode 2 press before the
		// body runs, whether or not an effect then lands. With the option on, which is the
		// default, the write is left to the wrapper below.
		if (!SkillFixesConfig.get(PhaserCooldownSection.COOLDOWN_ONLY_WHEN_APPLIED, true)) {
			instance.setCoolDown(AntiSkillConfig.phaserCooldownSeconds(), 2);
			instance.markDirty();
		}
	}

	/**
	 * Wraps each LivingEntity.addEffect call in onPressed; require = 1 makes loading fail if none
	 * is found. Mode is not checked here, so the cooldown it writes is always mode 2's.
	 */
	@WrapOperation(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
			at = @At(value = "INVOKE",
					target = "Lnet/minecraft/world/entity/LivingEntity;addEffect(Lnet/minecraft/world/effect/MobEffectInstance;)Z"),
			remap = false, require = 1)
	private boolean tensuraRebalanced$phaserCooldownWhenApplied(LivingEntity target, MobEffectInstance effect,
			Operation<Boolean> original, @Local(argsOnly = true) ManasSkillInstance instance) {
		// The original call always runs first, and its result is returned unchanged on every path.
		boolean applied = original.call(target, effect);
		// Nothing is written when the effect was not applied, the fix is off, the call is on the
		// client, or the press-time path above is in use.
		if (!applied || !AntiSkillConfig.phaserRefreshFix() || target.level().isClientSide()
				|| !SkillFixesConfig.get(PhaserCooldownSection.COOLDOWN_ONLY_WHEN_APPLIED, true)) {
			return applied;
		}

		instance.setCoolDown(AntiSkillConfig.phaserCooldownSeconds(), 2);
		instance.markDirty();
		return applied;
	}

	@WrapOperation(method = "checkOveruse(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)Z",
			at = @At(value = "INVOKE",
					target = "Lio/github/Memoires/mysticism/util/TimerUtils;getOrCreateTimer(Ljava/lang/String;)Lio/github/Memoires/mysticism/util/TimerUtils$Timer;"),
			remap = false, require = 1)
	private TimerUtils.Timer tensuraRebalanced$perUserOveruseTimer(String timerId,
			Operation<TimerUtils.Timer> original, @Local(argsOnly = true) ManasSkillInstance instance) {
		// The shared timer id is used as is when per-user timers are off or the instance has no
		// owning storage.
		if (!MysticismTimersSection.perUserTimers() || !instance.hasOwningStorage()) {
			return original.call(timerId);
		}
		// An instance whose storage has no owner also falls back to the shared id.
		LivingEntity owner = instance.getOwningStorage().getOwner();
		// Suffix the owner's UUID so each user gets a separate timer.
		return owner == null ? original.call(timerId) : original.call(timerId + ":" + owner.getUUID());
	}
}
