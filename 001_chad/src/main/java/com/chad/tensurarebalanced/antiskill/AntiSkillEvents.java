/*
 * Stops an entity that holds Anti-Skill from gaining any skill in the configured suppressed list,
 * through two skill events that share one refuse test.
 */
package com.chad.tensurarebalanced.antiskill;

import com.chad.tensurarebalanced.config.AntiSkillConfig;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import io.github.manasmods.tensura.event.TensuraSkillEvents;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

/**
 * Refuses suppressed skills to an entity that holds Anti-Skill, on two hooks:
 *
 * <ul>
 *   <li>{@code SKILL_LEARNING} is interrupted silently.</li>
 *   <li>{@code UNLOCK_SKILL} is interrupted and the entity is told why.</li>
 * </ul>
 */
public final class AntiSkillEvents {

    private AntiSkillEvents() {}

    public static void register() {
        // interruptFalse stops later listeners and cancels the learning, while pass leaves the
        // decision to them; level, amount and changeable are not read.
        TensuraSkillEvents.SKILL_LEARNING.register((instance, entity, level, amount, changeable) ->
                refuse(instance, entity) ? EventResult.interruptFalse() : EventResult.pass());

        SkillEvents.UNLOCK_SKILL.register((instance, entity, changeable) -> {
            // The message goes out only on refusal, so unlocks that are allowed stay silent.
            if (!refuse(instance, entity)) return EventResult.pass();
            entity.sendSystemMessage(Component.translatable(
                    "tensura_rebalanced.antiskill.cannot_learn", instance.getSkill().getChatDisplayName(false))
                    .withStyle(ChatFormatting.RED));
            return EventResult.interruptFalse();
        });
    }

    private static boolean refuse(final ManasSkillInstance instance, final LivingEntity entity) {
        // Refusal needs the feature switch on and both arguments non-null; the skill's registry id
        // must be in the suppressed set, and the entity must have Anti-Skill toggled or in its
        // active preset.
        if (!AntiSkillConfig.refuseLearningSuppressed() || instance == null || entity == null) return false;
        return AntiSkillConfig.suppressedSkillIds().contains(instance.getSkill().getRegistryName())
                && AntiSkillRules.holdsAntiSkill(entity);
    }
}
