/*
 * Sends each player the server's map of skill ids hidden from creative listings, as long as their
 * client registered the payload channel. Login sends at once, and every 40 player ticks a resend
 * is tried. One evaluation per server is cached and reused across players for 20 game ticks. A
 * per-player record of the last map sent stops identical maps from going out again, and logout
 * drops that record. On the client, received payloads are handed to the client handler as enqueued
 * work.
 */
package com.chad.tensurarebalanced.skillfixes.rulings;

import com.chad.tensurarebalanced.client.CreativeAvailabilityClient;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class CreativeAvailabilityNetwork {
    /**
     * Keyed weakly by server, so a stopped server's cached snapshot does not pin it in memory.
     */
    private static final Map<MinecraftServer, Snapshot> SNAPSHOTS = new WeakHashMap<>();
    /**
     * The last map sent to each player; send compares against it to skip unchanged maps.
     */
    private static final Map<ServerPlayer, Map<String, String>> SENT = new WeakHashMap<>();

    private CreativeAvailabilityNetwork() { }

    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar is marked optional, so clients without this channel can still connect;
        // send checks hasChannel before writing.
        event.registrar("1").optional().playToClient(
                CreativeAvailabilityPayload.TYPE,
                CreativeAvailabilityPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> CreativeAvailabilityClient.receive(payload)));
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) send(player);
    }

    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        // Only ticks where tickCount is a multiple of 40 try a resend; the rest return early.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 40 != 0) return;
        send(player);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) SENT.remove(player);
    }

    private static void send(ServerPlayer player) {
        // Players whose client did not register the channel are never sent anything.
        if (!player.connection.hasChannel(CreativeAvailabilityPayload.TYPE)) return;
        long tick = player.server.overworld().getGameTime();
        Snapshot snapshot = SNAPSHOTS.get(player.server);
        // Recompute when there is no snapshot, when game time moved backwards, or when it is 20 or
        // more ticks old; a snapshot from tick 100 is reused at 119 and replaced at 120.
        if (snapshot == null || tick < snapshot.tick() || tick - snapshot.tick() >= 20L) {
            snapshot = new Snapshot(tick, CreativeSkillAvailability.evaluate(player.serverLevel()));
            SNAPSHOTS.put(player.server, snapshot);
        }
        // Snapshot maps come from Map.copyOf, so equals compares contents, and an unchanged map is
        // not resent.
        if (snapshot.hidden().equals(SENT.get(player))) return;
        PacketDistributor.sendToPlayer(player, new CreativeAvailabilityPayload(snapshot.hidden()));
        SENT.put(player, snapshot.hidden());
    }

    private record Snapshot(long tick, Map<String, String> hidden) { }
}
