// Stand-in for NeoForge's RegisterPayloadHandlersEvent: mods register their network payloads on the mod bus.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;

public class RegisterPayloadHandlersEvent extends Event {
}
