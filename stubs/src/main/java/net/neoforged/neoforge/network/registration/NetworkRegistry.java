// Stand-in for NeoForge's NetworkRegistry: the registered payload channels, and the in-JVM delivery of payloads
// through their StreamCodec to the other side's handler (the stand-in's client runs in the server's JVM).
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NetworkRegistry {
    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {}

    private static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new LinkedHashMap<>();
    private static final Map<ResourceLocation, Registration<?>> TO_SERVER = new LinkedHashMap<>();
    private static final Map<Player, Set<ResourceLocation>> CHANNELS = new WeakHashMap<>();
    private static final Map<Player, List<CustomPacketPayload>> RECEIVED = new WeakHashMap<>();
    private static final Logger LOGGER = LoggerFactory.getLogger(NetworkRegistry.class);
    private static ServerPlayer localPlayer;

    private NetworkRegistry() {}

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
        Map<ResourceLocation, Registration<?>> target = toClient ? TO_CLIENT : TO_SERVER;
        if (target.putIfAbsent(type.id(), new Registration<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
    }

    /** Forgets every registration and connection, as a fresh game start has none. */
    public static void reset() {
        TO_CLIENT.clear();
        TO_SERVER.clear();
        CHANNELS.clear();
        RECEIVED.clear();
        localPlayer = null;
    }

    /** The channels both sides of this player's connection declared: all registered ones, as the client runs the same mods. */
    public static Set<ResourceLocation> channels(Player player) {
        return CHANNELS.computeIfAbsent(player, key -> {
            Set<ResourceLocation> ids = new LinkedHashSet<>(TO_CLIENT.keySet());
            ids.addAll(TO_SERVER.keySet());
            return ids;
        });
    }

    public static boolean hasChannel(Player player, CustomPacketPayload.Type<?> type) {
        return player != null && channels(player).contains(type.id());
    }

    /** The payloads this player's client received, decoded, in order. */
    public static List<CustomPacketPayload> received(Player player) {
        return RECEIVED.computeIfAbsent(player, key -> new ArrayList<>());
    }

    /** The player the in-JVM client is connected as, or null. */
    public static ServerPlayer localPlayer() { return localPlayer; }

    public static void setLocalPlayer(ServerPlayer player) { localPlayer = player; }

    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        Registration<?> registration = registration(TO_CLIENT, payload, "client");
        if (!hasChannel(player, payload.type())) return;
        deliver(registration, payload, player, true);
    }

    public static void sendToServer(ServerPlayer sender, CustomPacketPayload payload) {
        Registration<?> registration = registration(TO_SERVER, payload, "server");
        if (sender == null) throw new IllegalStateException("No client is connected to send " + payload.type().id());
        if (!hasChannel(sender, payload.type())) return;
        deliver(registration, payload, sender, false);
    }

    private static Registration<?> registration(Map<ResourceLocation, Registration<?>> map, CustomPacketPayload payload,
            String side) {
        Registration<?> registration = map.get(payload.type().id());
        if (registration == null) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered to be sent to the " + side);
        }
        return registration;
    }

    /**
     * Encodes the payload, decodes it as the receiving side would, and hands the copy to that side's handler; what
     * a client receives is kept in its record, and only the in-JVM client's own player's copy reaches the client's
     * handler (a dedicated server has no client).
     */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Registration<T> registration, CustomPacketPayload payload,
            ServerPlayer player, boolean clientSide) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.registryAccess());
        registration.codec().encode(buffer, (T) payload);
        T decoded = registration.codec().decode(buffer);
        if (buffer.isReadable()) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buffer.readableBytes() + " bytes unread");
        }
        if (clientSide) {
            received(player).add(decoded);
            if (player != localPlayer || FMLEnvironment.dist != Dist.CLIENT) return;
        }
        registration.handler().handle(decoded, new Context(player, clientSide, payload.type()));
    }

    private record Context(ServerPlayer player, boolean clientSide, CustomPacketPayload.Type<?> type)
            implements IPayloadContext {
        @Override
        public void reply(CustomPacketPayload payload) {
            if (clientSide) sendToServer(player, payload);
            else sendToClient(player, payload);
        }

        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            try {
                task.run();
                return CompletableFuture.completedFuture(null);
            } catch (Throwable error) {
                LOGGER.error("Failed to process a synchronized task of the payload: {}", type.id(), error);
                return CompletableFuture.failedFuture(error);
            }
        }
    }
}
