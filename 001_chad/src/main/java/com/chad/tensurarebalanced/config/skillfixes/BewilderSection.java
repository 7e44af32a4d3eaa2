package com.chad.tensurarebalanced.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * ======================================================================
 *  Bewilder — Kill and Area charm fixes.
 * ======================================================================
 */
public final class BewilderSection {

    private BewilderSection() {
    }

    public static void define(ModConfigSpec.Builder b) {
        // Everything up to the pop lands under [bewilder]. The push and pop must stay paired.
        b.comment(
                "Bewilder: Kill takes a share of your thralls' MAX health (so three presses kill, as intended),",
                "only touches creatures YOU mind-controlled, and tells you when there are none in range. The Area charm",
                "no longer stops at the first creature that resists it. The share itself is killHPMultiplier /",
                "killHPResistedMultiplier in config/tensura/ability/skill/unique_config.toml [Bewilder]."
        ).push("bewilder");
        // The other switches below read as this section's sub-options. With this off, the EP gate
        // is the only thing the comment says still applies.
        ENABLED = b.comment("Master switch for every Bewilder fix below. Off = stock Bewilder (the EP gate in gates.toml still applies).")
                .define("enabled", true);
        // The TOML keys are camelCase while the fields are upper snake case. Renaming a key makes
        // an existing file's value for it go unread.
        KILL_USES_MAX_HEALTH = b.comment(
                "Kill deals killHPMultiplier x the thrall's MAX health instead of its current health.",
                "Off = stock: a share of current health, which can never reach 0."
        ).define("killUsesMaxHealth", true);
        KILL_ONLY_OWN_THRALLS = b.comment(
                "Kill only counts (and only bills magicules for) creatures whose mind-control owner is you.",
                "Off = stock: every mind-controlled creature in range is billed, even other players' thralls,",
                "although only yours are hurt."
        ).define("killOnlyOwnThralls", true);
        KILL_FEEDBACK = b.comment(
                "When Kill finds none of your thralls in range, say so on the action bar. Nothing is spent and no",
                "cooldown starts, as in stock. Off = stock: silent."
        ).define("killFeedback", true);
        AREA_SKIP_UNAFFECTED = b.comment(
                "Area charm: a creature that rejects the Mind Control effect is skipped and the rest are still charmed.",
                "Off = stock: the first rejection ends the whole cast (everyone in range was already paid for)."
        ).define("areaSkipUnaffected", true);
        // With the stock resisted share of 0.15, the comment gives about 14 presses. Reading the
        // larger of the two shares brings a resisted thrall back to the normal share per press.
        KILL_RESISTED_AT_LEAST_NORMAL = b.comment(
                "While killUsesMaxHealth is on: a thrall with Spiritual Attack Resistance loses at least killHPMultiplier",
                "of its max health per Kill press - killHPResistedMultiplier is read as the larger of the two, so the",
                "resistance only counts once (through its own damage reduction, about half). This holds even if",
                "unique_config.toml still has the stock killHPResistedMultiplier = 0.15 (then a resisted thrall needed",
                "about 14 presses). Off = the unique_config.toml value as it is."
        ).define("killResistedAtLeastNormal", true);
        b.pop();
    }

    // ---- Bewilder: Kill / Area --------------------------------------

    /** Master switch for every Bewilder fix below. */
    public static final boolean DEF_ENABLED = true;
    /** Kill takes a share of the thrall's MAX health instead of its current health. */
    public static final boolean DEF_KILL_USES_MAX_HEALTH = true;
    /** Kill only bills and only kills your own thralls. */
    public static final boolean DEF_KILL_ONLY_OWN_THRALLS = true;
    /** Kill says so on the action bar when there is nothing to kill, and costs nothing. */
    public static final boolean DEF_KILL_FEEDBACK = true;
    /** Area carries on past a creature that resists the charm instead of stopping at it. */
    public static final boolean DEF_AREA_SKIP_UNAFFECTED = true;
    /** While killUsesMaxHealth is on, a Spiritual-Attack-resistant thrall loses at least killHPMultiplier of its max HP per press. */
    public static final boolean DEF_KILL_RESISTED_AT_LEAST_NORMAL = true;

    /**
     * Assigned only by define(). Null until define has run with the builder.
     */
    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.BooleanValue KILL_USES_MAX_HEALTH;
    public static ModConfigSpec.BooleanValue KILL_ONLY_OWN_THRALLS;
    public static ModConfigSpec.BooleanValue KILL_FEEDBACK;
    public static ModConfigSpec.BooleanValue AREA_SKIP_UNAFFECTED;
    public static ModConfigSpec.BooleanValue KILL_RESISTED_AT_LEAST_NORMAL;
}
