// Stand-in for NeoForge's RegisterClientReloadListenersEvent: mods add listeners to the client's resource reload.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
    private final List<PreparableReloadListener> listeners;

    /** The client's resource manager keeps the listeners in this list and runs them on every reload. */
    public RegisterClientReloadListenersEvent(List<PreparableReloadListener> listeners) { this.listeners = listeners; }

    public void registerReloadListener(PreparableReloadListener listener) { listeners.add(listener); }
}
