// Stand-in for Ascension's GodOfFortuneSkill: Jackpot resets the user's cooldowns; the skill adds to mastery gains.
package com.simplygray.tensuraaddon.skill;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class GodOfFortuneSkill extends Skill {
    public GodOfFortuneSkill() { super(SkillType.ULTIMATE); }

    public void pressJackpot(ManasSkillInstance instance, ServerPlayer player) {
        for (ManasSkillInstance skill : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            for (int mode = 0; mode < skill.getModes(); mode++) skill.setCoolDown(0, mode);
        }
    }

    /** Raises the mastery gain of a skill its holder trains. */
    public static void onSkillMastery(ManasSkillInstance trained, LivingEntity owner, Changeable<Double> gain) {
        gain.set(gain.get() + 1);
    }
}
