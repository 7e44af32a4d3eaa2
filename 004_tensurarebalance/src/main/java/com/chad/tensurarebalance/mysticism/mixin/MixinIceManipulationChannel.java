/*
 * Hooks Ice Manipulation's onHeld and getMagiculeCost so that ManipulationChannels governs the
 * skill while it is held. At HEAD, a hold may be refused. At RETURN, the outcome refreshes or
 * stops the channel. Inside the body, the damage passed to each spawned breath is rewritten. The
 * hold gate and the bookkeeping run only when ManipulationChannels.applies is true. The cost hook
 * and the damage rewrite pass their values through ManipulationChannels with no applies check
 * here.
 */
package com.chad.tensurarebalance.mysticism.mixin;

import com.chad.tensurarebalanced.manipulation.ManipulationChannels;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/** Ice Manipulation runs as one managed channel with one magicule budget while held. */
@Mixin(targets = "io.github.Memoires.mysticism.ability.skill.extra.IceManipulationSkill", remap = false)
public abstract class MixinIceManipulationChannel {
	/**
	 * When the channel applies and ManipulationChannels.hold refuses, onHeld returns false before
	 * its body runs, so no breath is spawned on that call.
	 */
	@Inject(method = "onHeld", at = @At("HEAD"), cancellable = true, remap = false)
	private void tensuraRebalanced$hold(ManasSkillInstance instance, LivingEntity entity, int key, int mode,
			CallbackInfoReturnable<Boolean> returnable) {
		if (ManipulationChannels.applies(instance, entity) && !ManipulationChannels.hold(instance, entity, key, mode)) {
			returnable.setReturnValue(false);
		}
	}

	@Inject(method = "onHeld", at = @At("RETURN"), remap = false)
	private void tensuraRebalanced$projectileMetadata(ManasSkillInstance instance, LivingEntity entity, int key,
			int mode, CallbackInfoReturnable<Boolean> returnable) {
		if (!ManipulationChannels.applies(instance, entity)) return;

		/*
		 * A successful hold refreshes the channel; a failed one stops it if it
		 * is still active.
		 */
		if (returnable.getReturnValueZ()) ManipulationChannels.refreshed(instance, entity);
		else if (ManipulationChannels.active(instance, entity)) ManipulationChannels.stop(instance, entity);
	}

	/**
	 * Whatever cost the skill computed is replaced by ManipulationChannels.nativeCost of that
	 * cost, for every mode.
	 */
	@Inject(method = "getMagiculeCost", at = @At("RETURN"), cancellable = true, remap = false)
	private void tensuraRebalanced$oneBudget(LivingEntity entity, ManasSkillInstance instance, int mode,
			CallbackInfoReturnable<Double> returnable) {
		returnable.setReturnValue(ManipulationChannels.nativeCost(instance, entity, returnable.getReturnValue()));
	}

	/**
	 * spawnBreathEntity takes (entity type, caster, skill instance, float, skill, int). Only the
	 * float at index 3 is rewritten, and the instance at index 2 and the caster at index 1 serve
	 * as context.
	 */
	@ModifyArgs(method = "onHeld", at = @At(value = "INVOKE",
			target = "Lio/github/manasmods/tensura/entity/magic/breath/BreathEntity;spawnBreathEntity(Lnet/minecraft/world/entity/EntityType;Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;FLio/github/manasmods/tensura/ability/TensuraSkill;I)Lio/github/manasmods/tensura/entity/magic/breath/BreathEntity;"),
			remap = false)
	private void tensuraRebalanced$damage(Args args) {
		// Args.get is generic, so assigning the result to a typed local fixes the type that damage
		// receives.
		LivingEntity entity = args.get(1);
		args.set(3, ManipulationChannels.damage(args.get(2), entity, args.get(3)));
	}
}
