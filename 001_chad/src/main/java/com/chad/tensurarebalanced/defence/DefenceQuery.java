package com.chad.tensurarebalanced.defence;

import com.chad.tensurarebalanced.config.DefenceConfig;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Queries against the defence configuration.
 */
public final class DefenceQuery {

    private DefenceQuery() {}

    /**
     * Is {@code skill} a resistance left dormant by its active nullification form?
     *
     * @param entity the entity whose skills are being checked
     * @param skill  the skill to test
     * @return {@code true} if the skill is a {@code ResistSkill} of type {@link ResistSkill.ResistType#RESISTANCE},
     *         it is learned and currently toggled on, nullification is not disabled in the
     *         entity's level, and its nullification form is also toggled on
     */
    public static boolean isDormantResistance(LivingEntity entity, ManasSkill skill) {
        if (!(skill instanceof ResistSkill resist)) return false;
        // Only the plain RESISTANCE type can be dormant; nullifications and every other type
        // return false.
        if (resist.getResistType() != ResistSkill.ResistType.RESISTANCE) return false;

        ManasSkillInstance instance = SkillAPI.getSkillsFrom(entity).getSkill(skill).orElse(null);
        // A negative mastery means not learned. A resistance that is toggled off is never called
        // dormant.
        if (instance == null || instance.getMastery() < 0 || !instance.isToggled()) return false;

        // When the level disables nullification, the resistance stays active, so it is not
        // dormant.
        if (ResistSkill.isNullificationDisabled(entity.level())) return false;

        ManasSkill form = nullificationFormOf(resist);
        // A resistance without a recorded form is never dormant.
        return form != null && SkillUtils.isSkillToggled(entity, form);
    }

    /**
     * The nullification form recorded on {@code skill}, or {@code null} when it has none.
     */
    public static ManasSkill nullificationFormOf(ResistSkill skill) {
        // Only skills that implement NullificationFormAccess can report a form; for all others
        // this is null.
        return skill instanceof NullificationFormAccess access ? access.tensuraRebalanced$nullificationForm() : null;
    }

    /**
     * N2: is {@code skill} on the list of skills that awakening leaves alone?
     */
    public static boolean isSkippedByAwakening(ManasSkill skill) {
        // Gated by n2Enabled; a skill with no registry name is never skipped.
        return DefenceConfig.n2Enabled
                && skill.getRegistryName() != null
                && DefenceConfig.n2Skipped.contains(skill.getRegistryName().toString());
    }

    /**
     * Is {@code skill} on the post-awakening skip list?
     */
    public static boolean isSkippedAfterAwakening(ManasSkill skill) {
        // Unlike isSkippedByAwakening, this has no enable switch; only list membership counts.
        return skill != null
                && skill.getRegistryName() != null
                && DefenceConfig.bp41Skipped.contains(skill.getRegistryName().toString());
    }

    /** Same test, by registry id. */
    public static boolean isSkippedAfterAwakening(ResourceLocation skillId) {
        return skillId != null && DefenceConfig.bp41Skipped.contains(skillId.toString());
    }

    /** D2: the strongest-only side that governs {@code type}. */
    public static boolean isStrongestOnly(ResistSkill.ResistType type) {
        // NULLIFICATION follows the nullification flag. Every other type, RESISTANCE included,
        // follows the resistance flag.
        return type == ResistSkill.ResistType.NULLIFICATION
                ? DefenceConfig.strongestOnlyNullifications
                : DefenceConfig.strongestOnlyResistances;
    }
}
