package com.chad.tensurarebalanced.supersede;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.chad.tensurarebalanced.modules.CombinedModuleScope;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** Read-only answers about the strict-successor skill graph. */
public final class SupersedeRules {
    private SupersedeRules() {
    }

    /** Whether any supersede direction is active. */
    public static boolean enabled() {
        return GatesConfig.supersedesEnabled;
    }

    /** Enabled successors of one skill. */
    public static List<ResourceLocation> successors(ResourceLocation skillId) {
        // A skill outside the enabled modules has no successors, whatever the supersede data lists
        // for it.
        if (!enabled() || skillId == null || !CombinedModuleScope.enabled(skillId)) {
            return List.of();
        }
        // Keeps the order of the forward list and drops disabled successors one by one, so
        // activeSuccessor sees the same order.
        return SupersedeData.forward().getOrDefault(skillId, List.of()).stream()
                .filter(CombinedModuleScope::enabled)
                .toList();
    }

    /** Enabled predecessors of one skill. */
    public static List<ResourceLocation> predecessors(ResourceLocation successorId) {
        if (!enabled() || successorId == null || !CombinedModuleScope.enabled(successorId)) {
            return List.of();
        }
        return SupersedeData.reverse().getOrDefault(successorId, List.of()).stream()
                .filter(CombinedModuleScope::enabled)
                .toList();
    }

    /** Whether this exact resource location has any enabled successor. */
    public static boolean hasSuccessors(ResourceLocation skillId) {
        return !successors(skillId).isEmpty();
    }

    /** The last live successor the caster owns, or {@code null} when none remains. */
    public static ManasSkillInstance activeSuccessor(LivingEntity caster, ResourceLocation skillId) {
        if (caster == null) {
            return null;
        }
        List<ResourceLocation> successors = successors(skillId);
        if (successors.isEmpty()) {
            return null;
        }
        ManasSkillInstance current = null;
        try {
            // The last live match in list order wins, not the first. With successors [a, b] and
            // both owned and live, b is returned.
            for (ResourceLocation next : successors) {
                Optional<ManasSkillInstance> owned = SkillAPI.getSkillsFrom(caster).getSkill(next);
                ManasSkillInstance instance = owned.orElse(null);
                if (live(instance)) {
                    current = instance;
                }
            }
        } catch (RuntimeException | LinkageError ignored) {
            return null;
        }
        return current;
    }

    /** Convenience overload for an owned predecessor instance. */
    public static ManasSkillInstance activeSuccessor(LivingEntity caster, ManasSkillInstance skill) {
        return skill == null ? null : activeSuccessor(caster, skill.getSkillId());
    }

    /** Whether the caster owns a live successor of this skill. */
    public static boolean isSuperseded(LivingEntity caster, ResourceLocation skillId) {
        return activeSuccessor(caster, skillId) != null;
    }

    /** Hash of the active successor's id, or 0 when there is none. */
    public static long fingerprint(LivingEntity caster, ResourceLocation skillId) {
        ManasSkillInstance active = activeSuccessor(caster, skillId);
        // The int hash is widened to long. A successor whose id happens to hash to 0 cannot be
        // told apart from having none.
        return active == null ? 0L : active.getSkillId().hashCode();
    }

    /**
     * A negative mastery or a temporary copy does not count as owning the skill.
     */
    public static boolean live(ManasSkillInstance instance) {
        return instance != null
                && instance.getMastery() >= 0.0D
                && !instance.isTemporarySkill();
    }
}
