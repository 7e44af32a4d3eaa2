/*
 * Holds the keys and defaults for a group of smaller ascension fixes under an [ascension_misc]
 * section. The four boolean accessors read their value through ForeignConfig.read, with the
 * category "bugfixes", this class's simple name, the field name and a fallback of true. The
 * blocked-item list is read through SkillFixesConfig.get instead, and is given the field together
 * with DEF_DUP_BLOCKED. isItemId is a public check for namespaced item ids.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * ======================================================================
 *  Ascension — smaller fixes
 * ======================================================================
 */
public final class AscensionMiscSection {


    private AscensionMiscSection() {
    }

    public static void define(ModConfigSpec.Builder b) {
        b.comment("Smaller ascension skill fixes.").push("ascension_misc");
        EYE_OF_MIND_TAGS = null;
        MODE_KEYED_COOLDOWNS = null;
        SHRINE_PRECHECK = null;
        DUP_BLOCK = null;
        DUP_BLOCKED = null;
        b.pop();
    }

    /**
     * tryParse alone would accept "stone" as minecraft:stone, so the extra ':' test rejects ids
     * without an explicit namespace.
     */
    public static boolean isItemId(Object element) {
        // Must parse as a resource location and carry an explicit namespace.
        return element instanceof String s && ResourceLocation.tryParse(s.trim()) != null && s.contains(":");
    }

    // ---- Ascension — smaller fixes ----

    public static final boolean DEF_EYE_OF_MIND_TAGS = true;
    public static final boolean DEF_MODE_KEYED_COOLDOWNS = true;
    public static final boolean DEF_SHRINE_PRECHECK = true;
    public static final boolean DEF_DUP_BLOCK = true;
    /** Default item ids blocked from duplication. */
    public static final List<String> DEF_DUP_BLOCKED = List.of(
            "ascension:suppression_stone", "ascension:majin_candy",
            "ascension:skill_stone", "ascension:sealing_stone");

    public static ModConfigSpec.BooleanValue EYE_OF_MIND_TAGS;
    public static ModConfigSpec.BooleanValue MODE_KEYED_COOLDOWNS;
    public static ModConfigSpec.BooleanValue SHRINE_PRECHECK;
    public static ModConfigSpec.BooleanValue DUP_BLOCK;
    public static ModConfigSpec.ConfigValue<List<? extends String>> DUP_BLOCKED;

    /**
     * The string field name passed here must match the field name exactly, since the lookup is
     * keyed by name.
     */
    public static boolean eyeOfMindTags() {
        return ForeignConfig.read("bugfixes", "AscensionMiscSection", "EYE_OF_MIND_TAGS", true);
    }

    public static boolean modeKeyedCooldowns() {
        return ForeignConfig.read("bugfixes", "AscensionMiscSection", "MODE_KEYED_COOLDOWNS", true);
    }

    public static boolean shrinePrecheck() {
        return ForeignConfig.read("bugfixes", "AscensionMiscSection", "SHRINE_PRECHECK", true);
    }

    public static boolean duplicationBlock() {
        return ForeignConfig.read("bugfixes", "AscensionMiscSection", "DUP_BLOCK", true);
    }

    /**
     * Unlike the boolean accessors, this one goes through SkillFixesConfig.get, with
     * DEF_DUP_BLOCKED supplied as the default list.
     */
    public static List<? extends String> duplicationBlocked() {
        return SkillFixesConfig.get(DUP_BLOCKED, DEF_DUP_BLOCKED);
    }
}
