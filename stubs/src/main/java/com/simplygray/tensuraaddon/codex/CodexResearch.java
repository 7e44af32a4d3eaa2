// Stand-in for Ascension's CodexResearch: the Codex research entries a player unlocked, kept on the player.
package com.simplygray.tensuraaddon.codex;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class CodexResearch {
    private CodexResearch() {}

    private static CompoundTag stored(ServerPlayer player) {
        CompoundTag research = player.getPersistentData().getCompound("ascension_research");
        player.getPersistentData().put("ascension_research", research);
        return research;
    }

    public static void tick(ServerPlayer player) {}

    public static void research(ServerPlayer player, String id) { stored(player).putBoolean(id, true); }

    public static void setFree(ServerPlayer player, boolean free) { stored(player).putBoolean("free", free); }

    public static void checkAwaken(ServerPlayer player) {}

    public static void onLogin(ServerPlayer player) { sync(player); }

    public static void introSeen(ServerPlayer player) { stored(player).putBoolean("intro", true); }

    public static void adminAwaken(ServerPlayer player) { stored(player).putBoolean("awakened", true); }

    public static void adminReset(ServerPlayer player) { player.getPersistentData().remove("ascension_research"); }

    public static void sync(ServerPlayer player) {}

    public static void sendAwaken(ServerPlayer player) {}

    /** Unlocks the ids, returning how many were new. */
    public static int adminUnlock(ServerPlayer player, String... ids) {
        int changed = 0;
        for (String id : ids) if (!stored(player).getBoolean(id)) { research(player, id); changed++; }
        return changed;
    }

    public static int adminLock(ServerPlayer player, String... ids) {
        int changed = 0;
        for (String id : ids) if (stored(player).getBoolean(id)) { stored(player).remove(id); changed++; }
        return changed;
    }
}
