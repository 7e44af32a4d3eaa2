/*
 * Checks that one BossMarkerNetwork.broadcast sends each of two logged-in players exactly one
 * BossMarkersPayload holding both registered bosses, with x and z rounded and colours taken from
 * world.toml. The config is edited and reloaded before the players log in, and their packet logs
 * are cleared just before the broadcast.
 */
package com.chad.tensurarebalanced.world.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;
import com.chad.tensurarebalanced.world.BossRegistry;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** Boss map markers: the tracked bosses of the registry go to every player, rounded and coloured as world.toml says. */
class BossMarkerNetworkTest {
    private static final String WORLD = "tensura_rebalanced/world.toml";

    @Test
    void broadcastReachesEveryPlayerRoundedAndColoured() {
        // Tracked by world.toml's defaults (group veldora, 55FFFF) once its mod registers it.
        ResourceLocation veldora = ResourceLocation.parse("trnightmare:sentient_boss_veldora");
        ResourceLocation other = ResourceLocation.parse("othermod:titan");
        ResourceLocation labyrinth = ResourceLocation.parse("tensura:labyrinth");
        // Only the veldora type is registered with the host; othermod:titan stays unregistered.
        StandInLauncher launcher = TestHost.start("bossmarkers", dir -> Registry.register(BuiltInRegistries.ENTITY_TYPE,
                veldora, new EntityType<>((type, level) -> null, MobCategory.MONSTER, 1, 1)));
        // With rounding 100, (149, 70, -251) is expected as (100, 70, -300) and (40, -5, 60) as
        // (0, -5, 100): x and z go to the nearest multiple of 100, and y is kept.
        TestHost.edit(WORLD, "markerRounding = 1", "markerRounding = 100");
        // titan is expected to get this default colour, 0x123456, while veldora keeps its group's
        // 0x55FFFF.
        TestHost.edit(WORLD, "defaultMarkerColor = \"FFAA00\"", "defaultMarkerColor = \"123456\"");
        launcher.reloadConfigs();
        ServerPlayer first = launcher.login("First");
        ServerPlayer second = launcher.login("Second");
        UUID a = UUID.randomUUID();
        UUID b = UUID.randomUUID();
        BossRegistry registry = BossRegistry.get(launcher.server());
        registry.put(new BossRegistry.Entry(a, veldora, "veldora", Level.OVERWORLD, new BlockPos(149, 70, -251), 0, 0));
        registry.put(new BossRegistry.Entry(b, other, "titan", ResourceKey.create(Registries.DIMENSION, labyrinth),
                new BlockPos(40, -5, 60), 0, 0));
        // Drops whatever was sent before, so the logs hold only what the broadcast sends.
        launcher.received(first).clear();
        launcher.received(second).clear();

        BossMarkerNetwork.broadcast(launcher.server());
        BossMarkersPayload expected = new BossMarkersPayload(List.of(
                new BossMarker(a, veldora, Level.OVERWORLD.location(), new BlockPos(100, 70, -300), 0x55FFFF),
                new BossMarker(b, other, labyrinth, new BlockPos(0, -5, 100), 0x123456)));
        // List equality makes marker order part of the check: veldora first, then titan.
        assertEquals(List.of(expected), launcher.received(first));
        assertEquals(List.of(expected), launcher.received(second));
    }
}
