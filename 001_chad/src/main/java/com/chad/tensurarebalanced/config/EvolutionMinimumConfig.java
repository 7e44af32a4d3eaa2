/*
 * Holds a NeoForge config of per-race minimum base Aura and Magicules used during player evolution
 * rewards, written as rows of the form race=aura,magicules. A load listener added by register
 * rewrites any row that exactly matches a known older row and saves the file. floor parses the
 * active rows into a map keyed by race id and caches it against the list instance; before the spec
 * is loaded it falls back to the rows from EvolutionMinimumDefaults. onLoad and floor both
 * synchronize on the class, so a migration and a lookup never interleave.
 */
package com.chad.tensurarebalanced.config;

import com.chad.tensurarebalanced.modules.RebalancePolicies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class EvolutionMinimumConfig {
    /**
     * One race's minimum base Aura and Magicules; when built by floor, both values are finite and
     * between 0 and 1e9.
     */
    public record Floor(double aura, double magicules) {}

    public static final ModConfigSpec SPEC;
    private static final ModConfigSpec.BooleanValue ENABLED;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> MINIMUMS;
    /**
     * The rows instance the cached map was last built from; floor compares by identity and
     * rebuilds the map when it differs.
     */
    private static List<? extends String> cachedRows;
    private static Map<ResourceLocation, Floor> cached = Map.of();
    /**
     * Keys are whole row strings that must match exactly. For example
     * "ascension:lich=1596000,2964000" becomes "ascension:lich=798000,1482000", while a row that
     * differs in any character is kept as written.
     */
    private static final Map<String, String> LEGACY_BALANCE_ROWS = Map.of(
            "ascension:undead_skeleton=139650,259350", "ascension:undead_skeleton=99750,185250",
            "ascension:skeleton_warrior=279300,518700", "ascension:skeleton_warrior=199500,370500",
            "ascension:mage_skeleton=399000,741000", "ascension:mage_skeleton=259350,481650",
            "ascension:death_knight=1026000,684000", "ascension:death_knight=684000,456000",
            "ascension:elder_lich=798000,1482000", "ascension:elder_lich=518700,963300",
            "ascension:dullahan=2736000,1824000", "ascension:dullahan=1368000,912000",
            "ascension:lich=1596000,2964000", "ascension:lich=798000,1482000",
            "trnightmare:chimera_lord=960000,1280000", "trnightmare:chimera_lord=480000,640000");

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        ENABLED = builder.comment("Use the listed minimum base capacities only during player evolution rewards.",
                "Birth rolls, EP requirements, mobs and existing stats are not rewritten.").define("enabled", true);
        MINIMUMS = builder.comment("<race id>=<minimum base Aura>,<minimum base Magicules>. "
                        + "These are floors, not bonuses.",
                "Unlisted races keep their native rewards. Non-energy callback effects always run.")
                .defineListAllowEmpty("minimums", EvolutionMinimumDefaults.ROWS, EvolutionMinimumConfig::valid);
        SPEC = builder.build();
    }

    private EvolutionMinimumConfig() {}


    /**
     * Must be called for the legacy-row migration to run; floor works without it.
     */
    public static void register(IEventBus bus) {
        bus.addListener(ModConfigEvent.Loading.class, EvolutionMinimumConfig::onLoad);
    }

    /**
     * Keeps row order and count, replaces only exact matches and returns an immutable copy, so
     * input with no legacy rows comes back equal to the input.
     */
    public static List<String> migrateLegacyRows(List<? extends String> rows) { List<String> out = new ArrayList<>(rows.size()); for (String row : rows) out.add(LEGACY_BALANCE_ROWS.getOrDefault(row, row)); return List.copyOf(out); }
    private static synchronized void onLoad(ModConfigEvent.Loading event) {
        // Ignores loading events for other specs and for configs whose full path is null.
        if (event.getConfig().getSpec() != SPEC || event.getConfig().getFullPath() == null) return;
        List<? extends String> current = MINIMUMS.get();
        List<String> migrated = migrateLegacyRows(current);
        // Sets and saves only when some row changed, so the file is not rewritten on every load.
        // Clearing cachedRows makes the next floor call parse again even if the same list instance
        // comes back.
        if (!migrated.equals(current)) {
            MINIMUMS.set(migrated);
            cachedRows = null;
            SPEC.save();
        }
    }

    private static boolean valid(Object value) {
        if (!(value instanceof String row)) return false;
        try {
            // The -1 limit keeps trailing empty fields, so "a:b=5," yields an empty second value
            // that parseDouble rejects. A row with no '=' throws on parts[1] and ends in the
            // catch, which returns false.
            String[] parts = row.split("=", -1);
            String[] floor = parts[1].split(",", -1);
            if (parts.length != 2 || floor.length != 2 || ResourceLocation.tryParse(parts[0]) == null) return false;
            double aura = Double.parseDouble(floor[0]);
            double magicules = Double.parseDouble(floor[1]);
            // NaN and infinities are rejected, and each value must lie in 0..1e9 inclusive, so
            // "x:y=5,-1" fails on its negative magicules.
            return Double.isFinite(aura) && Double.isFinite(magicules)
                    && aura >= 0.0 && magicules >= 0.0 && aura <= 1000000000.0 && magicules <= 1000000000.0;
        } catch (RuntimeException exception) {
            return false;
        }
    }

    public static synchronized Floor floor(ResourceLocation race) {
        // Returns null, meaning no floor, for a null race, for a race that RebalancePolicies.owns
        // rejects, or when the loaded config has the switch off. Before load the switch is not
        // consulted.
        if (race == null || !RebalancePolicies.owns(race.toString())
                || (SPEC.isLoaded() && !ENABLED.get())) return null;
        // Before load the default rows are used, so lookups still work during startup.
        List<? extends String> rows = SPEC.isLoaded() ? MINIMUMS.get() : EvolutionMinimumDefaults.ROWS;
        if (rows != cachedRows) {
            Map<ResourceLocation, Floor> parsed = new HashMap<>();
            // Rows failing valid are skipped; for a duplicated race the later row wins, because
            // put overwrites.
            for (String row : rows) {
                if (!valid(row)) continue;
                String[] parts = row.split("=");
                String[] floor = parts[1].split(",");
                parsed.put(ResourceLocation.parse(parts[0]),
                        new Floor(Double.parseDouble(floor[0]), Double.parseDouble(floor[1])));
            }
            cached = Map.copyOf(parsed);
            cachedRows = rows;
        }
        // Also null for a race that has no row.
        return cached.get(race);
    }
}
