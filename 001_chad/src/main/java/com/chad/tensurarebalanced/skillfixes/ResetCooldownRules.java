package com.chad.tensurarebalanced.skillfixes;

import com.chad.tensurarebalanced.config.skillfixes.NewContentBalanceSection;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

/**
 * Gates for skill modes that hand out a cooldown reset.
 */
public final class ResetCooldownRules {

	private ResetCooldownRules() {
	}

	/** True while this skill mode must not grant a reset. */
	public static boolean protectedMode(ManasSkillInstance granter, int mode) {
		// With the config switch off, no mode of any skill is protected.
		if (!NewContentBalanceSection.protectResetCooldowns()) {
			return false;
		}
		String id = granter.getSkillId().toString();
		// Each skill protects exactly one mode; its other modes may still grant resets.
		if (id.equals("ascension:ruler_of_death") && mode == 1) {
			return true;
		}
		return id.equals("ascension:god_of_fortune") && mode == 2;
	}
}
