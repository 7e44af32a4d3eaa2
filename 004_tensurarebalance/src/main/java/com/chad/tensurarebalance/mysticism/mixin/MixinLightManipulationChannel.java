/*
 * Hooks Light Manipulation's onPressed, onHeld and getMagiculeCost so that ManipulationChannels
 * governs its beam. ManipulationChannels.press can veto a press, and ManipulationChannels.hold can
 * veto each hold. After each hold, the channel is refreshed or stopped. The beam's damage and
 * range are rewritten as it spawns. The press, hold and bookkeeping hooks act only when
 * ManipulationChannels.applies is true. The cost and beam rewrites pass values through
 * ManipulationChannels with no applies check here. MixinLightManipulationHitCadence then limits
 * hits from the beams spawned here.
 */
package com.chad.tensurarebalance.mysticism.mixin;

import com.chad.tensurarebalanced.manipulation.ManipulationChannels;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/** Light Manipulation runs as one managed channel with one magicule budget while held. */
@Mixin(targets = "io.github.Memoires.mysticism.ability.skill.extra.LightManipulationSkill", remap = false)
public abstract class MixinLightManipulationChannel {
	@Inject(method = "onPressed", at = @At("HEAD"), cancellable = true, remap = false)
	private void tensuraRebalanced$start(ManasSkillInstance instance, LivingEntity entity, int key, int mode,
			CallbackInfo info) {
		// A refused press cancels the original onPressed, so nothing it would set up happens.
		if (ManipulationChannels.applies(instance, entity)
				&& !ManipulationChannels.press(instance, entity, mode)) info.cancel();
	}

	@Inject(method = "onHeld", at = @At("HEAD"), cancellable = true, remap = false)
	private void tensuraRebalanced$hold(ManasSkillInstance instance, LivingEntity entity, int key, int mode,
			CallbackInfoReturnable<Boolean> returnable) {
		if (ManipulationChannels.applies(instance, entity)
				&& !ManipulationChannels.hold(instance, entity, key, mode)) returnable.setReturnValue(false);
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

	@Inject(method = "getMagiculeCost", at = @At("RETURN"), cancellable = true, remap = false)
	private void tensuraRebalanced$oneBudget(LivingEntity entity, ManasSkillInstance instance, int mode,
			CallbackInfoReturnable<Double> returnable) {
		// Every mode's computed cost is replaced by ManipulationChannels.nativeCost of that cost.
		returnable.setReturnValue(ManipulationChannels.nativeCost(instance, entity, returnable.getReturnValue()));
	}

	/**
	 * The spawnLastingBeam argument order is: type, float, float, int, float, float, Vec3, caster,
	 * instance, int, Pair, Pair, int. Index 7 is the caster and index 8 the skill instance.
	 */
	@ModifyArgs(method = "onHeld", at = @At(value = "INVOKE",
			target = "Lio/github/manasmods/tensura/entity/magic/beam/BeamProjectile;spawnLastingBeam(Lnet/minecraft/world/entity/EntityType;FFIFFLnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;ILcom/mojang/datafixers/util/Pair;Lcom/mojang/datafixers/util/Pair;I)V"),
			remap = false)
	private void tensuraRebalanced$beam(Args args) {
		LivingEntity entity = args.get(7);
		ManasSkillInstance instance = args.get(8);
		// The float at index 1 goes through ManipulationChannels.damage, and the float at index 4
		// through ManipulationChannels.range. The other arguments pass unchanged.
		args.set(1, ManipulationChannels.damage(instance, entity, args.get(1)));
		args.set(4, ManipulationChannels.range(instance, entity, args.get(4)));
	}
}
