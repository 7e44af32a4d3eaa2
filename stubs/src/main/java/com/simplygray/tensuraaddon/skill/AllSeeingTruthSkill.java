// Stand-in for Ascension's AllSeeingTruthSkill: the skill multiplies the mastery gains of its holder.
package com.simplygray.tensuraaddon.skill;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.world.entity.LivingEntity;

public class AllSeeingTruthSkill extends Skill {
    public AllSeeingTruthSkill() { super(SkillType.ULTIMATE); }

    public static void onSkillMastery(ManasSkillInstance trained, LivingEntity owner, Changeable<Double> multiplier) {
        multiplier.set(multiplier.get() * 2);
    }
}
