// Stand-in for Ascension's BubbleMajinSkill: Candy Beam hands the aimed-at creature's skills to the user.
package com.simplygray.tensuraaddon.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class BubbleMajinSkill extends Skill {
    public BubbleMajinSkill() { super(SkillType.UNIQUE); }

    public void pressCandyBeam(ManasSkillInstance instance, ServerPlayer player) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(player, 20, false);
        if (target == null) return;
        for (ManasSkillInstance skill : collectTransferableSkills(target)) SkillAPI.getSkillsFrom(player).learnSkill(skill.getSkill());
    }

    public static List<ManasSkillInstance> collectTransferableSkills(LivingEntity target) {
        SkillStorage storage = SkillAPI.getSkillsFrom(target);
        return new ArrayList<>(storage.getLearnedSkills());
    }
}
