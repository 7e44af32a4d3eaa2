// Stand-in for Ascension's Modifier: the Codex modifiers a player switches on, kept on the player.
package com.simplygray.tensuraaddon.codex;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class Modifier {
    private Modifier() {}

    private static CompoundTag stored(ServerPlayer player) {
        CompoundTag modifiers = player.getPersistentData().getCompound("ascension_modifiers");
        player.getPersistentData().put("ascension_modifiers", modifiers);
        return modifiers;
    }

    public static boolean on(ServerPlayer player, String id) { return stored(player).getBoolean(id); }

    public static int strain(ServerPlayer player) { return stored(player).getInt("strain"); }

    public static int title(ServerPlayer player) { return stored(player).getInt("title"); }

    public static void toggle(ServerPlayer player, String id) { stored(player).putBoolean(id, !on(player, id)); }

    public static void tickMilestones(ServerPlayer player) {}

    public static void adminSet(ServerPlayer player, String id, boolean on) { stored(player).putBoolean(id, on); }

    public static void send(ServerPlayer player) {}

    public static boolean adminMilestone(ServerPlayer player, int title) {
        if (title(player) >= title) return false;
        stored(player).putInt("title", title);
        return true;
    }
}
