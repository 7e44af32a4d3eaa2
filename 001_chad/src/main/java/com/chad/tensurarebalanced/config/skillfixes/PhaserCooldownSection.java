/*
 * Declares the phaser_cooldown table, which holds two boolean switches that shape the
 * Intangibility cooldown patch. The on/off switch and the cooldown length live in another config.
 * This class has no getters, so its public handles are the only way to read the values, and they
 * are set only once define() has run.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Phaser (mysticism): the two choices of the Intangibility cooldown patch, whose on/off switch
 * and length are in antiskill.toml [addon_fixes].
 */
public final class PhaserCooldownSection {

    private PhaserCooldownSection() {}

    /**
     * Both switches default to true, and define() passes these constants as the key defaults.
     */
    public static final boolean DEF_COOLDOWN_ONLY_WHEN_APPLIED = true;
    public static final boolean DEF_KEEP_COOLDOWN_ON_EXPIRY = true;

    public static ModConfigSpec.BooleanValue COOLDOWN_ONLY_WHEN_APPLIED;
    public static ModConfigSpec.BooleanValue KEEP_COOLDOWN_ON_EXPIRY;

    public static void define(ModConfigSpec.Builder b) {
        // The table comment points to where the patch's switch and length are set, so readers of
        // this table can find them.
        b.comment(
                "Phaser (mysticism): the Intangibility cooldown now follows the MODE you press, not the ability slot it sits in.",
                "Before 1.4.1, Phaser on your third slot locked every Phaser mode for 30 s after any press, and on the other",
                "slots Intangibility had no cooldown at all. The on/off switch and the length (30 s) are in antiskill.toml",
                "[addon_fixes] phaserRefreshFix / phaserCooldownSeconds.")
                .push("phaser_cooldown");

        // With true, a press refused by Phaser's overuse limit leaves the cooldown untouched, so
        // the player can press again at once.
        COOLDOWN_ONLY_WHEN_APPLIED = b.comment(
                "true: the cooldown starts only when a press really makes you intangible. A press that does nothing",
                "(Phaser not mastered yet, or refused by Phaser's own overuse limit) starts no cooldown.",
                "false: every Intangibility press starts the cooldown, even one that did nothing.")
                .define("cooldownOnlyWhenApplied", DEF_COOLDOWN_ONLY_WHEN_APPLIED);
        // For example, take a press at 0 s with the 30 s length. With true, Phaser stays locked
        // until 30 s. With false, it is ready at about 16.5 s, which is roughly 1.5 s of effect
        // plus mysticism's 15 s reset.
        KEEP_COOLDOWN_ON_EXPIRY = b.comment(
                "true: when an active Intangibility wears off, mysticism's own shorter cooldown (intangibilityActiveCooldown,",
                "15 s) no longer replaces a longer one that is still running, so antiskill.toml phaserCooldownSeconds (30 s)",
                "really counts from the press. false: the effect's end resets the cooldown to 15 s, so Phaser is ready",
                "again about 16.5 s after the press (the 1.3.x behaviour). Only applies while phaserRefreshFix is on.")
                .define("keepCooldownOnExpiry", DEF_KEEP_COOLDOWN_ON_EXPIRY);

        // This pop closes phaser_cooldown, so whatever is defined next is not placed inside this
        // table.
        b.pop();
    }
}
