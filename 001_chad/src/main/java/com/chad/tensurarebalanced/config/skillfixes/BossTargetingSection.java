/*
 * Declares the boss_targeting table of the skill-fixes config and gives each of its values a
 * static getter. define must run against the builder before any getter is used, because it fills
 * the static spec fields, which stay null until then, and it puts every key under the table it
 * pushes and pops. Each getter passes its spec field and the matching DEF_ constant or default
 * list to SkillFixesConfig.get, so the default written into the TOML and the one the getter passes
 * come from the same constant. The spec applies the two static validators to the entries of the
 * two list keys.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/** {@code [boss_targeting]}: who bosses may pick as a target. */
public final class BossTargetingSection {
    /**
     * Defaults are public constants shared by define and the getters, so changing one here changes
     * both the written default and the argument the getter passes.
     */
    public static final boolean DEF_ENABLED = true;
    public static final boolean DEF_IGNORE_CREATIVE = true;
    public static final boolean DEF_CREATIVE_ALL_MOBS = true;
    public static final boolean DEF_BOSSES_IGNORE_BOSSES = true;
    public static final boolean DEF_FRIENDLY_EXEMPT = true;
    public static final boolean DEF_BLOCK_BOSS_DAMAGE = true;
    public static final boolean DEF_USE_TAG = true;
    public static final boolean DEF_PASSIVE_UNTIL_ATTACKED = true;
    /**
     * This is in seconds, not ticks. define limits the configured value to 1 to 3600, but nothing
     * checks this constant, so it has to stay inside that range.
     */
    public static final int DEF_ATTACKER_MEMORY_SECONDS = 30;
    public static final boolean DEF_THROTTLE_IDLE_SCAN = true;

    /** Bosses with a boss bar that count as bosses on top of the tag and the always-counted ones. */
    public static final List<String> DEFAULT_ADDITIONAL = List.of(
            "tensura:supermassive_slime",
            "elitetensura:lich_boss",
            "elitetensura:gravebound_colossus",
            "tensuramoreskills:feldway",
            "tensuramoreskills:feldway_awakening",
            "tensuramoreskills:feldway_awakened",
            "tensuramoreskills:michael_manas",
            "tensuramoreskills:avalon_novari",
            "tensuramoreskills:avalon_novari_transition",
            "tensuramoreskills:beretta",
            "mysticism:memoires",
            "nightmareutils:shinro_nakuba_maximum",
            "tensura_kumodesu:queen_taratect",
            "iceandfire:dread_queen");

    /** trnightmare boss behaviours that are passive until attacked by default. */
    public static final List<String> DEFAULT_PASSIVE_BEHAVIOURS = List.of("passive", "neutral");

    /**
     * These spec handles are public and mutable, and each is null until define assigns it.
     */
    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.BooleanValue IGNORE_CREATIVE;
    public static ModConfigSpec.BooleanValue CREATIVE_ALL_MOBS;
    public static ModConfigSpec.BooleanValue BOSSES_IGNORE_BOSSES;
    public static ModConfigSpec.BooleanValue FRIENDLY_EXEMPT;
    public static ModConfigSpec.BooleanValue BLOCK_BOSS_DAMAGE;
    public static ModConfigSpec.BooleanValue USE_TAG;
    /**
     * The value is typed List<? extends String> because defineListAllowEmpty returns that type,
     * and the spec screens its entries with isEntityId.
     */
    public static ModConfigSpec.ConfigValue<List<? extends String>> ADDITIONAL;
    public static ModConfigSpec.BooleanValue PASSIVE_UNTIL_ATTACKED;
    /**
     * Entries are screened with isWord. Case is not normalised, so both 'Passive' and 'passive'
     * are accepted as typed.
     */
    public static ModConfigSpec.ConfigValue<List<? extends String>> PASSIVE_BEHAVIOURS;
    public static ModConfigSpec.IntValue ATTACKER_MEMORY_SECONDS;
    public static ModConfigSpec.BooleanValue THROTTLE_IDLE_SCAN;

    private BossTargetingSection() {
    }

    /**
     * Call this once per builder, before the spec is built and before any getter is read. The
     * push/pop pair puts every key under [boss_targeting]; without the pop, the next section
     * defined would nest inside this one.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                        "Boss targeting (pack 1.5.0) - who bosses (and other mobs) may pick as a target.",
                        "Stock, trnightmare's sentient bosses (Veldora, Milim, the Primordials, Gii, Yuuki, ...)"
                                + " pick the 'most",
                        "threatening' living thing within 36 blocks every few ticks, and that pick ignores game"
                                + " mode and whether",
                        "the other one is a boss too: they chased creative and spectator players, and two bosses"
                                + " that met fought",
                        "each other to the death (bosses score highest, so they preferred each other over"
                                + " players).",
                        "Other boss mods' bosses also attacked sentient bosses. With this section on, no mob picks"
                                + " a creative or",
                        "spectator player, and a wild boss never picks another wild boss - it picks the best target"
                                + " it IS allowed to",
                        "have instead. A boss that belongs to a player (tamed, summoned, charmed, a player's own"
                                + " clone) or is",
                        "friendly (following or staying for a player, a recruited ally, a calmed Milim) is not"
                                + " wild: it may defend",
                        "its player against a wild boss, and that wild boss may fight back.")
                .push("boss_targeting");
        // The other keys are still defined and readable when this is false. None of the getters
        // check it, so callers have to combine enabled() with the specific flag themselves.
        ENABLED = b.comment("Master switch. false = stock targeting for everything in this section.")
                .define("enabled", DEF_ENABLED);
        IGNORE_CREATIVE = b.comment("Creative and spectator players are never picked as a target, and a mob"
                        + " that is already after a player",
                "drops that player the moment they switch to creative or spectator (the vanilla rule,"
                        + " which trnightmare's",
                "boss AI and some other AIs skipped).")
                .define("ignoreCreativeAndSpectators", DEF_IGNORE_CREATIVE);
        CREATIVE_ALL_MOBS = b.comment("The creative/spectator rule above covers every mob. false = it covers"
                        + " bosses only (the boss list below).")
                .define("creativeRuleAllMobs", DEF_CREATIVE_ALL_MOBS);
        BOSSES_IGNORE_BOSSES = b.comment("A wild boss never picks another wild boss as its target (not through"
                        + " its own AI, not through retaliation,",
                "not through a skill or another mod setting its target).")
                .define("bossesIgnoreBosses", DEF_BOSSES_IGNORE_BOSSES);
        FRIENDLY_EXEMPT = b.comment("A friendly boss (following or staying for a player, a Yuuki/Masayuki/Milim"
                        + " ally, a calmed Milim, a player's",
                "own dragon clone) counts as the player's side: it may fight wild bosses and they may fight it.",
                "false = only bosses a player OWNS (tamed, summoned, charmed, named) are exempt; a merely"
                        + " friendly boss is",
                "treated as wild.")
                .define("friendlyBossesExempt", DEF_FRIENDLY_EXEMPT);
        BLOCK_BOSS_DAMAGE = b.comment("Damage one wild boss (or its projectiles) deals to another wild boss is"
                        + " cancelled, so area attacks and",
                "stray hits cannot make two bosses kill each other either. Damage from a boss's summons is"
                        + " not blocked.")
                .define("blockBossOnBossDamage", DEF_BLOCK_BOSS_DAMAGE);
        USE_TAG = b.comment("Everything in the common entity tag #c:bosses counts as a boss (the Wither, the"
                        + " Ender Dragon, Tensura's",
                "Ifrit, Charybdis, Orc Lord and the other big Tensura bosses, Cataclysm's and Iron's"
                        + " Spells' bosses, Luminous",
                "Valentine, ...). trnightmare's sentient bosses and dragon clones and every boss tracked in"
                        + " world.toml",
                "[boss_tracking] always count.")
                .define("useCommonBossesTag", DEF_USE_TAG);
        // With defineListAllowEmpty the user can write [] to drop every extra id. Each entry must
        // pass isEntityId, so an id with a space or an uppercase letter is rejected, while a bare
        // 'zombie' is accepted because tryParse fills in the default namespace.
        ADDITIONAL = b.comment("More entity ids that count as bosses (bosses with a boss bar that are in none"
                        + " of the lists above).")
                .defineListAllowEmpty("additionalBosses", DEFAULT_ADDITIONAL, BossTargetingSection::isEntityId);
        PASSIVE_UNTIL_ATTACKED = b.comment("trnightmare's 'passive' and 'neutral' sentient bosses (the True"
                        + " Dragons Veldora, Velzard and Velgrynd;",
                "Yuuki, Masayuki, Agera, Frey, Kokuyou, Lucius, Raymond, Mariabell, Arios, Glenda, ...)"
                        + " really are passive",
                "until something attacks them: their target pick only accepts what their own behaviour"
                        + " allows (for these",
                "two behaviours: nothing, unless the boss's own rules say otherwise - Milim still rampages)"
                        + " plus whoever",
                "attacked them last. Stock, they attacked any player or mob that came within 36 blocks.",
                "false = stock target pick (the creative and boss rules above still apply).")
                .define("passiveUntilAttacked", DEF_PASSIVE_UNTIL_ATTACKED);
        // Entries are only screened as words here: 'holy' and 'demonic' pass, while 'holy1' and
        // 'neutral mob' fail. Nothing in this class checks entries against the five behaviours the
        // help text names.
        PASSIVE_BEHAVIOURS = b.comment("Which trnightmare boss behaviours passiveUntilAttacked covers"
                        + " (passive, neutral, hostile, holy, demonic).")
                .defineListAllowEmpty("passiveBehaviours", DEFAULT_PASSIVE_BEHAVIOURS, BossTargetingSection::isWord);
        // Because the range is 1 to 3600, the configured value can never be zero or negative. At
        // 20 ticks a second the default of 30 is 600 ticks.
        ATTACKER_MEMORY_SECONDS = b.comment("How long a passive boss remembers who attacked it: for this many"
                        + " seconds after the last attack it may pick",
                "that attacker again (a boss already fighting keeps its target; this only matters for picking"
                        + " one).")
                .defineInRange("attackerMemorySeconds", DEF_ATTACKER_MEMORY_SECONDS, 1, 3600);
        // The help text's figures follow from the scan interval: with a scan every 7 ticks, a
        // first target can come at most 6 ticks late, and 6 ticks at 20 per second is 0.3 s.
        THROTTLE_IDLE_SCAN = b.comment("A sentient boss without a target looks for one (a scan of every living"
                        + " thing within 36 blocks) every 7",
                "ticks, like a boss that has one, instead of every tick - unless something attacked it"
                        + " recently, so it still",
                "answers an attack at once. With the rules above, a boss near mobs or players it may not pick"
                        + " (a passive",
                "boss near a village, a boss near a creative player or another boss) stays without a target,"
                        + " and stock would",
                "then repeat that scan every tick for as long as it idles there. At most 6 ticks (0.3 s) later"
                        + " to pick a",
                "first target. false = stock cadence.")
                .define("throttleIdleThreatScan", DEF_THROTTLE_IDLE_SCAN);
        // Closes [boss_targeting] and must stay after the last define in this method.
        b.pop();
    }

    public static boolean enabled() {
        return SkillFixesConfig.get(ENABLED, DEF_ENABLED);
    }

    public static boolean ignoreCreative() {
        return SkillFixesConfig.get(IGNORE_CREATIVE, DEF_IGNORE_CREATIVE);
    }

    public static boolean creativeRuleAllMobs() {
        return SkillFixesConfig.get(CREATIVE_ALL_MOBS, DEF_CREATIVE_ALL_MOBS);
    }

    public static boolean bossesIgnoreBosses() {
        return SkillFixesConfig.get(BOSSES_IGNORE_BOSSES, DEF_BOSSES_IGNORE_BOSSES);
    }

    public static boolean friendlyBossesExempt() {
        return SkillFixesConfig.get(FRIENDLY_EXEMPT, DEF_FRIENDLY_EXEMPT);
    }

    public static boolean blockBossOnBossDamage() {
        return SkillFixesConfig.get(BLOCK_BOSS_DAMAGE, DEF_BLOCK_BOSS_DAMAGE);
    }

    public static boolean useCommonBossesTag() {
        return SkillFixesConfig.get(USE_TAG, DEF_USE_TAG);
    }

    /**
     * Entries come back exactly as stored and may carry surrounding spaces, because isEntityId
     * trims only a copy for its test. The wildcard type lets callers read entries but not add them
     * through this reference.
     */
    public static List<? extends String> additionalBosses() {
        return SkillFixesConfig.get(ADDITIONAL, DEFAULT_ADDITIONAL);
    }

    public static boolean passiveUntilAttacked() {
        return SkillFixesConfig.get(PASSIVE_UNTIL_ATTACKED, DEF_PASSIVE_UNTIL_ATTACKED);
    }

    public static List<? extends String> passiveBehaviours() {
        return SkillFixesConfig.get(PASSIVE_BEHAVIOURS, DEFAULT_PASSIVE_BEHAVIOURS);
    }

    public static int attackerMemorySeconds() {
        return SkillFixesConfig.get(ATTACKER_MEMORY_SECONDS, DEF_ATTACKER_MEMORY_SECONDS);
    }

    public static boolean throttleIdleThreatScan() {
        return SkillFixesConfig.get(THROTTLE_IDLE_SCAN, DEF_THROTTLE_IDLE_SCAN);
    }

    /**
     * Validator for additionalBosses. It returns false for a non-String, a blank string, or a
     * string whose trimmed form ResourceLocation.tryParse rejects. For example, ' mod:big_boss '
     * passes after trimming, 'My Boss' fails on the space and capitals, and 'wither' passes as a
     * bare path. Unlike BossesSection.isEntityId, it neither lowercases nor requires a colon.
     */
    public static boolean isEntityId(Object o) {
        return o instanceof String && !((String) o).isBlank() && ResourceLocation.tryParse(((String) o).trim()) != null;
    }

    /**
     * Validator for passiveBehaviours. The trimmed string must be one or more ASCII letters,
     * underscores or hyphens, so 'passive' and even '-' pass, while '', 'holy2' and 'very passive'
     * fail. Non-Strings return false.
     */
    public static boolean isWord(Object o) {
        return o instanceof String && ((String) o).trim().matches("[A-Za-z_\\-]+");
    }
}
