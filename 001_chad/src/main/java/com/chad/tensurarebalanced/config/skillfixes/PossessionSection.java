/*
 * Declares the possession config table but defines only the refusePlayers key in it. Six other
 * handles are set to null, and their getters fetch the matching fields from the bugfixes config
 * through ForeignConfig by section and field name, using the DEF_ constants as fallbacks.
 * isDenyEntry checks one host deny-list item: a string that, after trimming, lowercasing and
 * dropping a leading #, parses as a namespaced resource id.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Possession (pack 1.5.0).
 *
 * <p>Only refusePlayers is defined here; the other Possession switches are read through to the
 * bugfixes config.
 */
public final class PossessionSection {

    private PossessionSection() {}

    /**
     * List.of gives an immutable empty list, so the fallback deny list denies no host and callers
     * cannot add to it.
     */
    public static final boolean DEF_RESTORE_HOST = true;
    public static final boolean DEF_NO_SHELL = true;
    public static final List<String> DEF_HOST_DENY_LIST = List.of();

    public static final boolean DEF_ORIGINAL_BODY_BOOKKEEPING = true;
    public static final boolean DEF_PERSIST_BODY_TIMERS = true;
    public static final boolean DEF_CLEANUP_LEGACY_SHELLS = true;
    public static final boolean DEF_REFUSE_PLAYERS = true;

    public static ModConfigSpec.BooleanValue RESTORE_HOST;
    public static ModConfigSpec.BooleanValue NO_SHELL_FOR_BORROWED_BODY;
    public static ModConfigSpec.ConfigValue<List<? extends String>> HOST_DENY_LIST;
    public static ModConfigSpec.BooleanValue ORIGINAL_BODY_BOOKKEEPING;
    public static ModConfigSpec.BooleanValue PERSIST_BODY_TIMERS;
    public static ModConfigSpec.BooleanValue CLEANUP_LEGACY_SHELLS;
    public static ModConfigSpec.BooleanValue REFUSE_PLAYERS;

    public static void define(ModConfigSpec.Builder b) {
        // The long comment is attached to the possession table, and only refusePlayers is defined
        // beneath it.
        b.comment(
                "Possession (pack 1.5.0) - the creature you possess turns back when you leave it, and no empty 'shell of you'",
                "is left behind. Covers every body-takeover skill: Possession, Possession Magic, Dragon Possession, Goddess",
                "Incarnation and Divine Wisdom Core's hijack (they all run Tensura's possess / leave-body code).",
                "Stock, taking over a creature killed it on the spot (its loot dropped), and leaving it spawned a static clone",
                "with your skin, the creature's stats and ALL the gear you were wearing. The first such clone ever made became",
                "your permanent 'original body'; later ones despawned after 5 minutes, but their timer restarted on every",
                "chunk reload or server restart, so they piled up. Every key below off = that stock behaviour.")
                .push("possession");

        // These six stay null and never appear in this table. Each getter below reads its value
        // from the bugfixes config instead.
        RESTORE_HOST = null;
        NO_SHELL_FOR_BORROWED_BODY = null;
        HOST_DENY_LIST = null;
        ORIGINAL_BODY_BOOKKEEPING = null;
        PERSIST_BODY_TIMERS = null;
        CLEANUP_LEGACY_SHELLS = null;
        // This is the only key this class actually defines, so it is the only Possession value
        // editable in this file's config.
        REFUSE_PLAYERS = b.comment(
                "No possession skill can take over a player, or a player's left-behind body, at all (Possession, Possession",
                "Magic, Dragon Possession, Goddess Incarnation, Divine Wisdom Core's hijack; also in creative). Stock allowed",
                "it on a weakened survival player and copied the victim's race skills. You can still step back into your own",
                "body. Default: " + DEF_REFUSE_PLAYERS)
                .define("refusePlayers", DEF_REFUSE_PLAYERS);

        b.pop();
    }

    // These read through to the bugfixes config.
    public static boolean restoreHost() {
        // The section and field names are plain strings, so they must match the other config's
        // class and fields exactly. A rename there would not surface here at compile time.
        return ForeignConfig.read("bugfixes", "PossessionSection", "RESTORE_HOST", DEF_RESTORE_HOST);
    }

    public static boolean noShellForBorrowedBody() {
        return ForeignConfig.read("bugfixes", "PossessionSection", "NO_SHELL_FOR_BORROWED_BODY", DEF_NO_SHELL);
    }

    /**
     * The return type is List<? extends String> to match the list handle type. If the read has
     * nothing to give, the empty DEF_HOST_DENY_LIST is returned.
     */
    public static List<? extends String> hostDenyList() {
        return ForeignConfig.read("bugfixes", "PossessionSection", "HOST_DENY_LIST", DEF_HOST_DENY_LIST);
    }

    public static boolean originalBodyBookkeeping() {
        return ForeignConfig.read("bugfixes", "PossessionSection", "ORIGINAL_BODY_BOOKKEEPING",
                DEF_ORIGINAL_BODY_BOOKKEEPING);
    }

    public static boolean persistBodyTimers() {
        return ForeignConfig.read("bugfixes", "PossessionSection", "PERSIST_BODY_TIMERS",
                DEF_PERSIST_BODY_TIMERS);
    }

    public static boolean cleanupLegacyShells() {
        return ForeignConfig.read("bugfixes", "PossessionSection", "CLEANUP_LEGACY_SHELLS",
                DEF_CLEANUP_LEGACY_SHELLS);
    }

    /**
     * This is the only getter that reads a handle filled by define() in this class.
     */
    public static boolean refusePlayers() {
        return SkillFixesConfig.get(REFUSE_PLAYERS, DEF_REFUSE_PLAYERS);
    }

    /** True for a syntactically usable namespaced resource id, with optional # tag prefix. */
    public static boolean isDenyEntry(Object value) {
        // instanceof is false for null, so null and any non-string value return false.
        if (!(value instanceof String text)) {
            return false;
        }
        // Normalising first means input such as " #C:Bosses " is checked as c:bosses.
        String clean = text.trim().toLowerCase(Locale.ROOT);
        // Only one leading # is stripped, so "##c:x" keeps a # that tryParse then rejects.
        if (clean.startsWith("#")) {
            clean = clean.substring(1);
        }
        // indexOf(':') > 0 requires a namespace before the colon. Both "zombie" and ":zombie" fail
        // here, although tryParse alone would accept a bare "zombie" by giving it the minecraft
        // namespace.
        return !clean.isEmpty() && clean.indexOf(':') > 0
                && ResourceLocation.tryParse(clean) != null;
    }
}
