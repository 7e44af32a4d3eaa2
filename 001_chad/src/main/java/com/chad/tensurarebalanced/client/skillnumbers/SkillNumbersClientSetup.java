/*
 * Registers three reload listeners with the client resource manager, so that skill descriptions,
 * compact-page data and obtain data are rebuilt on every client resource reload.
 */
package com.chad.tensurarebalanced.client.skillnumbers;

import com.chad.tensurarebalanced.skillnumbers.obtain.ObtainData;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

/** Registers the client reload listeners. */
public final class SkillNumbersClientSetup {
    private SkillNumbersClientSetup() {
    }

    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // This listener's reload also clears SkillNumbers' cached numbers.
        event.registerReloadListener(SkillNumbersData.INSTANCE);
        event.registerReloadListener(SkillCompactData.INSTANCE);
        event.registerReloadListener(ObtainData.INSTANCE);
    }
}
