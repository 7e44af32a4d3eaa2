/*
 * Configures the Majin Candy fixes under a "majin_candy" group. define builds three entries:
 * bossExempt, maxTargetEpRatio and plunderableSkillsOnly. Their getters pass each spec value, with
 * its DEF_ constant, to SkillFixesConfig.get. TARGET_FILTER is set to null, and its getter reads
 * the "bugfixes" store via ForeignConfig. The entry comments are written into the generated toml
 * for server owners.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * ascension Evil Majin (mode 1, every creature within 12 blocks) and Bubble Majin (mode 1, the creature you
 * look at) turn creatures into Majin Candy: the creature is deleted outright (no death, no drops) and the
 * candy carries 5% / 3% of its EP and its skills. Stock, that included your own pets and subordinates,
 * other players' named pets, villagers and armor stands, and Unique skills.
 */
public final class MajinCandySection {

    public static final boolean DEF_TARGET_FILTER = true;
    public static final boolean DEF_BOSS_EXEMPT = true;
    public static final double DEF_MAX_TARGET_EP_RATIO = 0.5;
    public static final boolean DEF_PLUNDERABLE_ONLY = true;

    public static ModConfigSpec.BooleanValue TARGET_FILTER;
    public static ModConfigSpec.BooleanValue BOSS_EXEMPT;
    public static ModConfigSpec.DoubleValue MAX_TARGET_EP_RATIO;
    public static ModConfigSpec.BooleanValue PLUNDERABLE_ONLY;

    private MajinCandySection() {}

    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("ascension Evil Majin (mode 1, every creature within 12 blocks) and Bubble Majin (mode 1, the creature you",
                "look at) turn creatures into Majin Candy: the creature is deleted outright (no death, no drops) and the",
                "candy carries 5% / 3% of its EP and its skills. Stock, that included your own pets and subordinates,",
                "other players' named pets, villagers and armor stands, and Unique skills.").push("majin_candy");
        TARGET_FILTER = null;
        // The builder's comment call applies only to the next define, so each comment/define pair
        // has to stay together in this order.
        BOSS_EXEMPT = builder
                .comment("Bosses (#c:bosses, the Ender Dragon, the Wither) are never turned into candy. false = stock (a boss at",
                        "1/5 of your current EP is deleted). Default: true")
                .define("bossExempt", DEF_BOSS_EXEMPT);
        // defineInRange limits the value to 0.0 through 1e6. As the description puts it, with the
        // default 0.5 and a caster at 10,000 max EP, a creature at 5,000 max EP qualifies but one
        // at 6,000 does not.
        MAX_TARGET_EP_RATIO = builder
                .comment("A creature is candied only if its MAX EP is at most this share of your MAX EP (0.5 = you need twice its",
                        "EP, the addon's own ratio, but measured on max EP so draining it first does not help). This is on top of",
                        "the addon's own current-EP check. 0 = off (stock). Range 0.0 ~ 1000000.0. Default: 0.5")
                .defineInRange("maxTargetEpRatio", DEF_MAX_TARGET_EP_RATIO, 0.0D, 1e6D);
        PLUNDERABLE_ONLY = builder
                .comment("The candy carries only Common, Extra and Intrinsic skills, never a #tensura:no_plundering skill (Evil",
                        "Majin used to pack Uniques and resistances too; Bubble Majin already skipped Uniques). false = stock.",
                        "Default: true")
                .define("plunderableSkillsOnly", DEF_PLUNDERABLE_ONLY);
        builder.pop();
    }

    /**
     * Unlike the other three getters, this one does not look at a field built here. It asks
     * ForeignConfig for TARGET_FILTER with true as the fallback argument.
     */
    public static boolean targetFilter()     { return ForeignConfig.read("bugfixes", "MajinCandySection", "TARGET_FILTER", true).booleanValue(); }
    public static boolean bossExempt()       { return SkillFixesConfig.get(BOSS_EXEMPT, DEF_BOSS_EXEMPT); }
    /**
     * Returns a double, so callers compare ratios directly. The DEF_ value of 0.5 is passed along
     * as the fallback.
     */
    public static double maxTargetEpRatio()  { return SkillFixesConfig.get(MAX_TARGET_EP_RATIO, DEF_MAX_TARGET_EP_RATIO); }
    public static boolean plunderableOnly()  { return SkillFixesConfig.get(PLUNDERABLE_ONLY, DEF_PLUNDERABLE_ONLY); }
}
