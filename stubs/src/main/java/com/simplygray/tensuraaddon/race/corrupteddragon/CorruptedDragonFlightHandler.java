// Stand-in for Ascension's CorruptedDragonFlightHandler: each tick lets a corrupted dragon player fly.
package com.simplygray.tensuraaddon.race.corrupteddragon;

import net.minecraft.server.level.ServerPlayer;

public final class CorruptedDragonFlightHandler {
    private CorruptedDragonFlightHandler() {}

    public static void tickPlayer(ServerPlayer player) {
        if (player.getAbilities().mayfly) return;
        player.getAbilities().mayfly = true;
        player.onUpdateAbilities();
    }
}
