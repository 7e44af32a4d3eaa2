/*
 * Builds the void_god config section. define opens the section, sets the two filter fields to null
 * and registers only the Soul Gluttony switch. The Soul Gluttony getter reads that switch through
 * SkillFixesConfig. The Black Hole and Imaginary Space getters instead read values from the
 * "bugfixes" config through ForeignConfig, keyed by this class's name and the field names as
 * strings. All three fall back to true. The Soul Gluttony getter depends on define having run,
 * since define is the only place that assigns the field it reads.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Config section for the Void God (Azathoth) fixes.
 */
public final class VoidGodSection {

    /**
     * This field and the next stay null after define. The getters only pass their names, as plain
     * strings, to ForeignConfig.
     */
    public static ModConfigSpec.BooleanValue BLACK_HOLE_TARGET_FILTER;
    public static ModConfigSpec.BooleanValue IMAGINARY_SPACE_PULL_FILTER;
    public static ModConfigSpec.BooleanValue SOUL_GLUTTONY_NO_PLAYER_INSTAKILL;
    private VoidGodSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("Azathoth, God of The Void (trnightmare). Stops Void God from killing creative players, its own",
            "caster's friends and pets, and from one-shotting players.",
            "\"Protected\" below means: players in creative or spectator mode; the caster itself; the caster's",
            "own subordinates, tamed pets and summons; the caster's FTB Teams party members and FTB allies",
            "(and their pets); anyone on the caster's scoreboard team; and every player while the server's",
            "PvP setting is off and the caster is a player (or a player's summon).",
            "Survival enemies with PvP on, wild mobs and bosses are still hit exactly as before.")
                .push("void_god");
        // The two filters are not defined here; their getters read them from the bugfixes config.
        BLACK_HOLE_TARGET_FILTER = null;
        IMAGINARY_SPACE_PULL_FILTER = null;

                SOUL_GLUTTONY_NO_PLAYER_INSTAKILL = b.comment(
                        "Soul Gluttony (Azathoth and Nodens) never instantly kills a PLAYER any more. A player it would have",
                        "executed takes the skill's normal devour damage instead (450 soul + 150 void per bite).",
                        "Mobs keep the instant kill, including the author's rule that any target holding an Ultimate skill is",
                        "devoured outright whatever its EP.",
                        "false = stock trnightmare: players below 60% of the caster's EP, or holding any Ultimate, die at once.",
                        "Default: true")
                        .define("soulGluttonyNoPlayerInstakill", true);
                // Closes the void_god section pushed above. Without it, sections defined
                // afterwards would nest inside void_god.
                b.pop();
    }

    /** Black Hole target filter (Azathoth/Nodens). See {@link #BLACK_HOLE_TARGET_FILTER}. */
    public static boolean blackHoleTargetFilter() {
        // The section and field are given as literal strings, so renaming the class or field here
        // does not change this lookup.
        return ForeignConfig.read("bugfixes", "VoidGodSection", "BLACK_HOLE_TARGET_FILTER", true);
    }

    /** Imaginary Space pull filter (Azathoth/Nodens). See {@link #IMAGINARY_SPACE_PULL_FILTER}. */
    public static boolean imaginarySpacePullFilter() {
        return ForeignConfig.read("bugfixes", "VoidGodSection", "IMAGINARY_SPACE_PULL_FILTER", true);
    }
        public static boolean soulGluttonyNoPlayerInstakill() {
            // The fallback of true matches the default given to define.
            return  SkillFixesConfig.get(SOUL_GLUTTONY_NO_PLAYER_INSTAKILL, true);
        }
}
