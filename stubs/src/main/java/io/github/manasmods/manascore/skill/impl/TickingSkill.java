// Stand-in for ManasCore's TickingSkill: a skill an entity is holding down.
package io.github.manasmods.manascore.skill.impl;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.world.entity.LivingEntity;

public class TickingSkill {
    private final ManasSkill skill;
    private final int keyNumber;
    private final int mode;

    public TickingSkill(ManasSkill skill, int keyNumber, int mode) {
        this.skill = skill;
        this.keyNumber = keyNumber;
        this.mode = mode;
    }

    public ManasSkill getSkill() { return skill; }

    public int getKeyNumber() { return keyNumber; }

    public int getMode() { return mode; }

    public static boolean isTickingSkill(LivingEntity entity, ManasSkill skill) {
        return SkillAPI.getSkillsFrom(entity).heldSkills.stream().anyMatch(held -> held.getSkill() == skill);
    }
}
