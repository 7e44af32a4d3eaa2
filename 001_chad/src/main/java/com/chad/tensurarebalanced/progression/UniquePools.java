/*
 * Decides which skills form the root pool of Unique skills. That pool is the configured root list,
 * read once at class load, plus any skill the rebalance policies do not own, minus retired skills.
 * candidates turns the root list into registered skills, and filter trims any list to roots,
 * dropping duplicates.
 */
package com.chad.tensurarebalanced.progression;

import com.chad.tensurarebalanced.modules.FlightPolicyPack;
import com.chad.tensurarebalanced.modules.RebalancePolicies;
import com.chad.tensurarebalanced.skillfixes.rulings.RetiredSkills;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.event.AddPackFindersEvent;

public final class UniquePools {
    /**
     * Read once when the class initialises, so a malformed entry fails class initialisation.
     */
    private static final Set<ResourceLocation> ROOTS = readRoots();

    private UniquePools() {
    }

    private static Set<ResourceLocation> readRoots() {
        // Malformed entries throw rather than being skipped.
        var roots = new LinkedHashSet<ResourceLocation>();
        for (var root : RebalancePolicies.strings("rootSkills")) {
            roots.add(ResourceLocation.parse(root));
        }
        return Collections.unmodifiableSet(roots);
    }

    public static Set<ResourceLocation> rootIds() {
        return ROOTS;
    }

    public static void addPolicyPack(AddPackFindersEvent event) {
        FlightPolicyPack.add(event);
    }

    public static boolean root(ResourceLocation id) {
        // For example, an id the policies own but ROOTS lacks is rejected, while an id they do not
        // own passes unless it is retired.
        return (!RebalancePolicies.owns(id.toString()) || ROOTS.contains(id))
                && !RetiredSkills.isRetired(id);
    }

    public static List<ManasSkill> candidates() {
        var result = new ArrayList<ManasSkill>();
        // Keeps the configured order and skips ids missing from the registry.
        for (var id : ROOTS) {
            var skill = SkillAPI.getSkillRegistry().get(id);
            if (skill != null && root(id)) result.add(skill);
        }
        return result;
    }

    public static List<ManasSkill> filter(List<ManasSkill> skills) {
        // Tracks the names already kept, so only the first skill with a given registry name
        // survives. Null entries are dropped before the check.
        var roots = new LinkedHashSet<ResourceLocation>();
        return skills.stream()
                .filter(skill -> skill != null
                        && root(skill.getRegistryName())
                        && roots.add(skill.getRegistryName()))
                .toList();
    }
}
