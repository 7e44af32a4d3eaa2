// Stand-in for Ascension's EvilMajinSkill: Candy AOE takes the skills of the creatures around the user.
package com.simplygray.tensuraaddon.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.ArrayList;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EvilMajinSkill extends Skill {
    public EvilMajinSkill() { super(SkillType.UNIQUE); }

    public void pressCandyAOE(ManasSkillInstance instance, ServerPlayer player) {
        Level level = player.level();
        for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(10), e -> e != player)) {
            SkillStorage storage = SkillAPI.getSkillsFrom(victim);
            for (ManasSkillInstance skill : new ArrayList<>(storage.getLearnedSkills())) SkillAPI.getSkillsFrom(player).learnSkill(skill.getSkill());
        }
    }
}
