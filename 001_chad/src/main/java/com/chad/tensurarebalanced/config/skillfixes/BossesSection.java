/*
 * Declares the bosses table of the skill-fixes config, which holds the settings for capping boss
 * regeneration. define must run against the builder before the spec is built: it assigns the nine
 * static spec handles, which stay null until then, and places every key under the table it pushes.
 * Only friendlyBossesLikeOwned and extraCappedBosses have accessors here; each passes its handle
 * and its default to SkillFixesConfig.get. The other seven handles have no accessor in this class.
 * isEntityId screens extraCappedBosses entries and is stricter than the validator in
 * BossTargetingSection.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/** {@code [bosses]}: ruling 10 fix C - Infinite Regeneration on bosses. */
public final class BossesSection {
    /** Default cap: 0.2 percent of max HP per regeneration pulse (every 10 ticks). */
    public static final double DEFAULT_CAP_PERCENT = 0.2;

    /** Default for onePulsePer10Ticks: an extra pulse inside the same 10 ticks heals nothing. */
    public static final boolean DEF_ONE_PULSE_PER_10_TICKS = true;
    /**
     * Shared by define and friendlyBossesLikeOwned, so the written default and the value passed to
     * SkillFixesConfig.get match.
     */
    public static final boolean DEF_FRIENDLY_BOSSES_LIKE_OWNED = true;

    /**
     * Null until define runs. REGEN_CAP_ENABLED, CAP_SPIRITUAL, MIN_AMPLIFIER, INCLUDE_BOSSES_TAG
     * and KEEP_DEATH_STOP get literal defaults inside define rather than constants, so changing
     * any of those defaults means editing define itself.
     */
    public static ModConfigSpec.BooleanValue REGEN_CAP_ENABLED;
    /**
     * A percent of max HP, not a fraction, as the key and help text say. For example, 0.2 on a
     * 5,000-HP boss is 10 HP per pulse, and 100.0 is the whole bar.
     */
    public static ModConfigSpec.DoubleValue REGEN_CAP_PERCENT;
    public static ModConfigSpec.BooleanValue ONE_PULSE_PER_10_TICKS;
    public static ModConfigSpec.BooleanValue CAP_SPIRITUAL;
    public static ModConfigSpec.IntValue MIN_AMPLIFIER;
    public static ModConfigSpec.BooleanValue INCLUDE_BOSSES_TAG;
    public static ModConfigSpec.ConfigValue<List<? extends String>> EXTRA_CAPPED_BOSSES;
    public static ModConfigSpec.BooleanValue KEEP_DEATH_STOP;
    public static ModConfigSpec.BooleanValue FRIENDLY_BOSSES_LIKE_OWNED;

    /** Avalon / Novari and Luminous Valentine. */
    public static final List<String> DEFAULT_EXTRA_CAPPED = List.of(
            "tensuramoreskills:avalon_novari",
            "tensura_neb:luminous_valentine"
    );

    private BossesSection() {
    }

    /**
     * Call this once per builder, before building the spec and before reading any handle. push and
     * pop bracket the keys so they land under [bosses], and the pop has to stay last.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                        "Ruling 10 fix C - Infinite Regeneration on bosses.",
                        "Veldora, Velzard, Velgrynd, Milim and Masayuki own Tensura's Infinite Regeneration. Stock, it heals",
                        "the WHOLE missing health bar every half second (paid in magicules, of which Veldora has ~15 million)",
                        "and cancels death outright, so no normal damage rate can ever bring such a boss down - only",
                        "Absolute Severance's max-HP ceiling or a bypass-invulnerability finisher could.",
                        "With the cap on, each regeneration pulse (every 10 ticks) heals at most the percentage below of the",
                        "boss's max HP, and the boss can die when its HP reaches 0. Players, and anything a player owns (your",
                        "own dragon clone, a subordinate), keep the full stock regeneration, and so does a befriended boss",
                        "(see friendlyBossesLikeOwned). extraCappedBosses adds other bosses (Avalon / Novari, Luminous Valentine).")
                .push("bosses");

        // The default true is written as a literal, so there is no DEF_ constant matching it.
        REGEN_CAP_ENABLED = b.comment("Master switch. false = stock Infinite Regeneration (full heal every 10 ticks + death-stop).")
                .define("regenCapEnabled", true);
        // defineInRange keeps the value between 0.0 and 100.0. Because 0.0 is allowed, a capped
        // boss can be set to heal nothing per pulse.
        REGEN_CAP_PERCENT = b.comment(
                        "Most a capped boss heals per regeneration pulse (every 10 ticks), in percent of its max HP.",
                        "0.2 on a 10,000-HP boss = 20 HP per pulse = 40 HP per second: a strong 1M-EP fighter kills Veldora",
                        "in about 2-5 minutes (his armour varies per spawn) and Milim in about 1 minute (measured damage rates).",
                        "1.0 = 200 HP per second, which only the very hardest hitters can beat. 0.0 = no healing at all.",
                        "Range 0.0 to 100.0 (100.0 = stock amount, but the death-stop below still applies).")
                .defineInRange("regenCapPercentPer10Ticks", DEFAULT_CAP_PERCENT, 0.0, 100.0);
        ONE_PULSE_PER_10_TICKS = b.comment(
                        "A capped boss heals at most once per 10 game ticks. Infinite Regeneration re-applies its effect every",
                        "skill tick (5 s), which can fire an extra pulse 1-9 ticks after the last one; that extra pulse now heals",
                        "nothing and costs nothing, so the cap above really is per 10 ticks. false = every pulse is capped on",
                        "its own (up to about 10% more healing).")
                .define("onePulsePer10Ticks", DEF_ONE_PULSE_PER_10_TICKS);
        CAP_SPIRITUAL = b.comment("Apply the same percentage (of max spiritual HP) to the spiritual-HP half of the regeneration.")
                .define("capSpiritualHealth", true);
        // The threshold is 'at or above', so an effect at level 1 is capped when this is 0 or 1
        // but not when it is 2. The spec keeps the value within 0 to 10.
        MIN_AMPLIFIER = b.comment(
                        "Only regeneration effects at or above this level are capped. 1 = Infinite Regeneration only",
                        "(the death-stopping kind). 0 also caps Ultraspeed Regeneration (e.g. Yuuki, who can already die).",
                        "Range 0 to 10.")
                .defineInRange("minAmplifier", 1, 0, 10);
        INCLUDE_BOSSES_TAG = b.comment(
                        "Also cap members of the entity tag #c:bosses (Tensura's Orc Disaster, Charybdis, the greater",
                        "spirits, Cataclysm and Iron's bosses, ...). false = trnightmare sentient bosses and extraCappedBosses only.")
                .define("includeCommonBossesTag", false);
        // [] is accepted and caps no extra ids. Every entry must pass this class's isEntityId, so
        // a bare 'wither' is rejected here even though BossTargetingSection's validator would take
        // it.
        EXTRA_CAPPED_BOSSES = b.comment(
                        "More bosses, by entity id, whose Infinite Regeneration gets the same cap and death-stop rule (keepDeathStop).",
                        "Default: Avalon / Novari (tensuramoreskills, all 22 Nullifications, /summon only) and Luminous Valentine",
                        "(tensura_neb, 14 Nullifications, the boss of the Night Rose structure). Both have revives in [boss_revives]",
                        "instead of the death-stop. (Avalon / Novari currently refuses every potion effect, so its Infinite",
                        "Regeneration never actually runs; the entry is kept in case a later version of the addon fixes that.)",
                        "A boss that a player owns (for example a tamed Luminous Valentine) is never capped.",
                        "[] = only trnightmare sentient bosses (and the tag #c:bosses when includeCommonBossesTag is on).")
                .defineListAllowEmpty("extraCappedBosses", DEFAULT_EXTRA_CAPPED, BossesSection::isEntityId);
        KEEP_DEATH_STOP = b.comment(
                        "Keep Infinite Regeneration's death-stop (a lethal hit leaves the boss at 0.01 HP instead) on",
                        "capped bosses. With the cap the death-stop fires on every lethal hit, and the capped heal costs",
                        "the boss less magicule than it regenerates, so the boss could never die. OFF by default.",
                        "Severance and bypass-invulnerability finishers kill through it either way.",
                        "Bosses listed in [boss_revives] never keep it while that section is enabled: their paid revives",
                        "replace it.")
                .define("keepDeathStop", false);
        FRIENDLY_BOSSES_LIKE_OWNED = b.comment(
                        "A trnightmare sentient boss that is friendly to players - following or staying for a player, a recruited",
                        "Milim / Yuuki / Masayuki ally, a calmed Milim, an ally or player-owned dragon clone - counts as",
                        "player-owned: its Infinite Regeneration is not capped, and players' hits on its Nullifications stay fully",
                        "cancelled (defence.toml [pve_immunity], ruling 10 fix A), exactly like any player's subordinate.",
                        "false: only Tensura / vanilla ownership counts, so an allied Milim is capped and takes 10% through her",
                        "Nullifications (the first 1.4.1 build). Default: true.")
                .define("friendlyBossesLikeOwned", DEF_FRIENDLY_BOSSES_LIKE_OWNED);
        // Closes [bosses] and must follow the last define.
        b.pop();
    }

    public static boolean friendlyBossesLikeOwned() {
        return SkillFixesConfig.get(FRIENDLY_BOSSES_LIKE_OWNED, DEF_FRIENDLY_BOSSES_LIKE_OWNED);
    }

    /**
     * Same shared-default pattern, with DEFAULT_EXTRA_CAPPED as the fallback list. Entries come
     * back as typed, because isEntityId trims and lowercases only a copy for its test.
     */
    public static List<? extends String> extraCappedBosses() {
        return SkillFixesConfig.get(EXTRA_CAPPED_BOSSES, DEFAULT_EXTRA_CAPPED);
    }

    /**
     * Validator for extraCappedBosses. After trimming and lowercasing with Locale.ROOT, the id
     * needs a colon after at least one character and must parse as a ResourceLocation. For
     * example, ' Mod:Big_Boss ' passes as mod:big_boss, ':big_boss' fails because the colon is at
     * index 0, and 'wither' fails because it has no colon. Non-Strings return false.
     */
    public static boolean isEntityId(Object o) {
        if (o instanceof String s) {
            String id = s.trim().toLowerCase(Locale.ROOT);
            return id.indexOf(':') > 0 && ResourceLocation.tryParse(id) != null;
        }
        return false;
    }
}
