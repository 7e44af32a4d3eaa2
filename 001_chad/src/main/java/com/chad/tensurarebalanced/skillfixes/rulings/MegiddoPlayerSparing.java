/*
 * Decides whether Megiddo spares a given player and lets a player toggle it. When the per-player
 * toggle is enabled in config, a boolean stored under KEY in the PlayerPersisted compound
 * overrides the config default. Otherwise, or when nothing is stored, the config default applies.
 * flip stores the inverse of the current effective value and shows a message.
 */
package com.chad.tensurarebalanced.skillfixes.rulings;

import com.chad.tensurarebalanced.config.skillfixes.Rulings150Section;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class MegiddoPlayerSparing {
    public static final String KEY = "tensura_rebalanced_megiddo_spare_players";
    public static final String MSG_ON = "tensura_rebalanced.skillfixes.megiddo.spare_players_on";
    public static final String MSG_OFF = "tensura_rebalanced.skillfixes.megiddo.spare_players_off";

    private MegiddoPlayerSparing() { }

    public static boolean spares(Entity entity) {
        // Entities that are not players are never spared.
        if (!(entity instanceof Player player)) return false;
        if (Rulings150Section.megiddoPlayerToggle()) {
            CompoundTag persisted = persisted(player, false);
            if (persisted != null && persisted.contains(KEY)) return persisted.getBoolean(KEY);
        }
        return Rulings150Section.megiddoAutoNeverTargetsPlayers();
    }

    public static void flip(ServerPlayer player) {
        // The inverse of the effective value is stored, so with nothing stored the first flip
        // inverts the config default. The value is written even when the toggle is off, but spares
        // then ignores it.
        boolean spare = !spares(player);
        persisted(player, true).putBoolean(KEY, spare);
        // Passing true shows the message in the action bar rather than in chat.
        player.displayClientMessage(Component.translatable(spare ? MSG_ON : MSG_OFF).withStyle(ChatFormatting.AQUA), true);
    }

    private static CompoundTag persisted(Player player, boolean create) {
        CompoundTag root = player.getPersistentData();
        // Only a compound tag counts; with create false, a missing tag returns null so that reads
        // never add an empty compound.
        if (root.contains("PlayerPersisted", CompoundTag.TAG_COMPOUND)) {
            return root.getCompound("PlayerPersisted");
        }
        if (!create) return null;
        CompoundTag persisted = new CompoundTag();
        root.put("PlayerPersisted", persisted);
        return persisted;
    }
}
