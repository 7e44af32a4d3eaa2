package com.chad.tensurarebalanced.defence;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Gives access to a resist skill's damage multiplier for a hit; resist skills are cast to this type.
 */
public interface ResistSkillAccess {
    /**
     * Returns the multiplier this resist skill would apply to the hit, without applying it. Values
     * of 1 or more block nothing.
     */
    float tensuraRebalanced$defenceMultiplier(ManasSkillInstance skillInstance, LivingEntity player, DamageSource source, float amount);
}
