/*
 * Adds the creative_safety group, with its explanatory comment, to the skill-fix spec. The three
 * public fields are set to null, and no value is built for them here.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CreativeSafetySection {
    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.BooleanValue VOID_ONLY_BELOW_WORLD;
    public static ModConfigSpec.BooleanValue SPIRITUAL;

    private CreativeSafetySection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                        "Ruling 12(1) - creative and spectator players cannot be hurt by other things' attacks.",
                        "Vanilla protects creative players from everything except damage types tagged",
                        "bypasses_invulnerability, and many Tensura and trnightmare skills use exactly those types",
                        "(soul scatter, void, nuclear, imaginary pierce, curse, ...). Azathoth's Darkest Void killed",
                        "creative players that way. With this on, a creative or spectator player takes no damage that has",
                        "an attacker or a projectile behind it - including their own. /kill and falling into the void",
                        "still work.")
                .push("creative_safety");
        // No define call follows the comment, so the group holds no keys and the pop right after
        // it closes it. The comment text still documents the group in the file.
        ENABLED = null;
        VOID_ONLY_BELOW_WORLD = null;
        SPIRITUAL = null;

        b.pop();
    }
}
