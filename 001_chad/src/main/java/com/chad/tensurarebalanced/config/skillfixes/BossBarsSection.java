/*
 * Declares a "boss_bars" config section that carries only a comment, and validates extra boss-bar
 * strings. isEntry splits a string on '|', checks the first part as a resource location and hands
 * any second and third parts to color and overlay. Those two map a name onto the vanilla BossEvent
 * enums, or return null when nothing matches.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.BossEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class BossBarsSection {
    public static ModConfigSpec.BooleanValue FIX_SENTIENT_BARS;
    public static ModConfigSpec.BooleanValue HIDE_WHEN_FRIENDLY;
    public static ModConfigSpec.BooleanValue EXTRA_BARS_ENABLED;
    public static ModConfigSpec.ConfigValue<List<? extends String>> EXTRA_BARS;

    /**
     * Entries in the isEntry format; each gives a color and an overlay name that color and overlay
     * accept.
     */
    public static final List<String> DEFAULT_EXTRA = List.of(
            "tensura:orc_lord|RED|NOTCHED_10",
            "tensura_kumodesu:queen_taratect|PURPLE|NOTCHED_10");

    private BossBarsSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "Ruling 9 - boss health bars.",
                "trnightmare names every sentient boss on its first tick and then hides the boss bar of any boss",
                "that has a name, so Veldora, Velzard, Velgrynd, Yuuki, the Primordials, Gii, Frey, Kokuyou, Agera",
                "and the rest never showed one (only Milim did). A few big bosses from other mods have no bar at all.")
               .push("boss_bars");
        // Every spec field is left null here, so no key is built under boss_bars.
        FIX_SENTIENT_BARS = null;
        HIDE_WHEN_FRIENDLY = null;
        EXTRA_BARS_ENABLED = null;
        EXTRA_BARS = null;
        b.pop();
    }

    /** "modid:entity_id", optionally "|COLOR" and "|OVERLAY": either "modid:entity_id" or
     *  "modid:entity_id|RED" or "modid:entity_id|RED|NOTCHED_10". */
    public static boolean isEntry(Object o) {
        if (!(o instanceof String s)) return false;
        String[] parts = s.split("\\|");
        // More than three parts, as in "a:b|RED|NOTCHED_10|x", is rejected.
        if (parts.length < 1 || parts.length > 3) return false;
        if (ResourceLocation.tryParse(parts[0].trim()) == null) return false;
        // Names are matched case-insensitively: "tensura:orc_lord|red|notched_10" passes because
        // color and overlay trim and upper-case the name before valueOf.
        if (parts.length >= 2 && color(parts[1]) == null) return false;
        return parts.length < 3 || overlay(parts[2]) != null;
    }

    /** Null when the name is not a BossBarColor. */
    public static BossEvent.BossBarColor color(String name) {
        try {
            // Locale.ROOT keeps the upper-casing from following a locale-specific case rule;
            // valueOf throws IllegalArgumentException for an unknown name, which becomes null.
            return BossEvent.BossBarColor.valueOf(name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Null when the name is not a BossBarOverlay. */
    public static BossEvent.BossBarOverlay overlay(String name) {
        try {
            return BossEvent.BossBarOverlay.valueOf(name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
