/*
 * Removes retired skills from the reincarnation skill pool once the original method has built it,
 * but only when the rulings config enables the filter. The result is copied lazily: the pool is
 * returned as-is unless at least one retired skill is found. Lookup failures in RetiredSkills
 * count as not retired, so a failing check leaves the skill in the pool instead of failing the
 * whole menu.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.skillfixes.Rulings150Section;
import com.chad.tensurarebalanced.skillfixes.rulings.RetiredSkills;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.menu.ReincarnationMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = ReincarnationMenu.class, priority = 1600, remap = false)
public abstract class MixinReincarnationMenuRetired {

    @WrapMethod(
            method = "getReincarnationSkills(Ljava/util/List;Lnet/minecraft/server/level/ServerLevel;ZLnet/minecraft/world/entity/player/Player;)Ljava/util/List;",
            remap = false)
    private static List<ManasSkill> tensuraRebalanced$dropRetired(List<ManasSkill> parent, ServerLevel level,
            boolean npc, Player player, Operation<List<ManasSkill>> original) {
        List<ManasSkill> pool = original.call(parent, level, npc, player);
        if (pool == null || pool.isEmpty() || !Rulings150Section.filterReincarnationPools()) return pool;
        // Copy only after the first retired skill is found; otherwise the original pool is returned.
        List<ManasSkill> kept = null;
        for (int index = 0; index < pool.size(); index++) {
            ManasSkill skill = pool.get(index);
            boolean retired;
            try {
                // A null entry counts as not retired and stays in the pool.
                retired = skill != null && RetiredSkills.isRetired(skill.getRegistryName());
            } catch (RuntimeException | LinkageError ignored) {
                retired = false;
            }
            if (retired) {
                // On the first retired skill, the entries before it are copied and later kept
                // skills are appended. Example: [a, r, b] with r retired gives [a, b].
                if (kept == null) kept = new ArrayList<>(pool.subList(0, index));
            } else if (kept != null) {
                kept.add(skill);
            }
        }
        return kept == null ? pool : kept;
    }
}
