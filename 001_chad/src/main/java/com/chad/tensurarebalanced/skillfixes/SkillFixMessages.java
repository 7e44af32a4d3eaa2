/*
 * Holds translation keys for skill-failure notes, plus two helpers that tell a caster a cast
 * failed: a red action-bar line for players and a fail sound at the caster's position.
 */
package com.chad.tensurarebalanced.skillfixes;

import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.registry.sound.TensuraSoundEvents;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class SkillFixMessages {

	/**
	 * These keys are meant for actionBar; TENSURA_LOCATION_TIME reuses Tensura's own key rather
	 * than this mod's namespace.
	 */
	public static final String BEWILDER_NO_THRALLS      = "tensura_rebalanced.skillfixes.bewilder.no_thralls";
	public static final String MEGIDDO_NO_SUNLIGHT      = "tensura_rebalanced.skillfixes.megiddo.no_sunlight";
	public static final String MEGIDDO_EVAPORATED       = "tensura_rebalanced.skillfixes.megiddo.evaporated";
	public static final String MEGIDDO_NO_TARGET        = "tensura_rebalanced.skillfixes.megiddo.no_target";
	public static final String MEGIDDO_NO_CHARGE        = "tensura_rebalanced.skillfixes.megiddo.no_charge";
	public static final String MEGIDDO_LENS_NO_SUNLIGHT = "tensura_rebalanced.skillfixes.megiddo.lens_no_sunlight";
	public static final String TENSURA_LOCATION_TIME    = "tensura.ability.activation_failed.location_time";

	private SkillFixMessages() {
	}

	/** Red action-bar note, shown only when the caster is a player. */
	public static void actionBar(LivingEntity caster, String key, Object... args) {
		if (caster instanceof Player player) {
			// The true flag puts the note on the action bar instead of chat, and args fill the
			// translation's placeholders in order.
			player.displayClientMessage(Component.translatable(key, args).withStyle(ChatFormatting.RED), true);
		}
	}

	/** Plays Tensura's generic cast-fail sound at the caster. */
	public static void failSound(LivingEntity caster) {
		// A null player argument sends the sound to every nearby listener, the caster included, at
		// half volume and normal pitch under TensuraSkill.ABILITY_SOUND.
		caster.level().playSound(null, caster.getX(), caster.getY(), caster.getZ(),
				TensuraSoundEvents.GENERIC_CAST_FAIL.get(), TensuraSkill.ABILITY_SOUND, 0.5f, 1.0f);
	}
}
