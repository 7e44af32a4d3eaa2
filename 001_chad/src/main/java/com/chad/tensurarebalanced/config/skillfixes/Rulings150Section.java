/*
 * Builds five tables of the skill-fix config from one define call: retired_skills, bewilder,
 * tensura_targeting, megiddo and naberius. It also offers a typed accessor for each switch. Most
 * accessors hand the spec value and its DEF_ constant to SkillFixesConfig.get. The Megiddo weather
 * switch instead comes from ForeignConfig in the bugfixes config, and its spec field is left null.
 * mobsMayLearn also normalises the string it gets back. The fields stay null until define has run
 * on the builder, so the accessors depend on that call happening first.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.compat.ForeignConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;

import java.util.Arrays;
import java.util.Locale;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Skill fixes from the 1.5.0 owner rulings (retired skills, Bewilder, Megiddo, Naberius).
 */
public final class Rulings150Section {

    private Rulings150Section() {}

    /**
     * These are the only strings defineInList allows for mobsMayLearn. Because mobsMayLearn trims
     * and lowercases what it returns, a plain equals against these constants matches them.
     */
    public static final String MOBS_NONE = "none";
    public static final String MOBS_UNOWNED = "unowned";
    public static final String MOBS_ALL = "all";

    // ------------------------------------------------------------------
    // Retired skills. The set itself is config/skill_blacklist.json, edited in
    // game with /skillblacklist.
    // ------------------------------------------------------------------

    public static ModConfigSpec.ConfigValue<String> MOBS_MAY_LEARN;
    public static ModConfigSpec.BooleanValue REFUSAL_MESSAGE;
    public static ModConfigSpec.BooleanValue BLOCK_PLAYER_UPDATE_GRANTS;
    public static ModConfigSpec.IntValue PERIODIC_STRIP_SECONDS;
    public static ModConfigSpec.BooleanValue FILTER_REINCARNATION_POOLS;
    public static ModConfigSpec.BooleanValue HIDE_FROM_CREATIVE;
    public static ModConfigSpec.BooleanValue BOOK_TOOLTIP;

    /**
     * Points at MOBS_UNOWNED rather than repeating the string, so the default and the allowed list
     * cannot drift apart.
     */
    public static final String DEF_MOBS_MAY_LEARN = MOBS_UNOWNED;
    public static final boolean DEF_REFUSAL_MESSAGE = true;
    public static final boolean DEF_BLOCK_PLAYER_UPDATE_GRANTS = true;
    /**
     * Ten seconds by default. The range allowed in define is 0 to 600.
     */
    public static final int DEF_PERIODIC_STRIP_SECONDS = 10;
    public static final boolean DEF_FILTER_REINCARNATION_POOLS = true;
    public static final boolean DEF_HIDE_FROM_CREATIVE = true;
    public static final boolean DEF_BOOK_TOOLTIP = true;

    // ------------------------------------------------------------------
    // 1.5.0 owner rulings: Bewilder may not control players at all.
    // ------------------------------------------------------------------

    public static ModConfigSpec.BooleanValue BEWILDER_NEVER_TARGET_PLAYERS;

    public static final boolean DEF_BEWILDER_NEVER_TARGET_PLAYERS = true;

    // ------------------------------------------------------------------
    // 1.5.0 owner rulings: Megiddo Auto Target.
    // ------------------------------------------------------------------

    public static ModConfigSpec.BooleanValue MEGIDDO_AUTO_NEVER_TARGETS_PLAYERS;
    public static ModConfigSpec.BooleanValue MEGIDDO_PLAYER_TOGGLE;

    /**
     * Off by default, so Megiddo Auto Target keeps stock targeting unless the server owner turns
     * it on. The per-player toggle is on by default.
     */
    public static final boolean DEF_MEGIDDO_AUTO_NEVER_TARGETS_PLAYERS = false;
    public static final boolean DEF_MEGIDDO_PLAYER_TOGGLE = true;

    // ------------------------------------------------------------------
    // Megiddo fixed-time weather fix, read from the bugfixes config; on by default.
    // ------------------------------------------------------------------

    public static ModConfigSpec.BooleanValue MEGIDDO_FIXED_TIME_IGNORES_WEATHER;

    /**
     * Only used as the ForeignConfig fallback in megiddoFixedTimeIgnoresWeather. The matching spec
     * field is set to null.
     */
    public static final boolean DEF_MEGIDDO_FIXED_TIME_IGNORES_WEATHER = true;

    // ------------------------------------------------------------------
    // 1.5.0 owner rulings: Naberius.
    // ------------------------------------------------------------------

    public static ModConfigSpec.BooleanValue NABERIUS_ARCHIVE_PLAYER_SKILLS;

    /**
     * Off by default, which gives the ruled behaviour. true restores stock archiving of killed
     * players' skills.
     */
    public static final boolean DEF_NABERIUS_ARCHIVE_PLAYER_SKILLS = false;

    /**
     * Every push is matched by a pop before the next push. That places the five tables side by
     * side at the builder's current level instead of nesting them. A missing pop would put each
     * later table inside the previous one.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "Retired skills: every skill listed in config/skill_blacklist.json (tensura_skill_disabled).",
                "Players never obtain them (every route is refused: books, commands, rolls, evolutions, copies). Bosses and",
                "wild mobs keep the retired skills their mod authors gave them. In creative mode their skill books are not",
                "listed (creative tabs, creative search, JEI), and every retired skill carries a \"(Retired)\" name tag.",
                "The gates below read skill_blacklist.json live (so /skillblacklist add/remove changes them at once); the",
                "\"(Retired)\" name tag is a fixed language entry of this mod and only changes with a new release."
            ).push("retired_skills");
        // The list check compares exact strings. mobsMayLearn trims and lowercases what it reads
        // before returning it.
        MOBS_MAY_LEARN = b.comment(
                "Which non-player creatures may still learn a retired skill.",
                "\"unowned\" = creatures without a player owner (bosses, wild mobs; an allied trnightmare boss counts as",
                "           unowned). Your subordinates, pets, summons, clones, charmed mobs and Naberius shades may not.",
                "\"all\"     = every non-player creature.",
                "\"none\"    = nobody (the 1.4.1 behaviour: bosses lose retired skills that reach them through a normal",
                "           learn, e.g. Rudra's Michael and Uriel). Default \"unowned\"."
            ).defineInList("mobsMayLearn", DEF_MOBS_MAY_LEARN, Arrays.asList(MOBS_NONE, MOBS_UNOWNED, MOBS_ALL));
        REFUSAL_MESSAGE = b.comment(
                "When a player is refused a retired skill, say so on the action bar (at most once per skill every 5 s).",
                "false = silent, as before (a skill book simply stays unused, a command says the player \"already has\" it)."
            ).define("refusalMessage", DEF_REFUSAL_MESSAGE);
        BLOCK_PLAYER_UPDATE_GRANTS = b.comment(
                "Also refuse a retired skill that would reach a player through ManasCore's event-less write",
                "(SkillStorage.updateSkill: restore and sync paths of other mods, which the blacklist cannot see). Updates",
                "of a skill the player already holds are not touched. false = stock."
            ).define("blockPlayerUpdateGrants", DEF_BLOCK_PLAYER_UPDATE_GRANTS);
        // The spec's range check keeps the value between 0 and 600, so the longest gap it allows
        // between sweeps is ten minutes.
        PERIODIC_STRIP_SECONDS = b.comment(
                "Every N seconds, remove any retired skill a player still holds (old saves, a route that slipped",
                "through). The blacklist mod itself only checks at login, respawn and dimension change. 0 = off (stock)."
            ).defineInRange("periodicStripSeconds", DEF_PERIODIC_STRIP_SECONDS, 0, 600);
        FILTER_REINCARNATION_POOLS = b.comment(
                "Remove retired skills from the starting-Unique rolls (character creation, reset scroll, /tensura reset,",
                "Nirvana, Subspace). A roll that landed on a retired skill was refused and left the character without a",
                "Unique. gates.toml [pool_filter] already removes trnightmare:imitator by its own list; this makes every",
                "retired skill drop out automatically. false = stock."
            ).define("filterReincarnationPools", DEF_FILTER_REINCARNATION_POOLS);
        HIDE_FROM_CREATIVE = b.comment(
                "CLIENT: hide skill books that are retired, disabled by an addon, gated off by this world's rules, or",
                "behind known broken/retired prerequisite routes. Applies to every creative tab and creative search.",
                "Availability is supplied by the server; character EP, mastery and exclusive ownership do not hide",
                "otherwise reachable rewards. false = stock book listings. Read by each client from its own file."
            ).define("hideFromCreative", DEF_HIDE_FROM_CREATIVE);
        BOOK_TOOLTIP = b.comment(
                "CLIENT: a skill book of a retired skill shows a red \"Retired - cannot be learned\" line. false = no line."
            ).define("bookTooltip", DEF_BOOK_TOOLTIP);
        b.pop();

        // Each ruling gets its own push and pop pair, so its keys land in a table separate from
        // retired_skills.
        b.push("bewilder");
        BEWILDER_NEVER_TARGET_PLAYERS = b.comment(
                "1.5.0 owner ruling: Bewilder never works on players, in any mode and for any caster (player or mob):",
                "the single charm refuses a player for free, the area charm skips (and does not bill) players, and Kill",
                "never hurts a player, even one mind-controlled by another of your skills. Releasing a thrall",
                "(Shift + Target) still works. Independent of \"enabled\" above. false = stock (players can be charmed)."
            ).define("neverTargetPlayers", DEF_BEWILDER_NEVER_TARGET_PLAYERS);
        b.pop();

        b.push("tensura_targeting");
        MEGIDDO_AUTO_NEVER_TARGETS_PLAYERS = b.comment(
                "1.5.0: Megiddo Auto Target lenses cast by a PLAYER never pick a player as a target, and their beams pass",
                "through players standing on the beam line. This is the default for every player; each player can flip",
                "their own setting (see megiddoPlayerToggle). Villagers are still targeted (megiddoSkipVillagers), mobs'",
                "Megiddo is unchanged, and Single Target stays manual aiming. false = stock (PvP enemies can be targeted)."
            ).define("megiddoAutoNeverTargetsPlayers", DEF_MEGIDDO_AUTO_NEVER_TARGETS_PLAYERS);
        MEGIDDO_PLAYER_TOGGLE = b.comment(
                "1.5.0: a player flips their own \"spare players\" setting by pressing Megiddo on Auto Target while one of",
                "their Auto lenses is up and the Auto cooldown is over (that press does nothing in stock). The choice is",
                "kept through death; the action bar confirms it. false = everyone uses megiddoAutoNeverTargetsPlayers."
            ).define("megiddoPlayerToggle", DEF_MEGIDDO_PLAYER_TOGGLE);
        b.pop();

        b.push("megiddo");
        // No spec entry is defined under megiddo here. The field stays null, and
        // megiddoFixedTimeIgnoresWeather reads the bugfixes config by name instead.
        MEGIDDO_FIXED_TIME_IGNORES_WEATHER = null;
        b.pop();

        b.push("naberius");
        NABERIUS_ARCHIVE_PLAYER_SKILLS = b.comment(
                "1.5.0 owner ruling: may Naberius archive the skills of a PLAYER it killed? The archive then teaches them",
                "to the Manifest clone and to Hinata Fusion. false (default) = a killed player is recorded without skills,",
                "and skills already stored in older player entries are never taught. Killed mobs are unchanged.",
                "true = stock."
            ).define("archivePlayerSkills", DEF_NABERIUS_ARCHIVE_PLAYER_SKILLS);
        b.pop();
    }

    /**
     * Returns DEF_MOBS_MAY_LEARN when get yields null. Otherwise it trims and lowercases with
     * Locale.ROOT, so " Unowned " comes back as "unowned", whatever the JVM's default locale is.
     */
    public static String mobsMayLearn() {
        String value = SkillFixesConfig.get(MOBS_MAY_LEARN, DEF_MOBS_MAY_LEARN);
        return value == null ? DEF_MOBS_MAY_LEARN : value.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Like the other boolean accessors, it passes the spec value and its DEF_ constant together to
     * SkillFixesConfig.get and returns what that gives.
     */
    public static boolean refusalMessage() {
        return SkillFixesConfig.get(REFUSAL_MESSAGE, DEF_REFUSAL_MESSAGE);
    }

    public static boolean blockPlayerUpdateGrants() {
        return SkillFixesConfig.get(BLOCK_PLAYER_UPDATE_GRANTS, DEF_BLOCK_PLAYER_UPDATE_GRANTS);
    }

    /**
     * Gives seconds, not ticks. At the default of 10 the sweep interval is 10 s, which is 200
     * server ticks at Minecraft's fixed 20 ticks per second.
     */
    public static int periodicStripSeconds() {
        return SkillFixesConfig.get(PERIODIC_STRIP_SECONDS, DEF_PERIODIC_STRIP_SECONDS);
    }

    public static boolean filterReincarnationPools() {
        return SkillFixesConfig.get(FILTER_REINCARNATION_POOLS, DEF_FILTER_REINCARNATION_POOLS);
    }

    /**
     * Read through the same SkillFixesConfig.get call as the server switches, although its key
     * text marks it as a client setting.
     */
    public static boolean hideFromCreative() {
        return SkillFixesConfig.get(HIDE_FROM_CREATIVE, DEF_HIDE_FROM_CREATIVE);
    }

    public static boolean bookTooltip() {
        return SkillFixesConfig.get(BOOK_TOOLTIP, DEF_BOOK_TOOLTIP);
    }

    /**
     * Bewilder's ruling switch. The default of true excludes players unless the file sets it to
     * false.
     */
    public static boolean bewilderNeverTargetPlayers() {
        return SkillFixesConfig.get(BEWILDER_NEVER_TARGET_PLAYERS, DEF_BEWILDER_NEVER_TARGET_PLAYERS);
    }

    public static boolean megiddoAutoNeverTargetsPlayers() {
        return SkillFixesConfig.get(MEGIDDO_AUTO_NEVER_TARGETS_PLAYERS, DEF_MEGIDDO_AUTO_NEVER_TARGETS_PLAYERS);
    }

    /**
     * Only decides whether a player may flip their own choice. The server-wide default for that
     * choice is megiddoAutoNeverTargetsPlayers.
     */
    public static boolean megiddoPlayerToggle() {
        return SkillFixesConfig.get(MEGIDDO_PLAYER_TOGGLE, DEF_MEGIDDO_PLAYER_TOGGLE);
    }

    /**
     * Unlike its neighbours, it skips SkillFixesConfig and asks ForeignConfig for the bugfixes
     * value. getSimpleName yields "Rulings150Section", so the section key follows a rename of this
     * class, while the field name stays a literal string.
     */
    public static boolean megiddoFixedTimeIgnoresWeather() {
        return ForeignConfig.read("bugfixes", Rulings150Section.class.getSimpleName(),
                "MEGIDDO_FIXED_TIME_IGNORES_WEATHER", DEF_MEGIDDO_FIXED_TIME_IGNORES_WEATHER);
    }

    /**
     * The default of false keeps killed players' skills out of the archive.
     */
    public static boolean naberiusArchivePlayerSkills() {
        return SkillFixesConfig.get(NABERIUS_ARCHIVE_PLAYER_SKILLS, DEF_NABERIUS_ARCHIVE_PLAYER_SKILLS);
    }
}
