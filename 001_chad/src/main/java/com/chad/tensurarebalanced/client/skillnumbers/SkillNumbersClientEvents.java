/*
 * Passes NeoForge client events on to SkillNumbersClient. Logging in calls onJoin, logging out
 * calls onLeave, and the Post phase of each client tick calls clientTick.
 */
package com.chad.tensurarebalanced.client.skillnumbers;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** Client join, leave and tick hooks. */
public final class SkillNumbersClientEvents {
    private SkillNumbersClientEvents() {
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        SkillNumbersClient.onJoin();
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        SkillNumbersClient.onLeave();
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Each tick may send one throttled value request and advance the race scan.
        SkillNumbersClient.clientTick();
    }
}
