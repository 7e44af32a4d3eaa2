package com.chad.tensurarebalanced.client;

import com.chad.tensurarebalanced.mixin.client.CreativeModeTabsAccess;
import com.chad.tensurarebalanced.skillfixes.rulings.CreativeAvailabilityPayload;
import com.chad.tensurarebalanced.skillfixes.rulings.CreativeSkillAvailability;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/** Applies creative-tab reconciliation from the server snapshot. */
public final class CreativeAvailabilityClient {
    private CreativeAvailabilityClient() {
    }

    public static void receive(CreativeAvailabilityPayload payload) {
        // The tabs are invalidated only when acceptServerSnapshot returns true, so any other
        // snapshot leaves the cached tab contents untouched.
        if (CreativeSkillAvailability.acceptServerSnapshot(payload.hidden())) {
            CreativeModeTabsAccess.tensuraRebalanced$invalidate(null);
        }
    }

    /**
     * Drops the server snapshot on logout so it does not carry over to the
     * next connection.
     */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        CreativeSkillAvailability.clearServerSnapshot();
        // Invalidating after the clear lets the tabs rebuild without the dropped snapshot.
        CreativeModeTabsAccess.tensuraRebalanced$invalidate(null);
    }
}
