// Stand-in for NeoForge's PacketDistributor: sends payloads to players or to the server.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class PacketDistributor {
    private PacketDistributor() {}

    /** Sent from the client: the in-JVM client's player is the sender. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Unlike NeoForge, which writes to the client's connection, the payload is encoded,
        // decoded and handled at once in this JVM; NetworkRegistry throws if no local player is
        // set.
        NetworkRegistry.sendToServer(NetworkRegistry.localPlayer(), payload);
        for (CustomPacketPayload next : payloads) NetworkRegistry.sendToServer(NetworkRegistry.localPlayer(), next);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.sendToClient(player, payload);
        for (CustomPacketPayload next : payloads) NetworkRegistry.sendToClient(player, next);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : java.util.List.copyOf(ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayers())) {
            sendToPlayer(player, payload, payloads);
        }
    }
}
