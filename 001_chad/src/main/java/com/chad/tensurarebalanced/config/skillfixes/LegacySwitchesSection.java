package com.chad.tensurarebalanced.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * On/off switches for three older tensura_rebalanced fixes that shipped without one (1.1.0-1.3.1).
 * The defaults keep what those versions did; false gives the addon's own behaviour back.
 */
public final class LegacySwitchesSection {

    public static final boolean DEF_CONCENTRATOR_CAP = true;
    public static final boolean DEF_DEVASTATOR_COOLDOWN = true;
    public static final int DEF_DEVASTATOR_COOLDOWN_SECONDS = 30;
    public static final boolean DEF_OVERLORD_NO_MONSTER_IMMUNITY = true;

    public static ModConfigSpec.BooleanValue CONCENTRATOR_CAP;
    /** Devastator of Destruction's second mode (End of Days) goes on cooldown after each cast. */
    public static ModConfigSpec.BooleanValue DEVASTATOR_COOLDOWN;
    public static ModConfigSpec.IntValue DEVASTATOR_COOLDOWN_SECONDS;
    /** Monsters hurt and hunt Undead, Skeleton, Zombie, Ghoul, Wight, Death Knight and Overlord. */
    public static ModConfigSpec.BooleanValue OVERLORD_NO_MONSTER_IMMUNITY;

    private LegacySwitchesSection() {}

    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("On/off switches for three older tensura_rebalanced fixes that shipped without one (1.1.0-1.3.1).",
                "The defaults keep what those versions did; false gives the addon's own behaviour back.").push("legacy_switches");

        // CONCENTRATOR_CAP gets no entry in the file and stays null. Only the two Devastator
        // switches and the Overlord switch are defined here.
        CONCENTRATOR_CAP = null;

        DEVASTATOR_COOLDOWN = builder
                .comment("traddon Devastator, End of Days (its second mode): put the skill on cooldown after each cast.",
                        "false = stock: no cooldown at all (the addon has no cooldown setting for this mode).")
                .define("devastatorEndOfDaysCooldown", DEF_DEVASTATOR_COOLDOWN);
        // Seconds, held by the spec to 0..3600, default 30. The config text says 0 means no
        // cooldown even while the switch above is true.
        DEVASTATOR_COOLDOWN_SECONDS = builder
                .comment("Length of that cooldown in seconds. 0 = no cooldown. Range 0 to 3600.")
                .defineInRange("devastatorEndOfDaysCooldownSeconds", DEF_DEVASTATOR_COOLDOWN_SECONDS, 0, 3600);

        // Key names inside "legacy_switches" are the file's paths. Renaming one leaves existing
        // user values behind, and the default comes back.
        OVERLORD_NO_MONSTER_IMMUNITY = builder
                .comment("tensuramoreoverlord Undead races (Undead, Skeleton, Zombie, Ghoul, Wight, Death Knight, Overlord, ...):",
                        "monsters hurt and hunt you normally. false = stock: every monster (and anything named zombie, skeleton,",
                        "ghost, wight, ...) deals 0 damage to you, and monsters within 48 blocks forget you as a target.")
                .define("overlordUndeadNoMonsterImmunity", DEF_OVERLORD_NO_MONSTER_IMMUNITY);

        builder.pop();
    }
}
