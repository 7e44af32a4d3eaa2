/*
 * Static rules that adjust race data by the race's registry id. They rewrite EP evolution
 * requirements, replace Magic Nullification with Magic Resistance, append one elemental
 * manipulation learnable, and check the configured sunlight-safe ids. Flight questions are passed
 * to BirthFlightPolicy. When a rule leaves its input unchanged it returns the same object,
 * otherwise a new collection, so callers get no guaranteed copy.
 */
package com.chad.tensurarebalanced.skillfixes.races;

import com.chad.tensurarebalanced.modules.RebalancePolicies;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.LivingEntity;

public final class RaceBalanceRules {

    /**
     * Read once, when the class is initialised, from the "sunlightSafe" policy list. Set.copyOf
     * collapses duplicates and throws on a null element.
     */
    private static final Set<String> SUN_SAFE = Set.copyOf(RebalancePolicies.strings("sunlightSafe"));

    private RaceBalanceRules() {
    }

    /**
     * A race with no registry name yields "", which matches no case or set below, so it gets its
     * input back unchanged.
     */
    private static String id(ManasRace race) {
        var key = race.getRegistryName();
        return key == null ? "" : key.toString();
    }

    /**
     * Raises the EP requirement of the ordinary evolution requirements for selected races.
     */
    public static Map<EvolutionRequirement, Float> ordinaryRequirements(
            ManasRace race, Map<EvolutionRequirement, Float> base) {
        // Each listed id maps to a fixed EP amount, and 0 means the race is not adjusted.
        double minimum = switch (id(race)) {
            case "ascension:lich", "ascension:dullahan" -> 2_000_000;
            case "trnightmare:chimera_lord" -> 1_000_000;
            default -> 0;
        };
        if (minimum == 0) {
            return base;
        }
        // LinkedHashMap keeps the iteration order of base. Every EPRequirement key is replaced by
        // one with the fixed amount and keeps its Float value, while other keys pass through. For
        // example, a lich with {EP 500000 -> 1.0, other -> 0.5} yields {EP 2000000 -> 1.0, other
        // -> 0.5}.
        var out = new LinkedHashMap<EvolutionRequirement, Float>();
        base.forEach((requirement, value) -> out.put(
                requirement instanceof EvolutionRequirement.EPRequirement
                        ? new EvolutionRequirement.EPRequirement(minimum)
                        : requirement,
                value));
        return out;
    }

    /**
     * Magic Resistance, not Magic Nullification, for the Flügel races.
     * Order is preserved and duplicates are dropped.
     */
    public static List<ManasSkill> flugelSkills(ManasRace race, List<ManasSkill> skills) {
        if (!Set.of("tennogamenolife:jibril", "tennogamenolife:raphael").contains(id(race))) {
            return skills;
        }
        var out = new ArrayList<ManasSkill>();
        // Skills are compared by identity against the registered instance.
        var nullification = ResistanceSkills.MAGIC_NULLIFICATION.get();
        for (var skill : skills) {
            var resolved = skill == nullification ? ResistanceSkills.MAGIC_RESISTANCE.get() : skill;
            // The duplicate check covers every skill, not only the swapped one. For example,
            // [Nullification, Resistance, X] becomes [Resistance, X].
            if (!out.contains(resolved)) {
                out.add(resolved);
            }
        }
        return out;
    }

    /** Adds a thematic elemental manipulation skill to the learnables of selected races. */
    public static List<TensuraSkill> thematicLearnables(ManasRace race, List<TensuraSkill> skills) {
        TensuraSkill extra = switch (id(race)) {
            case "tensura:enlightened_dwarf", "tensura:dwarf_saint", "tensura:divine_dwarf" ->
                    ExtraSkills.EARTH_MANIPULATION.get();
            case "tensura:enlightened_elf", "tensura:elf_saint", "tensura:divine_elf",
                    "tensura:harpy_queen", "tensura:spirit_bird", "tensura:divine_bird" ->
                    ExtraSkills.WIND_MANIPULATION.get();
            case "tensura:enlightened_merfolk", "tensura:merfolk_saint", "tensura:divine_fish" ->
                    ExtraSkills.WATER_MANIPULATION.get();
            default -> null;
        };
        // Returning early for a skill that is already present keeps the list free of a second
        // copy.
        if (extra == null || skills.contains(extra)) {
            return skills;
        }
        // The list is copied so the caller's list is never mutated, and the extra skill goes at
        // the end.
        var out = new ArrayList<TensuraSkill>(skills);
        out.add(extra);
        return out;
    }

    public static boolean sunlightSafe(ManasRace race) {
        return SUN_SAFE.contains(id(race));
    }

    /**
     * Returns 0 for every skill id.
     */
    public static double directAbilityFlightMinimum(String skillId) {
        return 0;
    }

    public static int directAbilityFlightUnlockStage(String skillId) {
        return BirthFlightPolicy.unlockStage(skillId);
    }

    public static boolean blockBirthFlight(ManasRace race, LivingEntity living) {
        return BirthFlightPolicy.blocked(race, living);
    }
}
