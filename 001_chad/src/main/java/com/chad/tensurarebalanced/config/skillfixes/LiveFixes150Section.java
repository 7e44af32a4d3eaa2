/*
 * Lays out three config groups for the pack 1.5.0 skill-book and Soul Energy fixes:
 * retired_skills, skill_books and trn_skills. Only refuseBeforeCharges is built into this spec,
 * and its getter reads it through SkillFixesConfig.get with its DEF_ constant. The other two
 * switches are left null here, and their getters read the "bugfixes" store through ForeignConfig
 * instead.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Skill books (tensura_skill_books) and Soul Energy (pack 1.5.0).
 */
public final class LiveFixes150Section {

    public static final boolean DEF_REFUSE_BEFORE_CHARGES = true;
    public static final boolean DEF_SOUL_ENERGY_SUMMARY = true;
    public static final boolean DEF_HEAVY_METAL_LASTS = true;

    public static ModConfigSpec.BooleanValue REFUSE_BEFORE_CHARGES;
    public static ModConfigSpec.BooleanValue SOUL_ENERGY_SUMMARY;

    public static ModConfigSpec.BooleanValue HEAVY_METAL_LASTS;

    private LiveFixes150Section() {}

    public static void define(ModConfigSpec.Builder builder) {
        // Each push is paired with a pop before the next group opens, so the three groups sit side
        // by side rather than nested.
        builder.push("retired_skills");
        REFUSE_BEFORE_CHARGES = builder
                .comment("1.5.0 (live fix): refuse a retired skill BEFORE any other mod reacts to the learn attempt. Stock order lets",
                        "mysticism take the Soul Energy of a retired Unique first (up to 400,000 per try; a refused skill book is kept,",
                        "so every retry paid again) and only then the blacklist refuses it. Same outcome, nothing is charged.",
                        "Creatures that mobsMayLearn allows are not affected. false = the old order (Soul Energy is lost).")
                .define("refuseBeforeCharges", DEF_REFUSE_BEFORE_CHARGES);
        builder.pop();

        // The comment must be given before push so the text lands on the skill_books group and not
        // on an entry.
        builder.comment("Skill books (tensura_skill_books) and Soul Energy (pack 1.5.0).",
                "A random skill book tries Uniques one after another until one can be learned. Stock, every Unique you cannot",
                "afford printed its own red \"You did not have enough Soul Energy\" line (up to about 120 lines for one book),",
                "and a book that found none ended with \"This study book points to an invalid skill\", which is not the reason.").push("skill_books");
        SOUL_ENERGY_SUMMARY = null;
        builder.pop();

        builder.push("trn_skills");
        HEAVY_METAL_LASTS = null;
        builder.pop();
    }

    /**
     * Hands both the spec value and the DEF_ constant to SkillFixesConfig.get. This is the only
     * getter here that reads a value built by this class.
     */
    public static boolean refuseBeforeCharges() { return SkillFixesConfig.get(REFUSE_BEFORE_CHARGES, DEF_REFUSE_BEFORE_CHARGES); }
    /**
     * These two go to ForeignConfig with the section name "LiveFixes150Section" and true as the
     * fallback argument.
     */
    public static boolean soulEnergySummary()   { return ForeignConfig.read("bugfixes", "LiveFixes150Section", "SOUL_ENERGY_SUMMARY", true).booleanValue(); }
    public static boolean heavyMetalLasts()     { return ForeignConfig.read("bugfixes", "LiveFixes150Section", "HEAVY_METAL_LASTS", true).booleanValue(); }
}
