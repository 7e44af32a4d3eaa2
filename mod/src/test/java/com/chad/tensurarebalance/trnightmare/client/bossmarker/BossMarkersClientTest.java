/*
 * Spawns a boss of a registered type in a client game and reads the marker list that ChunksClient
 * keeps at four points: right after the spawn, after a manual clear, after a run of ticks, and
 * after logout. The extra mod id and the boss entity type are both set up before TestHost.start
 * boots the game. Time moves only through launcher.tick, so the tick counts decide when a re-apply
 * falls.
 */
package com.chad.tensurarebalance.trnightmare.client.bossmarker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurachunks.client.ChunksClient;
import com.chad.tensurarebalanced.TestHost;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** On the client, with Tensura Chunks installed: boss markers re-applied to its map every 40 ticks, cleared on logout. */
class BossMarkersClientTest {
    static class Boss extends Monster {
        Boss(EntityType<Boss> type, Level level) { super(type, level); }
    }

    @Test
    void markersAreReappliedEvery40TicksAndClearedOnLogout() {
        System.setProperty(StandInLauncher.EXTRA_MODS, "tensura_chunks");
        EntityType<Boss> veldora = Registry.register(BuiltInRegistries.ENTITY_TYPE,
                ResourceLocation.parse("trnightmare:sentient_boss_veldora"),
                EntityType.Builder.of(Boss::new, MobCategory.MONSTER).build("veldora"));
        // With Dist.CLIENT the client joins as the first player to log in, so Dev below is the
        // local player whose map receives the markers.
        StandInLauncher launcher = TestHost.start("bossmarkers-client", Dist.CLIENT, dir -> {});
        ServerPlayer player = launcher.login("Dev");
        ServerLevel level = launcher.server().overworld();
        Boss boss = veldora.create(level);
        boss.setPos(100, 70, -40);
        level.addFreshEntity(boss);
        assertEquals("◆ Veldora", ChunksClient.bossMarkers().get(0).getAsJsonObject().get("name").getAsString());

        // The map lost its markers; the next re-apply, 40 client ticks after the last one, restores them.
        launcher.tick(1);
        // The clear comes one tick in, so the 39 ticks after it end one short of the 40-tick
        // interval, and the single tick after them is the one that restores the marker.
        ChunksClient.clearBossMarkers();
        launcher.tick(39);
        assertEquals(0, ChunksClient.bossMarkers().size());
        launcher.tick(1);
        assertEquals(1, ChunksClient.bossMarkers().size());

        launcher.logout(player);
        assertEquals(0, ChunksClient.bossMarkers().size());
    }
}
