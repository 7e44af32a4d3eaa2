// Stand-in for Ascension's FateJournal: the Codex fate entries a player collects, kept on the player.
package com.simplygray.tensuraaddon.codex;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class FateJournal {
    private FateJournal() {}

    public static void add(ServerPlayer player, String entry) {
        CompoundTag journal = player.getPersistentData().getCompound("ascension_fate");
        journal.putBoolean(entry, true);
        player.getPersistentData().put("ascension_fate", journal);
    }

    public static void tick(ServerPlayer player) {}

    public static void onKill(ServerPlayer player, LivingEntity victim) { add(player, victim.getType().toString()); }

    public static void send(ServerPlayer player) {}
}
