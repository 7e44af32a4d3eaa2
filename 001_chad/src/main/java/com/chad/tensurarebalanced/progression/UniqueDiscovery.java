/*
 * Settles and announces skill books when a player opens a chest, shulker box, hopper or dispenser.
 * Each book in the container's own slots that is reserved, has no skill id, or names an available
 * Unique skill is passed through UniqueBooks.resolve and written back. announce then broadcasts
 * the find once per reservation token, using UniqueClaims.markDiscovered.
 */
package com.chad.tensurarebalanced.progression;

import com.chad.tensurarebalanced.modules.CombinedModuleScope;
import com.sjyueluo.tensura_skill_books.util.SkillItemNbt;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;

public final class UniqueDiscovery {
    public static void register() {
        NeoForge.EVENT_BUS.addListener(UniqueDiscovery::opened);
    }

    public static void opened(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        var container = event.getContainer();
        // Only storage containers; slots of the player's own inventory are skipped below.
        if (!(container instanceof net.minecraft.world.inventory.ChestMenu)
                && !(container instanceof net.minecraft.world.inventory.ShulkerBoxMenu)
                && !(container instanceof net.minecraft.world.inventory.HopperMenu)
                && !(container instanceof net.minecraft.world.inventory.DispenserMenu)) return;
        for (var slot : container.slots) {
            if (slot.container == player.getInventory()) continue;
            var stack = slot.getItem();
            if (!UniqueBooks.isBook(stack)) continue;
            var skill = SkillItemNbt.getSkillId(stack);
            var custom = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            // Reserved books, books without a skill id, and unclaimed Unique books are resolved
            // in place and announced.
            if (custom.hasUUID("trb_unique_reservation")
                    || skill == null
                    || (UniqueClaims.isUnique(skill)
                            && UniqueClaims.available(player.getServer(), skill))) {
                var verified = UniqueBooks.resolve(player.serverLevel(), stack);
                // The slot is written only when resolve returned a different stack.
                if (verified != stack) slot.set(verified);
                announce(player, verified);
            }
        }
    }

    /**
     * Records the first discovery of a reserved Unique book and broadcasts it; returns whether
     * this call was that first discovery.
     */
    public static boolean announce(ServerPlayer player, ItemStack stack) {
        // Every check must pass before markDiscovered, because that call records the token, and a
        // later open of the same book then returns false.
        if (stack.isEmpty() || !UniqueBooks.isBook(stack)) return false;
        var skill = SkillItemNbt.getSkillId(stack);
        if (!CombinedModuleScope.enabled(skill) || !UniqueClaims.isUnique(skill)) return false;
        var custom = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!custom.hasUUID("trb_unique_reservation")
                || !UniqueClaims.markDiscovered(player.getServer(), skill,
                        custom.getUUID("trb_unique_reservation"))) {
            return false;
        }
        var name = SkillAPI.getSkillRegistry().get(skill).getName();
        // Sent to every player, and the false flag puts it in chat rather than on the action bar.
        player.getServer().getPlayerList().broadcastSystemMessage(
                Component.empty().append(player.getDisplayName())
                        .append(" has found Unique Skill ")
                        .append(name.copy().withStyle(ChatFormatting.GOLD)).append("!"),
                false
        );
        return true;
    }
}
