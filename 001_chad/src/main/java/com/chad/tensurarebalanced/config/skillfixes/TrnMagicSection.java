/*
 * Declares the trn_magic section of the config spec and gives one getter per spell switch. Only
 * the Nuclear Flame explosion cap is built as a real spec entry in define; every other handle
 * stays null. Seven getters read string keys through read under the "bugfixes" config with a true
 * fallback. nuclearFlameMaxExplosion instead goes through cfg, which depends on define having
 * created its handle first.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code trn_magic} - trnightmare spells.
 * Off = stock trnightmare.
 */
public final class TrnMagicSection {

    private TrnMagicSection() {
    }

    public static ModConfigSpec.BooleanValue FORBIDDEN_MAGIC;
    public static ModConfigSpec.BooleanValue NUCLEAR_FLAME_FILTER;
    public static ModConfigSpec.DoubleValue NUCLEAR_FLAME_MAX_EXPLOSION;
    public static ModConfigSpec.BooleanValue MAGIC_SHIELD_DURATION;
    public static ModConfigSpec.BooleanValue EARTH_MAGIC_GRIEF_RULES;
    public static ModConfigSpec.BooleanValue DEVOUR_PLUNDER_TAGS;
    public static ModConfigSpec.BooleanValue DARK_MELT_SLASH_CAST_TIME;
    public static ModConfigSpec.BooleanValue WHITE_FLARE_FILTER;

    public static void define(ModConfigSpec.Builder b) {
        // The push on "trn_magic" pairs with the pop at the end of define, which keeps later
        // sections from nesting here.
        b.comment("trnightmare spells. Off = stock trnightmare.").push("trn_magic");

        FORBIDDEN_MAGIC = null;

        NUCLEAR_FLAME_FILTER = null;

        // This is the only handle in this section that define actually builds. The -1 floor leaves
        // room for the "stock" sentinel below the usual range. For example, a charge of 3 gives a
        // stock power of 48, which the default cap would bring down to 8.
        NUCLEAR_FLAME_MAX_EXPLOSION = b
                .comment("Largest block-breaking explosion Nuclear Flame's projectile may make on impact. Stock: 16 x charge, up to",
                        "power 128 (a server-stalling crater). -1 = stock (no cap). Default: 8.0 (range -1 - 128).")
                .defineInRange("nuclearFlameMaxExplosion", 8.0, -1.0, 128.0);

        MAGIC_SHIELD_DURATION = null;

        EARTH_MAGIC_GRIEF_RULES = null;

        DEVOUR_PLUNDER_TAGS = null;

        DARK_MELT_SLASH_CAST_TIME = null;

        WHITE_FLARE_FILTER = null;

        b.pop();
    }

    public static boolean forbiddenMagic() { return read("FORBIDDEN_MAGIC", true); }
    public static boolean nuclearFlameFilter() { return read("NUCLEAR_FLAME_FILTER", true); }
    /**
     * The 8.0 fallback matches the defined default, so both paths agree when no stored value is
     * involved.
     */
    public static double nuclearFlameMaxExplosion() { return cfg(NUCLEAR_FLAME_MAX_EXPLOSION, 8.0); }
    public static boolean magicShieldDuration() { return read("MAGIC_SHIELD_DURATION", true); }
    public static boolean earthMagicGriefRules() { return read("EARTH_MAGIC_GRIEF_RULES", true); }
    public static boolean devourPlunderTags() { return read("DEVOUR_PLUNDER_TAGS", true); }
    public static boolean darkMeltSlashCastTime() { return read("DARK_MELT_SLASH_CAST_TIME", true); }
    public static boolean whiteFlareFilter() { return read("WHITE_FLARE_FILTER", true); }

    // Values of this section live in the "bugfixes" config under this class's name.
    private static <T> T read(String key, T fallback) {
        return ForeignConfig.read("bugfixes", "TrnMagicSection", key, fallback);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T cfg(ModConfigSpec.ConfigValue<T> value, T fallback) {
        // The handle is cast to a raw ConfigValue to fit SkillFixesConfig.get's parameter, and the
        // result is cast back to T unchecked. The fallback's type therefore has to match what the
        // handle holds.
        return (T) SkillFixesConfig.get((ModConfigSpec.ConfigValue) value, fallback);
    }
}
