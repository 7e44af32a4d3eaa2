package com.chad.tensurarebalanced.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Purple Lightning cooldown.
 *
 * <p>Purple Lightning copies Tensura's Thunder spell but never started a cooldown, so it could be cast again
 * the moment the previous cast finished. With this on it gets Thunder's cooldown after every successful cast.
 */
public final class PurpleLightningSection {

    private PurpleLightningSection() {}

    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.IntValue COOLDOWN;
    public static ModConfigSpec.IntValue COOLDOWN_MASTERED;

    /**
     * The table is still pushed so its comment stays in the file. No keys are defined under it,
     * and all three fields stay null.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "Purple Lightning cooldown.",
                "Purple Lightning copies Tensura's Thunder spell but never started a cooldown, so it could be cast again",
                "the moment the previous cast finished. With this on it gets Thunder's cooldown after every successful cast.")
                .push("purple_lightning");

        ENABLED = null;
        COOLDOWN = null;
        COOLDOWN_MASTERED = null;

        b.pop();
    }

}
