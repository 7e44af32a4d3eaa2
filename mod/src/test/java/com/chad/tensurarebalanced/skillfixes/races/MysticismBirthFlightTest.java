/*
 * Asks RaceBalanceRules.blockBirthFlight about five races registered at runtime in the mysticism
 * namespace, for a survival, a creative and a spiritual-form player. Each expected list lines up
 * by index with the races list, so the two orders must match.
 */
package com.chad.tensurarebalanced.skillfixes.races;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;

import io.github.Memoires.mysticism.race.angel.LesserAngelRace;
import io.github.Memoires.mysticism.race.dragonoid.DragonoidRace;
import io.github.Memoires.mysticism.race.elemental.LesserElementalRace;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.race.TensuraRace;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** The birth-flight gate the 004 mixin puts at the head of the Mysticism races' flight ability. */
class MysticismBirthFlightTest {
    /**
     * Every id is placed in the mysticism namespace.
     */
    static ManasRace race(String id, Supplier<ManasRace> race) {
        return RaceAPI.getRaceRegistry().register(ResourceLocation.fromNamespaceAndPath("mysticism", id), race).get();
    }

    /**
     * One result per race, in list order.
     */
    static List<Boolean> blocked(List<ManasRace> races, ServerPlayer player) {
        return races.stream().map(race -> RaceBalanceRules.blockBirthFlight(race, player)).toList();
    }

    @Test
    void newbornMysticismRacesCannotFly() {
        StandInLauncher launcher = TestHost.start("mysticism-birthflight");
        // The three listed races, a subclass of one (matched through its class chain) and an unlisted race.
        List<ManasRace> races = List.of(race("dragonoid", DragonoidRace::new), race("lesser_angel", LesserAngelRace::new),
                race("lesser_elemental", LesserElementalRace::new), race("dragonoid_noble", () -> new DragonoidRace() {}),
                race("human_like", TensuraRace::new));
        ServerPlayer young = launcher.login("Young");
        // For the survival player, every race in the list is blocked except the plain TensuraRace.
        assertEquals(List.of(true, true, true, true, false), blocked(races, young));
        // Creative players and players in spiritual form fly as before.
        ServerPlayer builder = launcher.login("Builder");
        builder.setGameMode(GameType.CREATIVE);
        ServerPlayer spirit = launcher.login("Spirit");
        // Spiritual form is set through the player's existence storage; that flag alone lifts the
        // block for every race.
        TensuraStorages.getExistenceFrom(spirit).setSpiritualForm(true);
        assertEquals(List.of(false, false, false, false, false), blocked(races, builder));
        assertEquals(List.of(false, false, false, false, false), blocked(races, spirit));
    }
}
