/*
 * Defines the trn_bosses section with one entry, removeHitCaps, and nulls the ADMIN_KILL and
 * NUCLEATION_ONCE_PER_STRIKE handles. removeHitCaps() reads the local handle through
 * SkillFixesConfig.get. The other two getters go through ForeignConfig under "bugfixes" and
 * "TrnBossesSection", passing true.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * trnightmare sentient bosses and boss-made weapons. Off = stock trnightmare.
 *
 * <p>Only {@code REMOVE_HIT_CAPS} is defined here; {@code ADMIN_KILL} and
 * {@code NUCLEATION_ONCE_PER_STRIKE} are read through
 * {@link com.chad.tensurarebalanced.compat.ForeignConfig}.</p>
 */
public final class TrnBossesSection {

    /**
     * Handed to SkillFixesConfig.get by removeHitCaps(). define passes the literal true instead,
     * so changing only this constant leaves the file default unchanged.
     */
    public static final boolean DEF_REMOVE_HIT_CAPS = true;

    public static ModConfigSpec.BooleanValue ADMIN_KILL;
    public static ModConfigSpec.BooleanValue NUCLEATION_ONCE_PER_STRIKE;
    public static ModConfigSpec.BooleanValue REMOVE_HIT_CAPS;

    private TrnBossesSection() {
    }

    public static void define(ModConfigSpec.Builder b) {
        b.comment("trnightmare sentient bosses and boss-made weapons. Off = stock trnightmare.")
                .push("trn_bosses");
        ADMIN_KILL = null;
        NUCLEATION_ONCE_PER_STRIKE = null;
        // The only entry registered here, as trn_bosses.removeHitCaps, a plain boolean.
        REMOVE_HIT_CAPS = b.comment("Remove trnightmare's per-hit damage caps on its sentient bosses: 500 per hit on Veldora, Velzard, Velgrynd,",
                        "Milim, Masayuki / Rudra, Gii (Primordial Rouge), the Ancient Daemon and the Primordial Daemon, and 750 per",
                        "hit on every sentient boss (Yuuki, Frey, Kokuyou, the coloured Primordials, the dragon clones, ...), on the",
                        "incoming hit and again on the final health damage.",
                        "Still applied: vanilla invulnerability frames (after a hit, a boss only takes the part of the next 10 ticks'",
                        "hits that is bigger than it) and trnightmare's Ultimate Authority rule - a boss holding ultimate skills takes",
                        "x0.66 (one ultimate, e.g. Veldora), x0.33 (two, e.g. Velzard) or nothing (three or more) from an attacker",
                        "who holds no ultimate skill. Instant kills (Soul Gluttony, Azazel's Requiem, Agni's Blast Blow, ...) then",
                        "really kill; a boss with [boss_revives] revives left spends one instead. false = the author's 500 / 750 caps",
                        "(1.4.1). Default: true")
                .define("removeHitCaps", true);
        b.pop();
    }

    /**
     * The key string must equal the field name ADMIN_KILL; the null handle above plays no part.
     */
    public static boolean adminKill() {
        return ForeignConfig.read("bugfixes", "TrnBossesSection", "ADMIN_KILL", true).booleanValue();
    }

    public static boolean nucleationOncePerStrike() {
        return ForeignConfig.read("bugfixes", "TrnBossesSection", "NUCLEATION_ONCE_PER_STRIKE", true).booleanValue();
    }

    /**
     * Passes the handle that define set, together with DEF_REMOVE_HIT_CAPS, to
     * SkillFixesConfig.get.
     */
    public static boolean removeHitCaps() {
        return SkillFixesConfig.get(REMOVE_HIT_CAPS, DEF_REMOVE_HIT_CAPS);
    }
}
