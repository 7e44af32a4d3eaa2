/*
 * Extends the list that the reincarnation menu's "Random" option draws from. Configured race ids
 * are resolved against the menu's pick pool, and matching races are appended. The same list is
 * returned when nothing is added, a new list otherwise. Any RuntimeException falls back to the
 * stock list. harnessProbe builds menus for pool types 0 to 2 for the first online player and
 * reports list sizes.
 */
package com.chad.tensurarebalanced.skillfixes.races;

import com.chad.tensurarebalanced.config.skillfixes.RandomRacePoolSection;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.tensura.menu.ReincarnationMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds configured races from the menu's race pool to the list Tensura's "Random"
 * option draws from, without changing the pick list.
 */
public final class RandomRacePool {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/RandomRacePool");

    /**
     * Guards the failure warning so that it is not logged on every call.
     */
    private static volatile boolean warned;

    private RandomRacePool() {
    }

    /**
     * Returns the random race list extended by the configured races found in the
     * menu's race pool. Best-effort: on any failure the stock list is returned.
     */
    public static List<ManasRace> extend(ReincarnationMenu menu, List<ManasRace> backing) {
        try {
            // Any missing input or a disabled section leaves the stock list in place.
            if (backing == null || menu == null || !RandomRacePoolSection.enabled()) {
                return backing;
            }
            var raw = RandomRacePoolSection.races();
            if (raw == null || raw.isEmpty()) {
                return backing;
            }
            var source = menu.getRacePool();
            if (source == null || source.isEmpty()) {
                return backing;
            }
            // The copy is created only when the first race is actually added, so the stock list is
            // returned itself when nothing new matches.
            List<ManasRace> out = null;
            for (var entry : raw) {
                // Non-String entries and strings that parse rejects are skipped.
                var id = entry instanceof String s ? RandomRacePoolSection.parse(s) : null;
                if (id == null) {
                    continue;
                }
                var race = find(source, id);
                // Skips races absent from the pick pool, already in the stock list, or already
                // appended. For example, config [a, b, a] with stock [x, a] and a pool holding a
                // and b gives [x, a, b].
                if (race == null || backing.contains(race) || (out != null && out.contains(race))) {
                    continue;
                }
                if (out == null) {
                    out = new ArrayList<>(backing);
                }
                out.add(race);
            }
            return out == null ? backing : out;
        } catch (RuntimeException e) {
            if (!warned) {
                warned = true;
                LOG.warn("[random_race_pool] could not extend the random race list; Random uses the stock list", e);
            }
            return backing;
        }
    }

    /**
     * Linear scan that returns the first race whose registry name equals id, skips null entries,
     * and returns null when nothing matches.
     */
    private static ManasRace find(List<ManasRace> source, ResourceLocation id) {
        for (var race : source) {
            if (race != null && id.equals(race.getRegistryName())) {
                return race;
            }
        }
        return null;
    }

    /**
     * Read-only diagnostic: reports the pick and random list sizes per pool type
     * and which configured races the random list contains.
     */
    public static String harnessProbe() {
        var server = ServerLifecycleHooks.getCurrentServer();
        // Menus need a player, so no server or an empty player list ends the probe here.
        if (server == null || server.getPlayerList().getPlayers().isEmpty()) {
            return "no player";
        }
        var player = server.getPlayerList().getPlayers().get(0);
        var out = new StringBuilder("enabled=").append(RandomRacePoolSection.enabled());
        // Pool types 0 to 2.
        for (int type = 0; type <= 2; type++) {
            // A fresh menu per pool type reads the pick and random lists without touching any open
            // menu.
            var menu = new ReincarnationMenu(0, player.getInventory(), player, false, type, 0.0f, 0.0f);
            var pool = menu.getRacePool();
            var random = menu.getRandomRacePool();
            out.append(" | pool ").append(type)
                    .append(": pick=").append(pool.size())
                    .append(" random=").append(random.size())
                    .append(" listed-in-random=[");
            boolean first = true;
            for (var entry : RandomRacePoolSection.races()) {
                var id = entry instanceof String s ? RandomRacePoolSection.parse(s) : null;
                if (id == null) {
                    continue;
                }
                // Only configured races found in the random list are reported, comma-separated.
                if (find(random, id) != null) {
                    out.append(first ? "" : ",").append(id);
                    first = false;
                }
            }
            out.append(']');
        }
        return out.toString();
    }

}
