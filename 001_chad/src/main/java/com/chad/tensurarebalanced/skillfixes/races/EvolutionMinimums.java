/*
 * Scopes per-race evolution floors to one reward action: reward stores the aura and magicule floor
 * for a server player in a thread-local while the action runs, and minimum reads it back for that
 * same race. The earlier context is restored afterwards, so nested rewards unwind correctly.
 */
package com.chad.tensurarebalanced.skillfixes.races;

import com.chad.tensurarebalanced.config.EvolutionMinimumConfig;

import io.github.manasmods.tensura.race.TensuraRace;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class EvolutionMinimums {
    private record Context(TensuraRace race, EvolutionMinimumConfig.Floor floor) {
    }

    private static final ThreadLocal<Context> ACTIVE = new ThreadLocal<>();

    private EvolutionMinimums() {
    }

    public static void reward(TensuraRace race, LivingEntity entity, Runnable action) {
        Context previous = ACTIVE.get();
        EvolutionMinimumConfig.Floor floor = entity instanceof ServerPlayer
                ? EvolutionMinimumConfig.floor(race.getRegistryName())
                : null;
        // With no floor (non-player or no configured floor) the context is cleared, so an outer
        // reward's floor never applies inside this action.
        if (floor == null) {
            ACTIVE.remove();
        } else {
            ACTIVE.set(new Context(race, floor));
        }

        try {
            action.run();
        } finally {
            if (previous == null) {
                ACTIVE.remove();
            } else {
                ACTIVE.set(previous);
            }
        }
    }

    public static Double minimum(TensuraRace race, boolean aura) {
        Context context = ACTIVE.get();
        // The race is matched by identity; any other race, or no active reward, gives null.
        return context == null || context.race() != race
                ? null
                : aura ? context.floor().aura() : context.floor().magicules();
    }

    public static double[] displayMinimums(String id) {
        EvolutionMinimumConfig.Floor floor = EvolutionMinimumConfig.floor(
                ResourceLocation.tryParse(id)
        );
        // Returns aura then magicules, or null when the id has no floor.
        return floor == null
                ? null
                : new double[]{floor.aura(), floor.magicules()};
    }
}
