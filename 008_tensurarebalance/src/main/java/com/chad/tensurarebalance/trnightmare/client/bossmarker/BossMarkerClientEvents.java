/*
 * Forwards client tick and logout events to BossMarkerClient. Ticks are passed on only while a
 * world is loaded, and every logout is passed on. The mod constructor registers this class on the
 * game event bus, and only on the client.
 */
package com.chad.tensurarebalance.trnightmare.client.bossmarker;

import com.chad.tensurarebalanced.client.bossmarker.BossMarkerClient;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

public final class BossMarkerClientEvents {
    private BossMarkerClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (Minecraft.getInstance().level != null) {
            BossMarkerClient.onClientTick();
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        BossMarkerClient.onLeaveServer();
    }
}
