/*
 * Declares the trn_skills section of the config spec and the getters that skill code queries.
 * define builds three real entries: the Calamity Chi cap switch, its attack ceiling, and the Hand
 * of Creation energy cap. Every other handle stays null. Getters for those three entries use cfg
 * with the handles made in define, so define must run first. All the others read string keys under
 * the "bugfixes" config through read. One getter, handOfDestructionStyles, also combines two keys.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code trn_skills} - trnightmare intrinsic, extra and Laguna skills that do not do what they say.
 * Off = stock trnightmare.
 */
public final class TrnSkillsSection {

    /**
     * Reads the handle built at the end of define. Its false fallback matches that entry's
     * default, so the cap is off unless configured.
     */
    public static boolean handOfCreationEnergyCap() { return cfg(HAND_OF_CREATION_ENERGY_CAP, false); }

    private TrnSkillsSection() {
    }

    public static ModConfigSpec.BooleanValue SAINT_CHI_AURA;
    public static ModConfigSpec.BooleanValue RELEASE_FLAGS_PER_HOLDER;
    public static ModConfigSpec.BooleanValue KI_RELEASE_ATTACKER_SIDE;
    public static ModConfigSpec.BooleanValue HELLBLAZE_COSTS;
    public static ModConfigSpec.BooleanValue HELLBLAZE_MODES;
    public static ModConfigSpec.BooleanValue DARK_CHI_FIX;
    public static ModConfigSpec.BooleanValue CALAMITY_CHI_CAP;
    public static ModConfigSpec.DoubleValue CALAMITY_CHI_MAX_ATTACK;
    public static ModConfigSpec.BooleanValue AVALON_ROLL;
    public static ModConfigSpec.BooleanValue DODGE_IGNORES_KILL;
    public static ModConfigSpec.BooleanValue SWORD_SAINT_INCOMING;
    public static ModConfigSpec.BooleanValue DRAGON_POSSESSION_PLUNDER_TAGS;
    public static ModConfigSpec.BooleanValue HAND_OF_DESTRUCTION_BEAM;
    public static ModConfigSpec.DoubleValue HAND_OF_DESTRUCTION_RANGE;
    public static ModConfigSpec.BooleanValue HAND_OF_DESTRUCTION_STYLES;
    public static ModConfigSpec.BooleanValue HAND_OF_CREATION_MODES;
    public static ModConfigSpec.BooleanValue LOW_TICK_COOLDOWNS;
    public static ModConfigSpec.BooleanValue HAND_OF_CREATION_ENERGY_CAP;

    public static void define(ModConfigSpec.Builder b) {
        // push("trn_skills") and the later b.pop() bracket every entry of this section.
        b.comment("trnightmare intrinsic, extra and Laguna skills that do not do what they say. Off = stock trnightmare.")
                .push("trn_skills");

        // Handles left null here correspond to getters that read by string key through read.
        SAINT_CHI_AURA = null;

        RELEASE_FLAGS_PER_HOLDER = null;

        KI_RELEASE_ATTACKER_SIDE = null;

        HELLBLAZE_COSTS = null;

        HELLBLAZE_MODES = null;

        DARK_CHI_FIX = null;

        // This switch gates the ceiling defined next. The two are read separately, through
        // calamityChiCap and calamityChiMaxAttack.
        CALAMITY_CHI_CAP = b
                .comment("Calamity Chi Release: cap the flat attack bonus it takes from your current aura at calamityChiMaxAttack.",
                        "Stock: 1% / 2% of current aura, i.e. +6,000 / +12,000 attack at 600,000 aura (the attribute cap).",
                        "Default: true")
                .define("calamityChiCap", true);
        // With the default of 1000.0, the 6,000 or 12,000 stock bonus at the aura cap falls to
        // 1000. A value of 0 removes the bonus entirely while the switch is on.
        CALAMITY_CHI_MAX_ATTACK = b
                .comment("Largest attack bonus Calamity Chi can give while calamityChiCap is on. Default: 1000.0 (range 0 - 10000).")
                .defineInRange("calamityChiMaxAttack", 1000.0, 0.0, 10000.0);

        AVALON_ROLL = null;

        DODGE_IGNORES_KILL = null;

        SWORD_SAINT_INCOMING = null;

        DRAGON_POSSESSION_PLUNDER_TAGS = null;

        HAND_OF_DESTRUCTION_BEAM = null;

        HAND_OF_DESTRUCTION_RANGE = null;

        HAND_OF_DESTRUCTION_STYLES = null;

        HAND_OF_CREATION_MODES = null;

        LOW_TICK_COOLDOWNS = null;

        // This is a separate spec entry from HAND_OF_CREATION_MODES, which is read by key. Each
        // can be toggled without the other.
        HAND_OF_CREATION_ENERGY_CAP = b
                .comment("Limit Energy Engine refill to 100% of max magicule. Independent of the bugfix restoring selectable modes.")
                .define("handOfCreationEnergyCap", false);

        b.pop();
    }

    public static boolean saintChiAura() { return read("SAINT_CHI_AURA", true); }
    public static boolean releaseFlagsPerHolder() { return read("RELEASE_FLAGS_PER_HOLDER", true); }
    public static boolean kiReleaseAttackerSide() { return read("KI_RELEASE_ATTACKER_SIDE", true); }
    public static boolean hellblazeCosts() { return read("HELLBLAZE_COSTS", true); }
    public static boolean hellblazeModes() { return read("HELLBLAZE_MODES", true); }
    public static boolean darkChiFix() { return read("DARK_CHI_FIX", true); }
    /**
     * The cfg fallbacks true and 1000.0 mirror the defaults declared in define.
     */
    public static boolean calamityChiCap() { return cfg(CALAMITY_CHI_CAP, true); }
    public static double calamityChiMaxAttack() { return cfg(CALAMITY_CHI_MAX_ATTACK, 1000.0); }
    public static boolean avalonRoll() { return read("AVALON_ROLL", true); }
    public static boolean dodgeIgnoresKill() { return read("DODGE_IGNORES_KILL", true); }
    public static boolean swordSaintIncoming() { return read("SWORD_SAINT_INCOMING", true); }
    public static boolean dragonPossessionPlunderTags() { return read("DRAGON_POSSESSION_PLUNDER_TAGS", true); }
    public static boolean handOfDestructionBeam() { return read("HAND_OF_DESTRUCTION_BEAM", true); }
    /**
     * The 40.0 fallback makes T Double, so the value unboxes to a double.
     */
    public static double handOfDestructionRange() { return read("HAND_OF_DESTRUCTION_RANGE", 40.0); }
    public static boolean handOfDestructionStyles() {
        // Styles count as on only when both keys are true. For example, styles true with beam
        // false gives false. When the styles key is false, && skips the beam lookup entirely.
        return read("HAND_OF_DESTRUCTION_STYLES", false) && handOfDestructionBeam();
    }
    /**
     * This getter and the styles key above fall back to false, unlike the true fallback used by
     * the other read-based getters.
     */
    public static boolean handOfCreationModes() { return read("HAND_OF_CREATION_MODES", false); }
    public static boolean lowTickCooldowns() { return read("LOW_TICK_COOLDOWNS", true); }

    // Values of this section live in the "bugfixes" config under this class's name.
    private static <T> T read(String key, T fallback) {
        return ForeignConfig.read("bugfixes", "TrnSkillsSection", key, fallback);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T cfg(ModConfigSpec.ConfigValue<T> value, T fallback) {
        // This uses the same raw cast as TrnMagicSection. The unchecked cast back to T relies on
        // the fallback matching the handle's value type.
        return (T) SkillFixesConfig.get((ModConfigSpec.ConfigValue) value, fallback);
    }
}
