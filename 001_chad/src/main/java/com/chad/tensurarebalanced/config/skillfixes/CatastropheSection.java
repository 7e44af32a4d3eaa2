/*
 * Declares an empty [catastrophe_dragon_lord] table that carries only help text. Its two flags are
 * read from the foreign 'bugfixes' config through ForeignConfig.read, with true as the last
 * argument, and define only resets the two spec fields to null.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/** tensuramoreoverlord {@code CatastropheSection}: Reality Collapse block removal. */
public final class CatastropheSection {
    /**
     * Both handles stay null in this class, and the getters below never touch them.
     */
    public static ModConfigSpec.BooleanValue RESPECT_GRIEF_RULES;
    public static ModConfigSpec.BooleanValue SKIP_BLOCK_ENTITIES;

    private CatastropheSection() {
    }

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                        "tensuramoreoverlord Catastrophe Dragon Lord, Reality Collapse: deletes about 12% of the blocks in a ball",
                        "34 (50 mastered) blocks ahead. Its damage to creatures is unchanged.")
                .push("catastrophe_dragon_lord");
        // The values themselves are read from the foreign "bugfixes" config.
        RESPECT_GRIEF_RULES = null;
        SKIP_BLOCK_ENTITIES = null;
        b.pop();
    }

    public static boolean respectGriefRules() {
        return ForeignConfig.read("bugfixes", "CatastropheSection", "RESPECT_GRIEF_RULES", true);
    }

    public static boolean skipBlockEntities() {
        return ForeignConfig.read("bugfixes", "CatastropheSection", "SKIP_BLOCK_ENTITIES", true);
    }
}
