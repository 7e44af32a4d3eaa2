/*
 * Exercises Water Manipulation as a held ManipulationChannels channel on one launcher shared by
 * both tests. A press charges the start cost and each hold pays upkeep for its tick. The channel
 * ends on death, logout, dimension change, server stop, missed holds, the duration cap or an empty
 * pool. Each end starts a recovery that refuses new presses, shows as cooldown 10 on the instance,
 * and survives a respawn.
 */
package com.chad.tensurarebalanced.manipulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestHost;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Held manipulation channels (the skill mixins call press/hold): they end with their player, recovery stays. */
class ManipulationChannelsTest {
    static StandInLauncher launcher;

    @BeforeAll
    static void boot() {
        launcher = TestHost.start("manipulation");
    }

    /** A player with 10000 magicules and a Water Manipulation instance. */
    static ManasSkillInstance channeller(ServerPlayer player) {
        // Each call refills the given player and returns a new, unlearned instance, so every
        // caller keeps its own cooldown state.
        player.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(10000);
        TensuraStorages.getExistenceFrom(player).setMagicule(10000);
        return ExtraSkills.WATER_MANIPULATION.get().createDefaultInstance();
    }

    static double magicules(ServerPlayer player) {
        return TensuraStorages.getExistenceFrom(player).getMagicule();
    }

    @Test
    void channelEndsWithItsPlayerAndRecoveryOutlivesDeath() {
        ServerPlayer ann = launcher.login("Ann");
        ManasSkillInstance water = channeller(ann);
        assertTrue(ManipulationChannels.press(water, ann, 0));
        assertTrue(ManipulationChannels.active(water, ann));
        // 10000 minus the 200 start cost, which is 2% of the 10000 max.
        assertEquals(9800, magicules(ann), 0.01);
        ann.kill();
        assertFalse(ManipulationChannels.active(water, ann));
        assertEquals(10, water.getCoolDown(0));
        // The respawned player inherits the recovery: a new press is refused and mirrors it as a cooldown.
        ServerPlayer again = launcher.respawn(ann);
        channeller(again);
        // The instance cooldown is cleared by hand, so the refusal below can only come from the
        // recovery carried over to the respawned player. The refused press costs nothing, and the
        // pool stays at 10000.
        water.setCoolDown(0, 0);
        assertFalse(ManipulationChannels.press(water, again, 0));
        assertEquals(10, water.getCoolDown(0));
        assertEquals(10000, magicules(again), 0.01);

        int[] count = {0};
        // Each ending runs on a fresh, uniquely named player; count numbers them and labels a
        // failing assert starting from 1.
        for (Consumer<ServerPlayer> end : List.<Consumer<ServerPlayer>>of(launcher::logout,
                player -> NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player,
                        Level.OVERWORLD, Level.NETHER)),
                player -> launcher.stopServer())) {
            ServerPlayer player = launcher.login("Player" + count[0]++);
            ManasSkillInstance skill = channeller(player);
            assertTrue(ManipulationChannels.press(skill, player, 0));
            end.accept(player);
            assertFalse(ManipulationChannels.active(skill, player), "ending " + count[0]);
            assertEquals(10, skill.getCoolDown(0));
        }
        // The third ending stopped the shared server, so it is started again for the other test.
        launcher.startServer();
    }

    @Test
    void heldChannelPaysUpkeepAndEndsOnReleaseCapOrEmptyPool() {
        ServerPlayer eve = launcher.login("Eve");
        ManasSkillInstance water = channeller(eve);
        assertTrue(ManipulationChannels.press(water, eve, 0));
        // 8% of the pool per second, paid each held tick.
        for (int i = 0; i < 3; i++) {
            assertTrue(ManipulationChannels.hold(water, eve, 0, 0));
            launcher.tick(1);
        }
        // After the 9800 left by the press, three holds at 40 each: 9800 - 120 = 9680.
        assertEquals(9800 - 3 * 40, magicules(eve), 0.01);
        // One channel per player.
        assertFalse(ManipulationChannels.press(ExtraSkills.WIND_MANIPULATION.get().createDefaultInstance(), eve, 0));
        // Released: no held tick for 2 ticks.
        launcher.tick(2);
        assertFalse(ManipulationChannels.active(water, eve));

        // Waits out the recovery from that release before the duration check.
        launcher.tick(200);
        water.setCoolDown(0, 0);
        TensuraStorages.getExistenceFrom(eve).setMagicule(10000);
        int held = 0;
        while (ManipulationChannels.hold(water, eve, 0, 0)) {
            held++;
            launcher.tick(1);
        }
        // With the pool refilled to 10000, 60 held ticks cost only 2400, so stopping at 60 comes
        // from the duration cap and not the pool.
        assertEquals(60, held);

        launcher.tick(200);
        water.setCoolDown(0, 0);
        assertTrue(ManipulationChannels.press(water, eve, 0));
        // 10 magicules are below one 40 upkeep, so the next hold fails and ends the channel.
        TensuraStorages.getExistenceFrom(eve).setMagicule(10);
        assertFalse(ManipulationChannels.hold(water, eve, 0, 0));
        assertFalse(ManipulationChannels.active(water, eve));
    }
}
