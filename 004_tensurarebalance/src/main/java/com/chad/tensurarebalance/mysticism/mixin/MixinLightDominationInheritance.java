/*
 * Gives Light Domination a two-mode layout. Mode 0 is "arrows" and mode 1 is "beam". Beam mode
 * borrows Light Manipulation's magicule cost, press handler and hold handler through the
 * registered Light Manipulation skill. Extending Skill lets the overridden mode methods be written
 * against Skill's signatures. The two injectors act only when mode is 1 and leave mode 0 to the
 * original code.
 */
package com.chad.tensurarebalance.mysticism.mixin;

import io.github.Memoires.mysticism.ability.skill.extra.LightManipulationSkill;
import io.github.Memoires.mysticism.registry.skill.ExtraMysticismSkills;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "io.github.Memoires.mysticism.ability.skill.extra.LightDominationSkill", remap = false)
public abstract class MixinLightDominationInheritance extends Skill {
	protected MixinLightDominationInheritance() {
		super(SkillType.EXTRA);
	}

	@Override
	public int getModes(ManasSkillInstance instance) {
		return 2;
	}

	@Override
	public int nextMode(LivingEntity entity, ManasSkillInstance instance, int currentMode, boolean forward) {
		// The forward flag is ignored. 0 goes to 1, and every other value, including 1, goes to 0.
		return currentMode == 0 ? 1 : 0;
	}

	@Override
	public String getModeId(ManasSkillInstance instance, int mode) {
		// Any mode other than 1, including out-of-range values, reports the arrows id. getModeName
		// below follows the same rule.
		return mode == 1 ? "light_domination.beam" : "light_domination.arrows";
	}

	@Override
	public Component getModeName(ManasSkillInstance instance, int mode) {
		return Component.literal(mode == 1 ? "Light Beam" : "Light Arrows");
	}

	@Inject(method = "getMagiculeCost", at = @At("HEAD"), cancellable = true)
	private void trb$beamCost(LivingEntity entity, ManasSkillInstance instance, int mode,
			CallbackInfoReturnable<Double> returnable) {
		// For beam mode, the cost comes from Light Manipulation's config instead of Light
		// Domination's own calculation. Other modes fall through unchanged.
		if (mode == 1) returnable.setReturnValue(LightManipulationSkill.CONFIG.magiculeCost);
	}

	@Inject(method = "onPressed", at = @At("HEAD"), cancellable = true)
	private void trb$beamStart(ManasSkillInstance instance, LivingEntity entity, int key, int mode, CallbackInfo info) {
		// Light Manipulation's onPressed receives Light Domination's own instance, so any state it
		// records lives on that instance.
		if (mode != 1) return;
		((LightManipulationSkill) ExtraMysticismSkills.LIGHT_MANIPULATION.get()).onPressed(instance, entity, key, mode);
		// Cancelling keeps Light Domination's own press logic from also running for the beam.
		info.cancel();
	}

	@Override
	public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int key, int mode) {
		// Mode 0 returns false without calling anything. Mode 1 returns whatever Light
		// Manipulation's onHeld returns for this instance.
		return mode == 1
				&& ((LightManipulationSkill) ExtraMysticismSkills.LIGHT_MANIPULATION.get()).onHeld(instance, entity, key, mode);
	}
}
