package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * traddon Total Reflection. Holding Full Vector Reversal reflects physical hits back at the attacker (50
 * magicule per point of damage).
 *
 * <p>The switch is read through {@link com.chad.tensurarebalanced.compat.ForeignConfig}.
 */
public final class TotalReflectionSection {

    /**
     * At 50 magicule per point, reflecting an 8-damage hit costs 400 magicule.
     */
    public static final boolean DEF_RECURSION_GUARD = true;

    public static ModConfigSpec.BooleanValue RECURSION_GUARD;

    private TotalReflectionSection() {
    }

    public static void define(ModConfigSpec.Builder b) {
        b.comment("traddon Total Reflection. Holding Full Vector Reversal reflects physical hits back at the attacker (50",
                        "magicule per point of damage).")
                .push("total_reflection");

        RECURSION_GUARD = null;

        b.pop();
    }

    /**
     * The class and field names passed to ForeignConfig.read are literal strings, so any rename
     * here must be copied into them.
     */
    public static boolean recursionGuard() {
        return ForeignConfig.read("bugfixes", "TotalReflectionSection", "RECURSION_GUARD", DEF_RECURSION_GUARD).booleanValue();
    }
}
