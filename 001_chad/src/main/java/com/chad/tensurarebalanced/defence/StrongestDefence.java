package com.chad.tensurarebalanced.defence;

import com.chad.tensurarebalanced.config.DefenceConfig;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import java.util.Collection;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * BP4-3: with the options on, only the strongest of the covered resist skills applies to a hit.
 * The smallest multiplier wins; among equal ones the skill with the smaller registry name wins.
 */
public final class StrongestDefence {

    private StrongestDefence() {
    }

    /**
     * True when another covered resist skill has a smaller multiplier for this hit, or the same
     * multiplier and a smaller registry name. A multiplier of 1 or more is never outranked.
     */
    public static boolean isOutranked(ResistSkill resistSkill, LivingEntity player,
                                      DamageSource source, float damage, float multiplier) {
        if (!DefenceConfig.strongestOnlyNullifications && !DefenceConfig.strongestOnlyResistances) {
            return false;
        }
        if (multiplier >= 1) {
            return false;   // nothing coming through to compare
        }
        if (!covered(resistSkill)) {
            return false;
        }

        ResourceLocation own = resistSkill.getRegistryName();
        // The checked skill starts as the winner, so only a strictly better contender can replace
        // it.
        ResourceLocation winner = own;
        float winning = multiplier;
        for (ManasSkillInstance skillInstance : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            if (!(skillInstance.getSkill() instanceof ResistSkill other) || other == resistSkill) {
                continue;
            }
            if (!covered(other)) {
                continue;
            }
            float contender = ((ResistSkillAccess) other).tensuraRebalanced$defenceMultiplier(skillInstance, player, source, damage);
            if (contender >= 1) {
                continue;   // this skill blocks nothing of the hit
            }
            ResourceLocation name = other.getRegistryName();
            if (contender < winning
                    || (contender == winning && name != null && winner != null && name.compareTo(winner) < 0)) {
                winning = contender;
                winner = name;
            }
        }
        // outranked when another skill won
        return winner != own && winner != null && !winner.equals(own);
    }

    /**
     * Nullifications and resistances are covered by separate options.
     */
    private static boolean covered(ResistSkill resistSkill) {
        return resistSkill.getResistType() == ResistSkill.ResistType.NULLIFICATION
                ? DefenceConfig.strongestOnlyNullifications
                : DefenceConfig.strongestOnlyResistances;
    }
}
