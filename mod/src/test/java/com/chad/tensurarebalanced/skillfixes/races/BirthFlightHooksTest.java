/*
 * Checks the two places where birth flight is refused: at ability activation, and inside the two
 * flight-tag wraps. activationRefused combines the policy's two questions. wrapped finds each
 * mixin's static handler by name and calls it with a lambda Operation that returns a fixed
 * original tag result. Races are registered at runtime with a settable evolution list, so wyrmling
 * can evolve into dragon while wyvern has no evolutions. A creative player covers the exemption.
 */
package com.chad.tensurarebalanced.skillfixes.races;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;
import com.chad.tensurarebalanced.mixin.MixinRaceUtilsRacialFlight;
import com.chad.tensurarebalanced.mixin.MixinSkillUtilsRacialFlight;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.data.TensuraRaceTags;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/**
 * The birth-flight hooks: ability activation (MixinBirthFlightEligibility) and the race flight tag inside
 * RaceUtils.canStillFly and SkillUtils.canFlyWithSkills, whose static wrap handlers run here with the original
 * tag test as their operation. The test policy names zz_test:wyrmling and zz_test:dragon flight callbacks.
 */
class BirthFlightHooksTest {
    /**
     * A race whose next evolutions are set by assigning next. The default is an empty list, so a
     * race that is left alone has no evolutions.
     */
    static class Race extends ManasRace {
        List<ManasRace> next = List.of();

        @Override
        public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) { return next; }
    }

    /**
     * True only when the race has a flight callback and the policy also blocks it for this entity;
     * a race without a callback is never refused here.
     */
    static boolean activationRefused(ManasRace race, LivingEntity entity) {
        return BirthFlightPolicy.flightCallback(race) && BirthFlightPolicy.blocked(race, entity);
    }

    static boolean wrapped(Class<?> mixin, ManasRaceInstance race, TagKey<ManasRace> tag, boolean original,
                           ServerPlayer player) throws Exception {
        // The operation ignores its arguments and returns the tag result passed in as original.
        Operation<Boolean> op = args -> original;
        for (Method m : mixin.getDeclaredMethods()) {
            // Methods are matched by name alone, since the handlers of the two mixins differ in
            // their parameter lists.
            if (!m.getName().equals("tensuraRebalanced$racialStage")) continue;
            m.setAccessible(true);
            // The four-parameter handler takes race, tag, operation and player; the longer one
            // gets three more booleans, passed as true, false, false.
            return (boolean) (m.getParameterCount() == 4 ? m.invoke(null, race, tag, op, player)
                    : m.invoke(null, race, tag, op, player, true, false, false));
        }
        // Reached only when the mixin declares no handler of that name.
        throw new NoSuchMethodException(mixin.getName());
    }

    @Test
    void flightBelowTheFlightStageIsRefusedEverywhere() throws Exception {
        StandInLauncher launcher = TestHost.start("birthflight_hooks");
        Race wyrmling = RaceAPI.getRaceRegistry().register(ResourceLocation.parse("zz_test:wyrmling"), Race::new).get();
        Race dragon = RaceAPI.getRaceRegistry().register(ResourceLocation.parse("zz_test:dragon"), Race::new).get();
        Race wyvern = RaceAPI.getRaceRegistry().register(ResourceLocation.parse("zz_test:wyvern"), Race::new).get();
        wyrmling.next = List.of(dragon);
        ServerPlayer young = launcher.login("Young");
        ServerPlayer builder = launcher.login("Builder");
        builder.setGameMode(GameType.CREATIVE);

        // Only wyrmling with a survival player is refused. Dragon is at its flight stage, the
        // creative builder is exempt, and wyvern is not one of the policy's flight races.
        assertEquals(List.of(true, false, false, false), List.of(activationRefused(wyrmling, young),
                activationRefused(dragon, young), activationRefused(wyrmling, builder), activationRefused(wyvern, young)));
        TagKey<ManasRace> flight = TensuraRaceTags.HAS_CREATIVE_FLIGHT;
        for (Class<?> mixin : List.of(MixinRaceUtilsRacialFlight.class, MixinSkillUtilsRacialFlight.class)) {
            // Expected results in order: wyrmling with the flight tag is turned to false; dragon
            // keeps true; another tag passes the original true through; an original false stays
            // false; the creative builder keeps true. Both mixins must agree, and the mixin's
            // simple name labels a failure.
            assertEquals(List.of(false, true, true, false, true), List.of(
                    wrapped(mixin, wyrmling.createDefaultInstance(), flight, true, young),
                    wrapped(mixin, dragon.createDefaultInstance(), flight, true, young),
                    wrapped(mixin, wyrmling.createDefaultInstance(), TensuraRaceTags.SPAWN_AS_SPIRITUAL, true, young),
                    wrapped(mixin, dragon.createDefaultInstance(), flight, false, young),
                    wrapped(mixin, wyrmling.createDefaultInstance(), flight, true, builder)), mixin.getSimpleName());
        }
    }
}
