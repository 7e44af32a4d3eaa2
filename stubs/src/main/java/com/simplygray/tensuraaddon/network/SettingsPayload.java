// Stand-in for Ascension's SettingsPayload: the Codex settings a player sets, kept on the player.
package com.simplygray.tensuraaddon.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class SettingsPayload {
    private SettingsPayload() {}

    public static void setRule(ServerPlayer player, String rule, boolean value) {
        CompoundTag settings = player.getPersistentData().getCompound("ascension_settings");
        settings.putBoolean(rule, value);
        player.getPersistentData().put("ascension_settings", settings);
    }

    public static void send(ServerPlayer player) {}
}
