/*
 * Declares the trn_ultimates section of the config spec and gives one getter per unique or
 * ultimate-skill switch. define builds two real entries, the player max-health-loss switch and its
 * share cap, and leaves the remaining handles null. The getters for those two go through cfg with
 * the handles, so they need define to have run. The other getters read string keys under the
 * "bugfixes" config through read, with a true fallback.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code trn_ultimates} - trnightmare unique and ultimate skills.
 * Off = stock trnightmare.
 */
public final class TrnUltimatesSection {

    private TrnUltimatesSection() {
    }

    public static ModConfigSpec.BooleanValue MELT_KILLS_PROPERLY;
    public static ModConfigSpec.BooleanValue SUSANOO_MINUS_BREAK;
    public static ModConfigSpec.BooleanValue SUSANOO_MINUS_BREAK_SKIPS_PROTECTED;
    public static ModConfigSpec.BooleanValue SUSANOO_FATE_COOLDOWN;
    public static ModConfigSpec.BooleanValue SUSANOO_UNDO_OWN_ONLY;
    public static ModConfigSpec.BooleanValue PLAYER_MAX_HEALTH_LOSS;
    public static ModConfigSpec.DoubleValue PLAYER_MAX_HEALTH_LOSS_CAP;
    public static ModConfigSpec.BooleanValue SUNSHINE_COOLDOWN_TICKS;
    public static ModConfigSpec.BooleanValue ASMODEUS_COOLDOWN_TICKS;
    public static ModConfigSpec.BooleanValue RAGUEL_CARDINAL_COOLDOWN;
    public static ModConfigSpec.BooleanValue IMAGINARY_SPACE_RETURN_GUESTS;
    public static ModConfigSpec.BooleanValue BLACK_HOLE_GRIEF_EVENT;

    public static void define(ModConfigSpec.Builder b) {
        // The push on "trn_ultimates" must be closed by the pop at the end of define so later
        // sections stay at their own path.
        b.comment("trnightmare unique and ultimate skills. Off = stock trnightmare.").push("trn_ultimates");

        // Null handles here match getters that read by key through read.
        MELT_KILLS_PROPERLY = null;

        SUSANOO_MINUS_BREAK = null;

        SUSANOO_MINUS_BREAK_SKIPS_PROTECTED = null;

        SUSANOO_FATE_COOLDOWN = null;

        SUSANOO_UNDO_OWN_ONLY = null;

        // This switch and the cap below are the only values in this section that come from the
        // spec built here.
        PLAYER_MAX_HEALTH_LOSS = b
                .comment("Max-HP / max-spiritual-HP cuts on PLAYERS from nuclear damage (Belial, White Flare, Nuclear Flame, ...),",
                        "Susanoo's True Chaotic Fate / Minus Break and Dark Melt Slash are temporary (gone after a relog or",
                        "death) and never take more than playerMaxHealthLossCap of the player's max. Mobs keep the stock",
                        "permanent cut. Stock: the cut on players is permanent (only death resets it) and unlimited.",
                        "Default: true")
                .define("playerMaxHealthLoss", true);
        // This is a fraction rather than an absolute amount. With the default 0.5, a player with
        // 40 max HP loses at most 20 from one cut. The range 0 to 1 keeps the fraction within the
        // player's max.
        PLAYER_MAX_HEALTH_LOSS_CAP = b
                .comment("Largest share of a player's max HP (or max spiritual HP) one of these cuts may remove while",
                        "playerMaxHealthLoss is on. 0.5 = half. 1.0 = no cap (still temporary). Default: 0.5 (range 0 - 1).")
                .defineInRange("playerMaxHealthLossCap", 0.5, 0.0, 1.0);

        SUNSHINE_COOLDOWN_TICKS = null;

        ASMODEUS_COOLDOWN_TICKS = null;

        RAGUEL_CARDINAL_COOLDOWN = null;

        IMAGINARY_SPACE_RETURN_GUESTS = null;

        BLACK_HOLE_GRIEF_EVENT = null;

        b.pop();
    }

    public static boolean meltKillsProperly() { return read("MELT_KILLS_PROPERLY", true); }
    public static boolean susanooMinusBreak() { return read("SUSANOO_MINUS_BREAK", true); }
    public static boolean susanooMinusBreakSkipsProtected() { return read("SUSANOO_MINUS_BREAK_SKIPS_PROTECTED", true); }
    public static boolean susanooFateCooldown() { return read("SUSANOO_FATE_COOLDOWN", true); }
    public static boolean susanooUndoOwnOnly() { return read("SUSANOO_UNDO_OWN_ONLY", true); }
    /**
     * Reads the handle from define through cfg. The true and 0.5 fallbacks repeat the declared
     * defaults.
     */
    public static boolean playerMaxHealthLoss() { return cfg(PLAYER_MAX_HEALTH_LOSS, true); }
    public static double playerMaxHealthLossCap() { return cfg(PLAYER_MAX_HEALTH_LOSS_CAP, 0.5); }
    public static boolean sunshineCooldownTicks() { return read("SUNSHINE_COOLDOWN_TICKS", true); }
    public static boolean asmodeusCooldownTicks() { return read("ASMODEUS_COOLDOWN_TICKS", true); }
    public static boolean raguelCardinalCooldown() { return read("RAGUEL_CARDINAL_COOLDOWN", true); }
    public static boolean blackHoleGriefEvent() { return read("BLACK_HOLE_GRIEF_EVENT", true); }
    /**
     * Like the other read-based getters in this section, this falls back to true.
     */
    public static boolean imaginarySpaceReturnGuests() { return read("IMAGINARY_SPACE_RETURN_GUESTS", true); }

    // Values of this section live in the "bugfixes" config under this class's name.
    private static <T> T read(String key, T fallback) {
        return ForeignConfig.read("bugfixes", "TrnUltimatesSection", key, fallback);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T cfg(ModConfigSpec.ConfigValue<T> value, T fallback) {
        // The handle is widened to a raw ConfigValue for SkillFixesConfig.get and cast back to T
        // unchecked. Callers must pass a fallback of the handle's value type.
        return (T) SkillFixesConfig.get((ModConfigSpec.ConfigValue) value, fallback);
    }
}
