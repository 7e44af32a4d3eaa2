/*
 * One test on a client host with the tensura_chunks mod loaded. A boss marker payload sent to
 * another logged-in player is recorded for that player but adds no map waypoint. The same payload
 * sent to this client's own player becomes one JSON waypoint. Calling the leave handler empties
 * the list.
 */
package com.chad.tensurarebalanced.client.bossmarker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurachunks.client.ChunksClient;
import com.chad.tensurarebalanced.TestHost;
import com.chad.tensurarebalanced.world.net.BossMarker;
import com.chad.tensurarebalanced.world.net.BossMarkersPayload;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Boss waypoints: the server's boss markers for this client's player reach the Tensura Chunks map, and leaving clears them. */
class BossMarkerClientTest {
    @Test
    void receivedMarkersBecomeMapWaypoints() {
        // Set before the host starts so the map mod is loaded.
        System.setProperty(StandInLauncher.EXTRA_MODS, "tensura_chunks");
        StandInLauncher launcher = TestHost.start("boss-markers", Dist.CLIENT, dir -> {});
        ServerPlayer player = launcher.login("Dev");
        ServerPlayer other = launcher.login("Bob");
        UUID id = UUID.randomUUID();
        BossMarkersPayload payload = new BossMarkersPayload(List.of(new BossMarker(id,
                ResourceLocation.parse("testmobs:orc_lord"), ResourceLocation.parse("minecraft:overworld"),
                new BlockPos(100, 64, -200), 0x80FF0000)));
        PacketDistributor.sendToPlayer(other, payload);
        // The other player's copy is received, but the map list stays empty, so only markers for
        // this client's player reach the map.
        assertEquals(List.of(payload, 0), List.of(launcher.received(other).getLast(), ChunksClient.bossMarkers().size()));
        PacketDistributor.sendToPlayer(player, payload);
        var marker = ChunksClient.bossMarkers().get(0).getAsJsonObject();
        // The waypoint keeps id, dimension, x and z but no y. The color 0x80FF0000 arrives as
        // 0xFF0000, so only the low 24 bits are kept.
        assertEquals(List.of(id.toString(), "minecraft:overworld", 100, -200, 0xFF0000), List.of(marker.get("id").getAsString(),
                marker.get("dimension").getAsString(), marker.get("x").getAsInt(), marker.get("z").getAsInt(),
                marker.get("color").getAsInt()));
        BossMarkerClient.onLeaveServer();
        assertEquals(0, ChunksClient.bossMarkers().size());
    }
}
