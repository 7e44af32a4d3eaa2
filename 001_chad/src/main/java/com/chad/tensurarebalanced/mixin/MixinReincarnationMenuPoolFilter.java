/*
 * Filters the reincarnation menu's skill pool and both race pools against configured block lists.
 * Each wrapper lets the original method build its list. When the pool filter is enabled and the
 * relevant block list is non-empty, the wrapper copies only the entries whose lower-cased registry
 * name is not listed. Null entries are left out of the copy, and a result that would be empty
 * falls back to the unfiltered pool. The priority sets where this wrapper sits relative to other
 * mixins wrapping the same skill method.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.menu.ReincarnationMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = ReincarnationMenu.class, priority = 1500, remap = false)
public abstract class MixinReincarnationMenuPoolFilter {

    @WrapMethod(
            method = "getReincarnationSkills(Ljava/util/List;Lnet/minecraft/server/level/ServerLevel;ZLnet/minecraft/world/entity/player/Player;)Ljava/util/List;",
            remap = false)
    private static List<ManasSkill> tensuraRebalanced$filterSkillPool(List<ManasSkill> parent, ServerLevel level, boolean npc, Player player, Operation<List<ManasSkill>> original) {
        List<ManasSkill> pool = original.call(parent, level, npc, player);
        if (!GatesConfig.poolFilterEnabled) return pool;
        Set<String> blocked = GatesConfig.blockedSkills;
        if (blocked.isEmpty() || pool == null || pool.isEmpty()) return pool;
        List<ManasSkill> kept = new ArrayList<>(pool.size());
        for (ManasSkill skill : pool) {
            // Null skills are dropped here even when nothing else is blocked.
            if (skill != null && !tensuraRebalanced$blocked(blocked, skill.getRegistryName())) kept.add(skill);
        }
        // If every entry is blocked, keep the original pool so the menu never opens empty.
        return kept.isEmpty() ? pool : kept;
    }

    /**
     * The chosen and random race pools go through the same filter, so a blocked race disappears
     * from both.
     */
    @WrapMethod(method = "getRacePool()Ljava/util/List;", remap = false)
    private List<ManasRace> tensuraRebalanced$filterRacePool(Operation<List<ManasRace>> original) {
        return tensuraRebalanced$filterRaces(original.call());
    }

    @WrapMethod(method = "getRandomRacePool()Ljava/util/List;", remap = false)
    private List<ManasRace> tensuraRebalanced$filterRandomRacePool(Operation<List<ManasRace>> original) {
        return tensuraRebalanced$filterRaces(original.call());
    }

    @Unique
    private static List<ManasRace> tensuraRebalanced$filterRaces(List<ManasRace> pool) {
        if (!GatesConfig.poolFilterEnabled) return pool;
        Set<String> blocked = GatesConfig.blockedRaces;
        if (blocked.isEmpty() || pool == null || pool.isEmpty()) return pool;
        List<ManasRace> kept = new ArrayList<>(pool.size());
        for (ManasRace race : pool) {
            if (race != null && !tensuraRebalanced$blocked(blocked, race.getRegistryName())) kept.add(race);
        }
        return kept.isEmpty() ? pool : kept;
    }

    @Unique
    private static boolean tensuraRebalanced$blocked(Set<String> blocked, ResourceLocation key) {
        // The key is lower-cased with the root locale before lookup, so a registry name such as
        // tensura:Slime is checked as tensura:slime; a null key counts as not blocked.
        return key != null && blocked.contains(key.toString().toLowerCase(Locale.ROOT));
    }
}
