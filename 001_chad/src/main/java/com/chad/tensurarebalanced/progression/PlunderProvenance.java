/*
 * Restricts skill plundering to skills the victim really holds. register hooks Tensura's plunder
 * event. For a skill inside the combined module scope, it interrupts with false when possesses
 * rejects the living victim's copy. Every other case passes through unchanged.
 */
package com.chad.tensurarebalanced.progression;

import com.chad.tensurarebalanced.modules.CombinedModuleScope;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.data.TensuraSkillTags;
import io.github.manasmods.tensura.event.TensuraSkillEvents;

import net.minecraft.world.entity.LivingEntity;

public final class PlunderProvenance {
    private PlunderProvenance() {}

    public static boolean possesses(LivingEntity entity, ManasSkill skill) {
        if (entity == null || skill == null) return false;
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        // The storage must report this very entity as its owner. Instances with negative mastery,
        // temporary instances and instances tagged as not plunderable also count as not possessed.
        return storage.getOwner() == entity
                && storage.getSkill(skill)
                .filter(instance -> instance.getMastery() >= 0
                        && !instance.isTemporarySkill()
                        && !instance.is(TensuraSkillTags.NO_PLUNDERING))
                .isPresent();
    }

    public static void register() {
        // A victim that is not a LivingEntity is never interrupted, whatever the skill.
        TensuraSkillEvents.SKILL_PLUNDER.register((victim, attacker, flag, skill) ->
                CombinedModuleScope.enabled(skill.get() == null ? null : skill.get().getRegistryName())
                        && victim instanceof LivingEntity living
                        && !possesses(living, skill.get())
                        ? EventResult.interruptFalse()
                        : EventResult.pass());
    }
}
