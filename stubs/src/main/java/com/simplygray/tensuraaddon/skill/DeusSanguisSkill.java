// Stand-in for Ascension's DeusSanguisSkill: held, it drains health from the creatures around the user.
package com.simplygray.tensuraaddon.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class DeusSanguisSkill extends Skill {
    public DeusSanguisSkill() { super(SkillType.ULTIMATE); }

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity living, int ticks, int mode) {
        if (mode != 2 || ticks % 20 != 0) return true;
        Level level = living.level();
        for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, living.getBoundingBox().inflate(8), e -> e != living)) {
            victim.setHealth(victim.getHealth() - 1);
            living.heal(1);
        }
        return true;
    }
}
