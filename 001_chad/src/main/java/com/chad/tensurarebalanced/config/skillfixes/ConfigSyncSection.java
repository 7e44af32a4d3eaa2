/*
 * Declares the config_sync group of the skill-fix spec and exposes its three settings. The group
 * itself carries only a comment, and each getter reads its value through ForeignConfig under
 * "bugfixes" and "ConfigSyncSection", passing the matching DEF_ constant as the default.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Builder fields are left null: every property here is read through ForeignConfig.
 */
public final class ConfigSyncSection {

    /**
     * Each DEF_ constant is the last argument to the matching ForeignConfig.read call below, so
     * changing one changes only the default handed to that call.
     */
    public static final boolean DEF_QUALIFY_AMBIGUOUS_KEYS = true;
    public static final int DEF_COMPACT_ABOVE_CHARS = 24000;
    public static final boolean DEF_DROP_OVERSIZED = true;

    public static ModConfigSpec.BooleanValue QUALIFY_AMBIGUOUS_KEYS;
    public static ModConfigSpec.IntValue COMPACT_ABOVE_CHARS;
    public static ModConfigSpec.BooleanValue DROP_OVERSIZED;

    private ConfigSyncSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "ManasCore's config sync (pack 1.6.0). When a player joins a world or a server, ManasCore sends the server's copy of",
                "every config marked for syncing (84 in this pack) to that player's game, each under its short class name.")
                .push("config_sync");

        // No define call follows the group comment, so push and pop enclose a group with no keys,
        // and these fields stay null after define.
        QUALIFY_AMBIGUOUS_KEYS = null;
        COMPACT_ABOVE_CHARS = null;
        DROP_OVERSIZED = null;

        b.pop();
    }

    /**
     * The class and field names are written as string literals, so renaming this class or its
     * fields does not change the key that is read.
     */
    public static boolean qualifyAmbiguousKeys() {
        return ForeignConfig.read("bugfixes", "ConfigSyncSection", "QUALIFY_AMBIGUOUS_KEYS", DEF_QUALIFY_AMBIGUOUS_KEYS);
    }

    public static int compactAboveChars() {
        return ForeignConfig.read("bugfixes", "ConfigSyncSection", "COMPACT_ABOVE_CHARS", DEF_COMPACT_ABOVE_CHARS);
    }

    public static boolean dropOversized() {
        return ForeignConfig.read("bugfixes", "ConfigSyncSection", "DROP_OVERSIZED", DEF_DROP_OVERSIZED);
    }
}
