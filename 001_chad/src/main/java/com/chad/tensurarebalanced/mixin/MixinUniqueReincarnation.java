/*
 * Reshapes the skill list that the reincarnation menu offers. Before the menu's own method runs,
 * its input list is rebuilt from UniquePools.candidates, plus any original entries not already
 * present and not covered by an enabled combined module. The menu's result is then filtered
 * through UniquePools and, when unique claims are enabled on the server, cut down to the skills
 * that UniqueClaims still reports as available.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.modules.CombinedModuleScope;
import com.chad.tensurarebalanced.progression.UniqueClaims;
import com.chad.tensurarebalanced.progression.UniquePools;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.menu.ReincarnationMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = ReincarnationMenu.class, remap = false, priority = 1700)
public abstract class MixinUniqueReincarnation {

    @WrapMethod(method = "getReincarnationSkills", require = 1)
    private static List<ManasSkill> tensuraRebalanced$availablePool(List<ManasSkill> original,
                                                                    ServerLevel level, boolean includeUnique,
                                                                    Player player,
                                                                    Operation<List<ManasSkill>> fetch) {
        List<ManasSkill> current = new ArrayList<>(UniquePools.candidates());
        if (original != null)
            for (ManasSkill skill : original) {
                // Skills whose registry name falls under an enabled combined module are left out,
                // and duplicates are skipped so that each skill appears once.
                if (skill == null || CombinedModuleScope.enabled(skill.getRegistryName())
                        || current.contains(skill))
                    continue;
                current.add(skill);
            }
        // The rebuilt list replaces the caller's argument, and a null result from the menu is
        // returned as it is.
        List<ManasSkill> vanilla = fetch.call(current, level, includeUnique, player);
        if (vanilla == null)
            return null;
        List<ManasSkill> allowed = UniquePools.filter(vanilla);
        if (!UniqueClaims.enabled(level.getServer()))
            return allowed;
        // Example: with A and B allowed and available false for A, only B is offered.
        return allowed.stream()
                .filter(skill -> UniqueClaims.available(level.getServer(), skill.getRegistryName()))
                .toList();
    }
}
