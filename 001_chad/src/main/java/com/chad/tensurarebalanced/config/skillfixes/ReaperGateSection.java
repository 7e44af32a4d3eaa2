package com.chad.tensurarebalanced.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Reaper's Infinite Eater against a target the EP gate (gates.toml [reaper]) finds too strong: the press
 * now only wounds it. Before 1.4.1 the full 'first eat' steal still ran behind the gate, draining the
 * target's max EP (often killing it) and adding the stolen amount to your max magicules.
 */
public final class ReaperGateSection {

    private ReaperGateSection() {}

    public static final boolean DEF_GATED_NO_STEAL = true;
    public static final boolean DEF_REDUCED_MESSAGE = true;

    public static ModConfigSpec.BooleanValue GATED_NO_STEAL;
    public static ModConfigSpec.BooleanValue REDUCED_MESSAGE;

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "Reaper's Infinite Eater against a target the EP gate (gates.toml [reaper]) finds too strong: the press",
                "now only wounds it. Before 1.4.1 the full 'first eat' steal still ran behind the gate, draining the",
                "target's max EP (often killing it) and adding the stolen amount to your max magicules.")
                .push("reaper_gate");

        // The wound amount comes from reaperFallbackFraction in the gate config, not from this
        // section.
        GATED_NO_STEAL = b.comment(
                "true: a gated press deals reaperFallbackFraction x the target's max health and nothing else - the",
                "target's max EP is not drained, your max magicules do not grow, and its kind is not marked as eaten",
                "(so a later real eat of that kind still counts). The magicule cost, the ordinary refund, mastery and",
                "the cooldown are unchanged. false: the 1.1.0-1.4.0 behaviour (the wound plus the whole steal).")
                .define("gatedNoSteal", DEF_GATED_NO_STEAL);
        // This has no effect while gatedNoSteal is false, because the full steal then runs as
        // before.
        REDUCED_MESSAGE = b.comment(
                "true: the action bar says the target was only wounded, instead of 'Their Existence is greater than",
                "yours.' while it still took damage. Only used while gatedNoSteal is true.")
                .define("reducedMessage", DEF_REDUCED_MESSAGE);

        b.pop();
    }
}
