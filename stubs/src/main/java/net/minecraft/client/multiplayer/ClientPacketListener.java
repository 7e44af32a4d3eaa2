// Stand-in for Minecraft's ClientPacketListener: the client's connection to the (in-JVM) server.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {
    private final GameProfile localGameProfile;

    public ClientPacketListener(GameProfile localGameProfile) { this.localGameProfile = localGameProfile; }

    public GameProfile getLocalGameProfile() { return localGameProfile; }

    /** Whether the server declared this payload channel for the local player's connection. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return NetworkRegistry.hasChannel(NetworkRegistry.localPlayer(), type);
    }
}
