package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code trnightmare_aoe} - trnightmare area skills that hit everyone around the caster.
 *
 * <p>With a switch on, that skill skips "protected" targets: creative/spectator players, the
 * caster itself, the caster's own subordinates, pets and summons, FTB Teams party members and
 * allies (and their pets), scoreboard teammates, and every player while server PvP is off and the
 * caster is a player. Enemies, wild mobs and bosses take exactly the stock damage.
 */
public final class TrnightmareAoeSection {

    private TrnightmareAoeSection() {
    }

    public static ModConfigSpec.BooleanValue END_OF_WORLD_FILTER;
    public static ModConfigSpec.BooleanValue DEATH_WORLD_FILTER;
    public static ModConfigSpec.BooleanValue NIHILISTIC_END_FILTER;
    public static ModConfigSpec.BooleanValue DEADLY_RAMBLE_FILTER;
    public static ModConfigSpec.BooleanValue DEADLY_DOMAIN_FILTER;

    public static void define(ModConfigSpec.Builder b) {
        b.comment("trnightmare area skills that hit everyone around the caster. With a switch on, that skill skips",
                "\"protected\" targets: creative/spectator players, the caster itself, the caster's own subordinates,",
                "pets and summons, FTB Teams party members and allies (and their pets), scoreboard teammates, and",
                "every player while server PvP is off and the caster is a player.",
                "Enemies, wild mobs and bosses take exactly the stock damage.").push("trnightmare_aoe");

        // Each switch is assigned null and registers no value in this spec. This block adds only
        // the section comment and path, and the getters supply the values.
        END_OF_WORLD_FILTER = null;

        DEATH_WORLD_FILTER = null;

        NIHILISTIC_END_FILTER = null;

        DEADLY_RAMBLE_FILTER = null;

        DEADLY_DOMAIN_FILTER = null;

        b.pop();
    }

    /**
     * All five fallbacks are true, so each skill skips protected targets unless the bugfixes
     * config turns its switch off.
     */
    public static boolean endOfWorldFilter() { return read("END_OF_WORLD_FILTER", true); }
    public static boolean deathWorldFilter() { return read("DEATH_WORLD_FILTER", true); }
    public static boolean nihilisticEndFilter() { return read("NIHILISTIC_END_FILTER", true); }
    public static boolean deadlyRambleFilter() { return read("DEADLY_RAMBLE_FILTER", true); }
    public static boolean deadlyDomainFilter() { return read("DEADLY_DOMAIN_FILTER", true); }

    // Values of this section live in the "bugfixes" config under this class's name.
    private static <T> T read(String key, T fallback) {
        // The class name is a literal string, so renaming this class does not change where its
        // values are read from.
        return ForeignConfig.read("bugfixes", "TrnightmareAoeSection", key, fallback);
    }
}
