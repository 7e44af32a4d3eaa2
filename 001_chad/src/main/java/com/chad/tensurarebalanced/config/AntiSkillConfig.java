/*
 * Declares the NeoForge config spec for the Anti-Skill rework and for addon skill adjustments, and
 * exposes static getters that gameplay code polls each time it needs a value. The static block
 * defines every entry in two sections, anti_skill and addon_fixes, and then builds SPEC once.
 * Anti-Skill getters go through enabled(), so the master switch turns the whole rework off. The
 * addon_fixes getters check only that the spec is loaded. The three id lists share one
 * synchronized cache that turns their strings into ResourceLocation sets.
 */
package com.chad.tensurarebalanced.config;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Anti-Skill rework settings, plus fixes for addon skills that have no config lever of their own.
 *
 * <p>Every getter returns false (or an empty set, or zero) until the config file is loaded. Values
 * are re-read on every call, and the parsed id sets are cached against the config list instance.
 * A value left null is not in the spec, and its getter always returns false.
 */
public final class AntiSkillConfig {
    /**
     * Assigned at the end of the static block, after both sections are popped; loaded() reads its
     * load state.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Master switch read by enabled(); every anti_skill getter gates on it, but the addon_fixes
     * getters do not.
     */
    private static final ModConfigSpec.BooleanValue ENABLED;

    private static final ModConfigSpec.BooleanValue LET_PHYSICAL_THROUGH;
    private static final ModConfigSpec.BooleanValue LET_BATTLEWILL_THROUGH;
    /**
     * Raw id lists as the config holds them; the matching getters turn them into sets through
     * cache.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> PASS_THROUGH_SKILLS;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> PASS_THROUGH_DAMAGE_TYPES;

    private static final ModConfigSpec.BooleanValue TOUCH_ONLY_OFFENCE;
    private static final ModConfigSpec.BooleanValue TOUCH_ONLY_BARRIER_BREAK;

    private static final ModConfigSpec.BooleanValue SUPPRESS_PHYSICAL_DEFENCE;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> SUPPRESSED_SKILLS;
    private static final ModConfigSpec.BooleanValue REFUSE_LEARNING_SUPPRESSED;

    private static final ModConfigSpec.BooleanValue FIX_SELF_DRAIN_IMMUNITY;
    private static final ModConfigSpec.IntValue TOUCH_COOLDOWN_SECONDS;

    private static final ModConfigSpec.BooleanValue PROVIDE_FIX;
    private static final ModConfigSpec.BooleanValue WITCHES_GREED_FIX;
    private static final ModConfigSpec.IntValue WITCHES_GREED_COOLDOWN_SECONDS;
    private static final ModConfigSpec.BooleanValue DEVASTATOR_CAP;
    private static final ModConfigSpec.ConfigValue<Double> DEVASTATOR_MAX_SHP_FRACTION;
    private static final ModConfigSpec.BooleanValue SCAVENGER_CAP;
    private static final ModConfigSpec.BooleanValue RECYCLE_REFUND_CAP;
    private static final ModConfigSpec.BooleanValue PLUNDER_TAG_FIX;
    private static final ModConfigSpec.BooleanValue PHASER_REFRESH_FIX;
    private static final ModConfigSpec.IntValue PHASER_COOLDOWN_SECONDS;
    private static final ModConfigSpec.BooleanValue BUTCHER_BLEED_FIX;
    private static final ModConfigSpec.IntValue BUTCHER_BLEED_MAX_SECONDS;
    private static final ModConfigSpec.BooleanValue MAGIC_SENSE_TOGGLE_OFF_FIX;
    private static final ModConfigSpec.BooleanValue THOUGHT_ACCELERATION_ID_FIX;
    private static final ModConfigSpec.BooleanValue FLAME_DOMINATION_BREATH_RESET;
    private static final ModConfigSpec.BooleanValue EXPLOITER_XRAY_GUARD;
    private static final ModConfigSpec.BooleanValue NIGHTMAREUTILS_POISON_SENTIENT_ONLY;
    private static final ModConfigSpec.BooleanValue NIGHTMAREUTILS_ENERGY_SENTIENT_ONLY;
    private static final ModConfigSpec.BooleanValue RETIRED_SKILL_GUARDS;

    static {
        // Each define call records its key at the builder's current push depth, so the order of
        // push, define and pop decides which section a key lands in.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // Opens the anti_skill section; keys defined until the pop after TOUCH_COOLDOWN_SECONDS
        // are nested under it.
        builder.comment("Anti-Skill rework - answers doc section 4.2 (a)-(d) and 4.4 (e)-(f).")
                .push("anti_skill");

        ENABLED = builder
                .comment("Master switch. False restores stock Anti-Skill behaviour entirely.")
                .define("enabled", true);

        LET_PHYSICAL_THROUGH = builder
                .comment(
                        "(a) Anti-Skill no longer cancels a hit that TensuraDamageHelper.isPhysicalAttack accepts,",
                        "even when the hit carries a skill marker (Martial Master's dash, Shadow Striker, Five/Eight Petals).")
                .define("letPhysicalThrough", true);

        LET_BATTLEWILL_THROUGH = builder
                .comment("(a) Anti-Skill no longer cancels damage whose ability instance is a Battlewill art.")
                .define("letBattlewillThrough", true);

        // Each element is checked with isResourceLocation, and the empty-string supplier is the
        // value offered for a newly added element. An empty list is accepted and makes
        // passThroughSkillIds return an empty set.
        PASS_THROUGH_SKILLS = builder
                .comment("(a)/(b) Skill ids whose damage Anti-Skill never cancels. Default: Traveler (Stardust Arrow and Rain).")
                .defineListAllowEmpty(
                        "passThroughSkillIds",
                        List.of("tensura:traveler"),
                        () -> "",
                        AntiSkillConfig::isResourceLocation);

        PASS_THROUGH_DAMAGE_TYPES = builder
                .comment(
                        "(b) Damage type ids Anti-Skill never cancels, on top of the #tensura:bypass_anti_skill tag.",
                        "Default: tensura:fear, so Haki's fear ticks land. Empty this if the datapack ships the tag entry instead.")
                .defineListAllowEmpty(
                        "passThroughDamageTypeIds",
                        List.of("tensura:fear"),
                        () -> "",
                        AntiSkillConfig::isResourceLocation);

        TOUCH_ONLY_OFFENCE = builder
                .comment(
                        "(c) The offence - resistance and nullification bypass, spirit-body damage, Titanification and spike",
                        "shattering - applies only to a bare-handed direct hit. Weapons, arrows, spells, fields and summons",
                        "go back to normal resistance rules. This is the change that matters most.")
                .define("touchOnlyOffence", true);

        TOUCH_ONLY_BARRIER_BREAK = builder
                .comment(
                        "(c) Barriers only shatter on a hit from a holder whose hands are empty.",
                        "Note: RangedBarrierEntity.shouldInstaBreak receives no DamageSource, so this can only check the hands.")
                .define("touchOnlyBarrierBreak", true);

        SUPPRESS_PHYSICAL_DEFENCE = builder
                .comment(
                        "(d) A holder's Physical Attack Resistance and Nullification stop applying. Suppressed, not deleted:",
                        "deleting a starting resistance resets it to the learning state and racial copies come back.")
                .define("suppressPhysicalDefence", true);

        SUPPRESSED_SKILLS = builder
                .comment("(d) The resistance skill ids suppressed for an Anti-Skill holder.")
                .defineListAllowEmpty(
                        "suppressedSkillIds",
                        List.of(
                                "tensura:physical_attack_resistance",
                                "tensura:physical_attack_nullification"),
                        () -> "",
                        AntiSkillConfig::isResourceLocation);

        REFUSE_LEARNING_SUPPRESSED = builder
                .comment(
                        "(d) Also refuse to learn or be granted those skills while holding Anti-Skill, so the max-MP",
                        "acquisition cost is never charged for something that would do nothing.")
                .define("refuseLearningSuppressed", true);

        // A static final field must be assigned exactly once in the initializer, so entries that
        // get no define call are given an explicit null.
        FIX_SELF_DRAIN_IMMUNITY = null;

        // Stored in seconds within 0..600; touchCooldownTicks turns the default 10 into 200 ticks
        // and the maximum 600 into 12000.
        TOUCH_COOLDOWN_SECONDS = builder
                .comment(
                        "(f) Seconds before the same holder can re-apply the 5 s Anti-Skill touch effect to the same target.",
                        "0 disables the cooldown (stock behaviour: every punch reapplies it).")
                .defineInRange("touchEffectCooldownSeconds", 10, 0, 600);

        // Closes anti_skill so that the next push opens a sibling section rather than a nested
        // one.
        builder.pop();

        // Entries from here to the next pop sit in addon_fixes. Their getters test loaded() rather
        // than enabled(), so the Anti-Skill master switch leaves them on.
        builder.comment("Fixes for addon skills that have no config lever of their own.")
                .push("addon_fixes");

        PROVIDE_FIX = null;

        WITCHES_GREED_FIX = builder
                .comment("P2-83. trnightmare Witch's Greed: its immunity duration equals its cooldown, so uptime is 100%.")
                .define("witchesGreedCooldownFix", true);

        // Range 0..3600 seconds; witchesGreedCooldownSeconds returns the value in seconds without
        // converting it.
        WITCHES_GREED_COOLDOWN_SECONDS = builder
                .comment("P2-83. Cooldown in seconds forced onto Witch's Greed after each activation.")
                .defineInRange("witchesGreedCooldownSeconds", 90, 0, 3600);

        DEVASTATOR_CAP = builder
                .comment("P2-90. traddon Devastator End of Days: cap the percent-of-max-spiritual-HP damage model.")
                .define("devastatorCapEnabled", true);

        DEVASTATOR_MAX_SHP_FRACTION = builder
                .comment(
                        "P2-90. Hard ceiling, as a fraction of the victim's max spiritual HP, on one End of Days hit.",
                        "The stock model is 2.0 / 0.5 / 0.1 by tier; 0.35 keeps the top tier meaningful without a delete button.")
                .defineInRange("devastatorMaxSpiritualHpFraction", 0.35, 0.0, 2.0);

        SCAVENGER_CAP = null;

        RECYCLE_REFUND_CAP = builder
                .comment(
                        "P2-86 (Designer half). trnightmare's shared skill-recycle refund raises MAX magicule uncapped,",
                        "once per skill recycled. Used by Designer, Astaroth, Astarte and hand-of-creation.",
                        "This drops the GainType.MAX half and keeps the ordinary refund.")
                .define("recycleRefundNoMaxGain", true);

        PLUNDER_TAG_FIX = null;

        PHASER_REFRESH_FIX = builder
                .comment("P2-88. mysticism Phaser: intangibility can be refreshed for free once it is active.")
                .define("phaserRefreshFix", true);

        PHASER_COOLDOWN_SECONDS = builder
                .comment("P2-88. Cooldown in seconds forced onto each Phaser intangibility activation.")
                .defineInRange("phaserCooldownSeconds", 30, 0, 3600);

        BUTCHER_BLEED_FIX = builder
                .comment(
                        "P2-89. mysticism Butcher applies Rupturing (5% max HP per second) on the 10th melee hit with",
                        "duration -1, i.e. forever, for a target with no regeneration skill.")
                .define("butcherBleedFix", true);

        // Unlike the other durations its lower bound is 1, so butcherBleedMaxTicks always lies
        // between 20 and 72000 ticks.
        BUTCHER_BLEED_MAX_SECONDS = builder
                .comment("P2-89. Longest Rupturing duration Butcher's auto-bleed may apply, in seconds.")
                .defineInRange("butcherBleedMaxSeconds", 30, 1, 3600);

        MAGIC_SENSE_TOGGLE_OFF_FIX = null;
        THOUGHT_ACCELERATION_ID_FIX = null;
        FLAME_DOMINATION_BREATH_RESET = null;
        EXPLOITER_XRAY_GUARD = null;

        NIGHTMAREUTILS_POISON_SENTIENT_ONLY = null;
        NIGHTMAREUTILS_ENERGY_SENTIENT_ONLY = null;

        RETIRED_SKILL_GUARDS = builder.comment(
                        "1.3.1. For skills listed in config/skill_blacklist.json: foxablaze's Beelzebub fusion no longer",
                        "announces a fusion the blacklist will refuse, and the Veldora boss's 'Analyze Veldora' request",
                        "no longer claims to grant trnightmare's retired Veldora. No effect on ids that are not blacklisted.")
                .define("retiredSkillGuards", true);

        builder.pop();

        // Built once both sections are closed; a define made after this line would not be part of
        // SPEC.
        SPEC = builder.build();
    }

    private AntiSkillConfig() {
    }

    /**
     * Validator for the three id lists: accepts only strings that ResourceLocation.tryParse can
     * read. "tensura:fear" passes, a bare "fear" passes with the default minecraft namespace, and
     * a string with a space or a capital letter fails.
     */
    private static boolean isResourceLocation(Object object) {
        return object instanceof String id && ResourceLocation.tryParse(id) != null;
    }

    // ----- ConfigValue<List<String>> to Set<ResourceLocation>, cached per list instance -----

    private static List<? extends String> passThroughSkillsRaw;
    /**
     * Each raw field remembers the list instance last parsed into the set beside it. cache
     * compares by identity, so a new list instance is parsed again even when its contents are
     * equal.
     */
    private static Set<ResourceLocation> passThroughSkillsCache;
    private static List<? extends String> passThroughTypesRaw;
    private static Set<ResourceLocation> passThroughTypesCache;
    private static List<? extends String> suppressedRaw;
    private static Set<ResourceLocation> suppressedCache;

    /**
     * Picks one of three slots by flag: pass selects the skill ids, otherwise passTypes selects
     * the damage types, and with both false it selects the suppressed ids. A slot is parsed again
     * only when the ConfigValue hands back a different list instance, so repeat calls return the
     * same set without parsing. Synchronized so that a raw field and its set are updated together
     * when getters run on several threads.
     */
    private static synchronized Set<ResourceLocation> cache(
            List<? extends String> raw, boolean pass, boolean passTypes) {
        if (pass) {
            if (raw != passThroughSkillsRaw) {
                passThroughSkillsRaw = raw;
                passThroughSkillsCache = parse(raw);
            }
            return passThroughSkillsCache;
        }
        if (passTypes) {
            if (raw != passThroughTypesRaw) {
                passThroughTypesRaw = raw;
                passThroughTypesCache = parse(raw);
            }
            return passThroughTypesCache;
        }
        if (raw != suppressedRaw) {
            suppressedRaw = raw;
            suppressedCache = parse(raw);
        }
        return suppressedCache;
    }

    /**
     * Ids that tryParse rejects are filtered out first, which matters because toUnmodifiableSet
     * throws on null elements. Duplicates collapse and an empty list gives an empty set, so
     * ["tensura:traveler", "tensura:traveler"] becomes a one-element set.
     */
    private static Set<ResourceLocation> parse(List<? extends String> raw) {
        return raw.stream()
                .map(ResourceLocation::tryParse)
                .filter(Objects::nonNull)
                .collect(Collectors.toUnmodifiableSet());
    }

    /** True once the config file has been read. */
    private static boolean loaded() {
        return SPEC.isLoaded();
    }

    // ----- master -----

    public static boolean enabled() {
        // loaded() is tested first, so ENABLED.get() is reached only once the spec has values.
        // With the master switch off, each anti_skill getter returns false, an empty set or zero,
        // whatever its own entry says.
        return loaded() && ENABLED.get();
    }

    // ----- (a) carve-outs -----

    public static boolean letPhysicalThrough() {
        // Each of these switches is true only when the master switch and its own entry are both
        // true.
        return enabled() && LET_PHYSICAL_THROUGH.get();
    }

    public static boolean letBattlewillThrough() {
        return enabled() && LET_BATTLEWILL_THROUGH.get();
    }

    public static Set<ResourceLocation> passThroughSkillIds() {
        // Returns Set.of() when disabled, so callers see no pass-through ids at all rather than
        // the configured defaults.
        return enabled() ? cache(PASS_THROUGH_SKILLS.get(), true, false) : Set.of();
    }

    public static Set<ResourceLocation> passThroughDamageTypeIds() {
        return enabled() ? cache(PASS_THROUGH_DAMAGE_TYPES.get(), false, true) : Set.of();
    }

    // ----- (c) offence -----

    public static boolean touchOnlyOffence() {
        return enabled() && TOUCH_ONLY_OFFENCE.get();
    }

    public static boolean touchOnlyBarrierBreak() {
        return enabled() && TOUCH_ONLY_BARRIER_BREAK.get();
    }

    // ----- (d) defence -----

    public static boolean suppressPhysicalDefence() {
        return enabled() && SUPPRESS_PHYSICAL_DEFENCE.get();
    }

    public static Set<ResourceLocation> suppressedSkillIds() {
        // Uses the third cache slot, chosen by passing false for both flags.
        return enabled() ? cache(SUPPRESSED_SKILLS.get(), false, false) : Set.of();
    }

    public static boolean refuseLearningSuppressed() {
        return enabled() && REFUSE_LEARNING_SUPPRESSED.get();
    }

    // ----- 4.4 -----

    public static boolean fixSelfDrainImmunity() {
        // The null test short-circuits before get(), since this entry was never defined in the
        // spec.
        return enabled() && FIX_SELF_DRAIN_IMMUNITY != null && FIX_SELF_DRAIN_IMMUNITY.get();
    }

    /** Re-touch cooldown in ticks. Zero means no cooldown. */
    public static int touchCooldownTicks() {
        // Seconds times 20 ticks per second, so the default 10 gives 200. With the master switch
        // off this returns 0, the same value that means no cooldown.
        return enabled() ? TOUCH_COOLDOWN_SECONDS.get() * 20 : 0;
    }

    // ----- addon fixes -----

    public static boolean provideFix() {
        // Gated on loaded() alone like the rest of addon_fixes; the null test keeps get() from
        // running on an entry that was never defined.
        return loaded() && PROVIDE_FIX != null && PROVIDE_FIX.get();
    }

    public static boolean witchesGreedFix() {
        return loaded() && WITCHES_GREED_FIX.get();
    }

    public static int witchesGreedCooldownSeconds() {
        // Has no load check, so callers should read it only after witchesGreedFix() returns true,
        // which implies the spec is loaded.
        return WITCHES_GREED_COOLDOWN_SECONDS.get();
    }

    public static boolean devastatorCap() {
        return loaded() && DEVASTATOR_CAP.get();
    }

    public static double devastatorMaxShpFraction() {
        // A double in 0.0..2.0, read without a load check; call it only after devastatorCap()
        // returns true.
        return DEVASTATOR_MAX_SHP_FRACTION.get();
    }

    public static boolean scavengerRouteThroughGain() {
        return loaded() && SCAVENGER_CAP != null && SCAVENGER_CAP.get();
    }

    public static boolean recycleRefundNoMaxGain() {
        return loaded() && RECYCLE_REFUND_CAP.get();
    }

    public static boolean plunderTagFix() {
        return loaded() && PLUNDER_TAG_FIX != null && PLUNDER_TAG_FIX.get();
    }

    public static boolean phaserRefreshFix() {
        return loaded() && PHASER_REFRESH_FIX.get();
    }

    public static int phaserCooldownSeconds() {
        // Seconds in 0..3600, read without a load check; call it only after phaserRefreshFix()
        // returns true.
        return PHASER_COOLDOWN_SECONDS.get();
    }

    public static boolean butcherBleedFix() {
        return loaded() && BUTCHER_BLEED_FIX.get();
    }

    public static int butcherBleedMaxTicks() {
        // Seconds to ticks at 20 per second, so the default 30 gives 600 and the range 1..3600
        // gives 20..72000. There is no load check, so call it only after butcherBleedFix() returns
        // true.
        return BUTCHER_BLEED_MAX_SECONDS.get() * 20;
    }

    public static boolean magicSenseToggleOffFix() {
        return loaded() && MAGIC_SENSE_TOGGLE_OFF_FIX != null && MAGIC_SENSE_TOGGLE_OFF_FIX.get();
    }

    public static boolean thoughtAccelerationIdFix() {
        return loaded() && THOUGHT_ACCELERATION_ID_FIX != null && THOUGHT_ACCELERATION_ID_FIX.get();
    }

    public static boolean flameDominationBreathReset() {
        return loaded() && FLAME_DOMINATION_BREATH_RESET != null && FLAME_DOMINATION_BREATH_RESET.get();
    }

    public static boolean exploiterXrayGuard() {
        return loaded() && EXPLOITER_XRAY_GUARD != null && EXPLOITER_XRAY_GUARD.get();
    }

    public static boolean nightmareutilsPoisonStripSentientOnly() {
        return loaded() && NIGHTMAREUTILS_POISON_SENTIENT_ONLY != null && NIGHTMAREUTILS_POISON_SENTIENT_ONLY.get();
    }

    public static boolean nightmareutilsEnergyRefillSentientOnly() {
        return loaded() && NIGHTMAREUTILS_ENERGY_SENTIENT_ONLY != null && NIGHTMAREUTILS_ENERGY_SENTIENT_ONLY.get();
    }

    public static boolean retiredSkillGuards() {
        // Gated on loaded() alone, so the Anti-Skill master switch has no effect on it.
        return loaded() && RETIRED_SKILL_GUARDS.get();
    }
}
