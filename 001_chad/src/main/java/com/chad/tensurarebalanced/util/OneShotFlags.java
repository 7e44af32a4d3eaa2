package com.chad.tensurarebalanced.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** One-shot flags stored in the player's persisted NBT. */
public final class OneShotFlags {
    public static final String FLAGS_TAG = "tensura_rebalanced_flags";

    private OneShotFlags() {
    }

    /** Sets the flag and returns true only the first time it is claimed for this player. */
    public static boolean claim(ServerPlayer player, String key) {
        if (player == null || key == null || key.isBlank()) {
            return false;
        }
        try {
            CompoundTag direct = player.getPersistentData();
            if (direct == null) {
                return false;
            }
            // getCompound hands back a fresh empty tag when the key is absent, so both puts below
            // are needed to attach new tags to the player data.
            CompoundTag persisted = direct.getCompound("PlayerPersisted");
            CompoundTag flags = persisted.getCompound(FLAGS_TAG);
            // A flag that is already set returns false. A null or blank key, missing data or any
            // runtime error also returns false, so failure reads as "already claimed".
            if (flags.getBoolean(key)) {
                return false;
            }
            flags.putBoolean(key, true);
            persisted.put(FLAGS_TAG, flags);
            direct.put("PlayerPersisted", persisted);
            return true;
        } catch (RuntimeException ignored) {
            return false;
        }
    }
}
