// Stand-in for NeoForge's TagsUpdatedEvent: posted when tags were (re)loaded from data or received by a client.
package net.neoforged.neoforge.event;

import net.minecraft.core.RegistryAccess;
import net.neoforged.bus.api.Event;

public class TagsUpdatedEvent extends Event {
    private final RegistryAccess registryAccess;

    public TagsUpdatedEvent(RegistryAccess registryAccess, boolean fromClientPacket, boolean isIntegratedServerConnection) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess getRegistryAccess() { return registryAccess; }
}
