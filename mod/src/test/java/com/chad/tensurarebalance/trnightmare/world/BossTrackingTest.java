/*
 * Spawns, loads from saved chunks, kills and discards bosses in one shared overworld. The outcome
 * is read through three channels: the server's BossRegistry, a player's last chat line, and the
 * size of the last BossMarkersPayload the player received. The launcher, level and first player
 * Alex are built once in boot and shared by every test. The tests run in method-name order because
 * each inherits the config edits and level state left by the one before.
 */
package com.chad.tensurarebalance.trnightmare.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestHost;
import com.chad.tensurarebalanced.world.BossRegistry;
import com.chad.tensurarebalanced.world.net.BossMarkersPayload;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Boss tracking through BossSightingHandler as RebalanceTrnightmare registers it, with world.toml's defaults. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class BossTrackingTest {
    /**
     * These fields are filled inside the prepare callback of boot, so both boss types are
     * registered before the game boots.
     */
    static EntityType<Boss> VELDORA;
    static EntityType<Boss> VERT;
    static StandInLauncher launcher;
    static ServerLevel level;
    static ServerPlayer alex;

    static class Boss extends Monster {
        Boss(EntityType<Boss> type, Level level) { super(type, level); }
    }

    @BeforeAll
    static void boot() {
        launcher = TestHost.start("bosstracking", dir -> {
            VELDORA = register("trnightmare:sentient_boss_veldora");
            VERT = register("trnightmare:sentient_boss_vert");
        });
        level = launcher.server().overworld();
        alex = launcher.login("Alex");
    }

    static EntityType<Boss> register(String id) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.parse(id),
                EntityType.Builder.of(Boss::new, MobCategory.MONSTER).build(id));
    }

    static Boss boss(EntityType<Boss> type, double x, double z) {
        Boss boss = type.create(level);
        boss.setPos(x, 64, z);
        return boss;
    }

    static BossRegistry registry() { return BossRegistry.get(launcher.server()); }

    static String lastChat(ServerPlayer player) {
        List<Component> messages = player.getReceivedMessages();
        // An empty string stands for no message, so a comparison fails on a mismatch instead of
        // throwing.
        return messages.isEmpty() ? "" : messages.getLast().getString();
    }

    /**
     * Counts only the markers in the latest BossMarkersPayload sent to the player. A zero
     * therefore also holds when nothing new was sent after an empty payload, and getLast throws if
     * the player has received none.
     */
    static int markers(ServerPlayer player) {
        return launcher.received(player).stream().filter(BossMarkersPayload.class::isInstance)
                .map(BossMarkersPayload.class::cast).toList().getLast().markers().size();
    }

    @Test
    void bossIsTrackedAnnouncedCappedAndItsEndAnnounced() {
        Boss veldora = boss(VELDORA, 1249.7, -1250);
        assertTrue(level.addFreshEntity(veldora));
        assertTrue(veldora.isPersistenceRequired());
        assertEquals(veldora.getUUID(), registry().all().iterator().next().id);
        // The exact spawn point 1249.7, -1250 is announced as X 1200, Z -1200, so a sighting names
        // a coarser position than where the boss stands.
        assertEquals("Veldora was sighted near X 1200, Z -1200 in minecraft:overworld.", lastChat(alex));
        assertEquals(1, markers(alex));

        // Group veldora has cap 1: a second one is kept out and the registry left as it was.
        assertFalse(level.addFreshEntity(boss(VELDORA, 0, 0)));
        assertEquals(1, registry().all().size());
        // Primordials are tracked but not pinned (persist false); a joining player gets every marker.
        Boss vert = boss(VERT, 10, 10);
        assertTrue(level.addFreshEntity(vert));
        assertFalse(vert.isPersistenceRequired());
        // Steve saw neither spawn, so his two markers come from what he is sent on login.
        assertEquals(2, markers(launcher.login("Steve")));

        veldora.kill();
        assertEquals("Veldora was slain in minecraft:overworld.", lastChat(alex));
        vert.discard();
        assertEquals("Vert was lost in minecraft:overworld.", lastChat(alex));
        assertTrue(registry().isEmpty());
        assertEquals(0, markers(alex));
    }

    @Test
    void savedBossIsAdoptedAndAVanishedOneDroppedAfterTheGracePeriod() {
        Boss saved = boss(VELDORA, 5, 5);
        level.addLegacyChunkEntities(Stream.of(saved));
        // addLegacyChunkEntities adds the entity as loaded from a saved chunk, not through
        // addFreshEntity, and the registry still adopts it.
        assertEquals(saved.getUUID(), registry().all().iterator().next().id);
        // A saved boss is never refused, even past the cap: it stays in the level, unregistered.
        Boss extra = boss(VELDORA, 6, 6);
        level.addLegacyChunkEntities(Stream.of(extra));
        assertEquals(extra, level.getEntity(extra.getUUID()));
        assertEquals(1, registry().all().size());

        // Gone without a destroying removal: only the sweep (every 5 s, 10 s grace) can notice.
        TestHost.edit("tensura_rebalanced/world.toml", "updateIntervalSeconds = 60", "updateIntervalSeconds = 5");
        TestHost.edit("tensura_rebalanced/world.toml", "graceSeconds = 120", "graceSeconds = 10");
        launcher.reloadConfigs();
        saved.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        // At 20 ticks a second, 150 ticks is 7.5 s, too early for the drop. The next 100 ticks
        // bring the total to 12.5 s, and by then the drop has happened.
        launcher.tick(150);
        assertFalse(registry().isEmpty());
        launcher.tick(100);
        assertTrue(registry().isEmpty());
        assertEquals("Veldora was lost in minecraft:overworld.", lastChat(alex));
        // The unregistered extra is removed so no leftover Veldora stays in the level for the next
        // test in method order.
        extra.discard();
    }

    @Test
    void worldTomlSwitchesOffChatMarkersAndTracking() {
        TestHost.edit("tensura_rebalanced/world.toml", "broadcastSightings = true", "broadcastSightings = false");
        TestHost.edit("tensura_rebalanced/world.toml", "mapMarkers = true", "mapMarkers = false");
        launcher.reloadConfigs();
        // The chat count is taken before the spawn, so an equal count afterwards shows that no
        // sighting line was sent.
        int chat = alex.getReceivedMessages().size();
        Boss vert = boss(VERT, 0, 0);
        level.addFreshEntity(vert);
        // Tracking itself is still on at this point; only chat and markers have been switched off.
        assertEquals(1, registry().all().size());
        assertEquals(chat, alex.getReceivedMessages().size());
        assertEquals(0, markers(alex));
        vert.discard();

        // Tracking off: still pinned where its profile says so, but neither capped nor registered.
        TestHost.edit("tensura_rebalanced/world.toml", "markers.\n\tenabled = true", "markers.\n\tenabled = false");
        launcher.reloadConfigs();
        Boss first = boss(VELDORA, 0, 0);
        // && stops at the first refusal, so this holds only if both Veldora spawns are accepted,
        // which shows the cap of 1 no longer applies.
        assertTrue(level.addFreshEntity(first) && level.addFreshEntity(boss(VELDORA, 1, 1)));
        assertTrue(first.isPersistenceRequired());
        assertTrue(registry().isEmpty());
    }
}
