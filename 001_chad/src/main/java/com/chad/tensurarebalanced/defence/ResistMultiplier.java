package com.chad.tensurarebalanced.defence;

import com.chad.tensurarebalanced.util.PvpCheck;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.config.ability.skill.ResistanceConfig;
import io.github.manasmods.tensura.damage.TensuraDamageSource;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * The share of a hit that one resist skill lets through, worked out without applying it; the
 * ResistSkill mixin reports it through {@link ResistSkillAccess}.
 */
public final class ResistMultiplier {

    private ResistMultiplier() {}

    /**
     * 1 when the skill is not active or does not cover the hit. A Nullification lets nothing
     * through from mobs and the world and the configured share from another player's side; bypass
     * level 1 demotes it to a Resistance's share and level 2 lets the hit through. A Resistance lets
     * its configured share through, and any bypass level lets the hit through. Hits under the
     * configured fraction of the holder's current health are blocked completely.
     */
    public static float of(ResistSkill skill, ManasSkillInstance instance, LivingEntity holder,
                           DamageSource source, float amount) {
        if (instance == null || instance.getMastery() < 0 || !instance.isToggled()
                || !skill.isDamageResisted(source)) {
            return 1f;
        }
        ResistanceConfig config = ResistSkill.CONFIG;
        float bypass = ((TensuraDamageSource) source).tensura$getResistanceBypassLevel();
        // A level that disables nullification leaves a Nullification working as a Resistance.
        if (skill.getResistType() == ResistSkill.ResistType.NULLIFICATION
                && !ResistSkill.isNullificationDisabled(holder.level())) {
            if (bypass >= 2) return 1f;
            if (bypass >= 1) return (float) config.resistanceDamageMultiplier;
            if (amount < holder.getHealth() * config.hpDamageBypassNullification) return 0f;
            return PvpCheck.isPvp(holder, source) ? (float) config.nullificationDamageMultiplier : 0f;
        }
        if (bypass >= 1) return 1f;
        if (amount < holder.getHealth() * config.hpDamageBypassResistance) return 0f;
        return (float) config.resistanceDamageMultiplier;
    }
}
