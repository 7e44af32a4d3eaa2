package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Magic Bullet and Maximum Magic Bullet can no longer crash the server while you hold them.
 * A holdTime / holdTimeMastered below 10 in config/tensura/ability/battlewill_config.toml is treated as 10
 * (one power level per 10 ticks, the fastest the skill can charge). The same guard covers Dark Eight Palms,
 * Death March Dance and Ogre Sword Cannon (same formula), and Elephant Stampede, whose holdTime below 1 is
 * treated as 1.
 */
public final class MagicBulletSection {

    public static final boolean DEF_HOLD_TIME_GUARD = true;

    public static ModConfigSpec.BooleanValue HOLD_TIME_GUARD;

    private MagicBulletSection() {}

    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("Magic Bullet and Maximum Magic Bullet can no longer crash the server while you hold them.",
                "A holdTime / holdTimeMastered below 10 in config/tensura/ability/battlewill_config.toml is treated as 10",
                "(one power level per 10 ticks, the fastest the skill can charge). The same guard covers Dark Eight Palms,",
                "Death March Dance and Ogre Sword Cannon (same formula), and Elephant Stampede, whose holdTime below 1 is",
                "treated as 1.").push("magic_bullet");
        // Stays null. Both guard methods read the switch through ForeignConfig on each call.
        HOLD_TIME_GUARD = null;
        builder.pop();
    }

    /**
     * The holdTime guard: a value below 10 clamps to 10, the fastest the
     * skill can charge.
     */
    public static int guard(int holdTime) {
        // Example: holdTime 3 gives 10, and holdTime 25 stays 25. With the switch off, every value
        // passes through unchanged, 0 and negatives included.
        return (holdTime < 10 && ForeignConfig.read("bugfixes", "MagicBulletSection", "HOLD_TIME_GUARD", true).booleanValue()) ? 10 : holdTime;
    }

    /**
     * A floor of 1 for holdTime values used directly as a divisor.
     */
    public static int guardDirect(int holdTime) {
        // Example: holdTime 0 or -2 gives 1, so while the switch is on a divisor built from the
        // result is at least 1. Values of 1 and up are returned as given.
        return (holdTime < 1 && ForeignConfig.read("bugfixes", "MagicBulletSection", "HOLD_TIME_GUARD", true).booleanValue()) ? 1 : holdTime;
    }
}
