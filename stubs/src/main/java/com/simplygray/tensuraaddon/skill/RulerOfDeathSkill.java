// Stand-in for Ascension's RulerOfDeathSkill: Reverse resets the cooldowns of the user's skills.
package com.simplygray.tensuraaddon.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.server.level.ServerPlayer;

public class RulerOfDeathSkill extends Skill {
    public RulerOfDeathSkill() { super(SkillType.ULTIMATE); }

    public void pressReverse(ManasSkillInstance instance, ServerPlayer player) {
        for (ManasSkillInstance skill : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            for (int mode = 0; mode < skill.getModes(); mode++) skill.setCoolDown(0, mode);
        }
    }
}
