package com.chad.tensurarebalanced.world.net;

import com.chad.tensurarebalanced.client.bossmarker.BossMarkerClient;
import com.chad.tensurarebalanced.config.WorldConfig;
import com.chad.tensurarebalanced.world.BossRegistry;
import com.chad.tensurarebalanced.world.TrackedBosses;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Sends the tracked bosses of {@link BossRegistry} to clients as map markers, as world.toml
 * [boss_tracking] mapMarkers and markerRounding say.
 */
public final class BossMarkerNetwork {
    private BossMarkerNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Optional, so clients without this mod can still connect.
        event.registrar("1").optional().playToClient(BossMarkersPayload.TYPE, BossMarkersPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> BossMarkerClient.receive(payload)));
    }

    /** The markers every player should see now; none while tracking or map markers are off. */
    public static BossMarkersPayload snapshot(MinecraftServer server) {
        List<BossMarker> markers = new ArrayList<>();
        if (!WorldConfig.trackingEnabled.get() || !WorldConfig.mapMarkers.get()) return new BossMarkersPayload(markers);
        int rounding = WorldConfig.markerRounding.get();
        int fallback = TrackedBosses.parseColor(WorldConfig.defaultMarkerColor.get(), 0xFFAA00);
        for (BossRegistry.Entry entry : BossRegistry.get(server).all()) {
            TrackedBosses.TrackedBoss tracked = BuiltInRegistries.ENTITY_TYPE.getOptional(entry.type)
                    .map(TrackedBosses::get).orElse(null);
            // X and Z go to the nearest multiple of markerRounding; Y stays exact.
            BlockPos pos = new BlockPos(Math.round((float) entry.x / rounding) * rounding, entry.y,
                    Math.round((float) entry.z / rounding) * rounding);
            markers.add(new BossMarker(entry.id, entry.type, entry.dimension.location(), pos,
                    tracked != null ? tracked.color() : fallback));
        }
        return new BossMarkersPayload(markers);
    }

    /** Sends the current markers to every player. */
    public static void broadcast(MinecraftServer server) {
        PacketDistributor.sendToAllPlayers(snapshot(server));
    }

    public static void sendTo(ServerPlayer player, BossMarkersPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }
}
