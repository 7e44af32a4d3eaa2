/*
 * Checks the boss-targeting hooks with four entities of one tamable type that is added to the
 * config's extra boss list: two wild, one tamed and one given an owner UUID. Target picks go
 * through setTarget and damage goes through hurt with a mob-attack source. Only wild-to-wild picks
 * and hits are refused. The hooks' debug lines are captured by redirecting System.err, and the
 * trace must show both the target refusal and the damage refusal.
 */
package com.chad.tensurarebalanced.skillfixes.bosses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** [boss_targeting]: a wild boss neither picks nor hurts another wild boss; bosses on a player's side are not wild. */
class BossTargetEventsTest {
    /**
     * Tamable, so one instance can be tamed and another given an owner. Listing its id as a boss
     * makes all four bosses for these hooks.
     */
    static final class Wyrm extends TamableAnimal {
        Wyrm(EntityType<Wyrm> type, Level level) { super(type, level); }
    }

    /**
     * Returns the health lost to a 2-point mob attack, or 0 when the hook cancels the damage.
     */
    static float hit(ServerLevel level, LivingEntity attacker, LivingEntity victim) {
        float before = victim.getHealth();
        victim.hurt(level.damageSources().mobAttack(attacker), 2);
        return before - victim.getHealth();
    }

    @Test
    void wildBossesLeaveEachOtherAlone() {
        // Set before the server starts, because the simple logger reads its level properties when
        // it initialises.
        System.setProperty("org.slf4j.simpleLogger.log.TensuraRebalanced/BossTargeting", "debug");
        StandInLauncher launcher = TestHost.start("bosstargets");
        // Inserts zz_test:wyrm at the front of the list literal, keeping any existing entries
        // after it.
        TestHost.edit("tensura_rebalanced/skillfixes.toml", "additionalBosses = [", "additionalBosses = [\"zz_test:wyrm\", ");
        launcher.reloadConfigs();
        EntityType<Wyrm> type = Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.parse("zz_test:wyrm"),
                EntityType.Builder.of(Wyrm::new, MobCategory.MONSTER).build("wyrm"));
        ServerLevel level = launcher.server().overworld();
        ServerPlayer player = launcher.login("Tamer");
        Wyrm[] w = new Wyrm[4];
        // All four are added to the level before targeting and damage are tried.
        for (int i = 0; i < w.length; i++) level.addFreshEntity(w[i] = type.create(level));
        Wyrm wild = w[0], other = w[1], tamed = w[2], owned = w[3];
        // tamed is marked tame without an owner, and owned gets an owner UUID without being marked
        // tame. The picks and hits below treat neither as wild.
        tamed.setTame(true, false);
        owned.setOwnerUUID(player.getUUID());

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Sends stderr, where the simple logger writes, into a buffer. The finally block restores
        // it even when an assertion fails.
        System.setErr(new PrintStream(log, true));
        try {
            wild.setTarget(other);
            // A wild boss picking another wild boss is refused, and the target stays null.
            assertEquals(null, wild.getTarget());
            // A refused pick keeps a valid target the boss already has.
            wild.setTarget(player);
            wild.setTarget(other);
            assertEquals(player, wild.getTarget());
            // Picks between a wild boss and a boss on a player's side go through in either
            // direction.
            wild.setTarget(tamed);
            tamed.setTarget(wild);
            owned.setTarget(other);
            assertEquals(List.of(tamed, wild, other), List.of(wild.getTarget(), tamed.getTarget(), owned.getTarget()));
            // Only the wild-on-wild hit is cancelled, at 0. Wild hitting tamed, owned hitting wild
            // and wild hitting the player each deal the full 2.
            assertEquals(Arrays.asList(0f, 2f, 2f, 2f), Arrays.asList(hit(level, wild, other), hit(level, wild, tamed),
                    hit(level, owned, wild), hit(level, wild, player)));
        } finally {
            System.setErr(err);
        }
        String trace = log.toString();
        // The trace is the failure message, so the captured log is shown if a marker is missing.
        assertTrue(trace.contains("H2 MOB_TARGET: ") && trace.contains("refused (wild boss -> wild boss)")
                && trace.contains("H7 damage: ") && trace.contains("refused (wild boss -> wild boss damage cancelled)"), trace);
    }
}
