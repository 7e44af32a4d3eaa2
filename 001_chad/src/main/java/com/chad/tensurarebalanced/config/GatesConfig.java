/*
 * Declares gates.toml as a NeoForge config spec and keeps a plain static copy of every value for
 * gameplay code to read. The static initializer builds the spec section by section, with each push
 * matched by a pop, and keeps a handle for each key. The public fields below start at the same
 * defaults the spec declares, so code that reads them before the first load sees the shipped
 * behaviour. When a ModConfigEvent arrives for this spec, bake copies every handle into those
 * fields, turns id lists into trimmed lower-case collections and drops the cached supersede data.
 * isId and isPairOrId check each element of the string lists while the file loads.
 */
package com.chad.tensurarebalanced.config;

import com.chad.tensurarebalanced.modules.CombinedModuleScope;
import com.chad.tensurarebalanced.supersede.SupersedeData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * gates.toml: the remaining multiplier gates, the reincarnation pool filter, and the supersedes toggles.
 *
 * <p>Keys are baked by {@link #bake} on ModConfigEvent (re)load into the public static fields the gates read.
 */
public final class GatesConfig {

    /**
     * Used only by bake, which logs a summary each time the file is loaded or reloaded.
     */
    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced");
    /**
     * Built once at the end of the static block; bake only acts on events whose config spec is
     * this same instance.
     */
    public static final ModConfigSpec SPEC;

    /**
     * The handles below are the spec's live values and are read only inside bake; gameplay code
     * reads the public fields in the state section instead.
     */
    private static final ModConfigSpec.BooleanValue POOL_ENABLED;
    /**
     * Each element must pass isId, so only strings with a non-empty namespace before a colon are
     * accepted.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> BLOCKED_SKILLS;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> BLOCKED_RACES;

    private static final ModConfigSpec.BooleanValue DROWSY_ENABLED;
    /**
     * The spec stores this as a double; bake narrows it to the float field drowsinessFraction.
     */
    private static final ModConfigSpec.DoubleValue DROWSY_FRACTION;
    private static final ModConfigSpec.BooleanValue DROWSY_REQUIRE_WEAKER;

    private static final ModConfigSpec.BooleanValue INFECTION_ENABLED;
    private static final ModConfigSpec.DoubleValue INFECTION_FRACTION;
    /**
     * Integer handle limited to 1..10 by its range definition.
     */
    private static final ModConfigSpec.IntValue INFECTION_MAX_AMPLIFIER;

    private static final ModConfigSpec.BooleanValue PRISON_ENABLED;
    private static final ModConfigSpec.DoubleValue PRISON_EP_RATIO;
    private static final ModConfigSpec.BooleanValue PRISON_KEEP_RESISTANCES;

    private static final ModConfigSpec.BooleanValue GREED_ENABLED;
    private static final ModConfigSpec.DoubleValue GREED_EP_RATIO;
    private static final ModConfigSpec.DoubleValue GREED_FALLBACK_FRACTION;

    private static final ModConfigSpec.BooleanValue REAPER_ENABLED;
    private static final ModConfigSpec.DoubleValue REAPER_EP_RATIO;
    private static final ModConfigSpec.DoubleValue REAPER_FALLBACK_FRACTION;

    private static final ModConfigSpec.BooleanValue ENVY_ENABLED;
    /**
     * Both Envy cooldown handles are in seconds and limited to 0..3600.
     */
    private static final ModConfigSpec.IntValue ENVY_COOLDOWN;
    private static final ModConfigSpec.IntValue ENVY_COOLDOWN_MASTERED;
    private static final ModConfigSpec.BooleanValue ENVY_COOLDOWN_ON_FAILURE;

    private static final ModConfigSpec.BooleanValue BEWILDER_ENABLED;
    private static final ModConfigSpec.DoubleValue BEWILDER_EP_RATIO;

    private static final ModConfigSpec.BooleanValue SNIPER_ENABLED;
    private static final ModConfigSpec.DoubleValue SNIPER_COOLDOWN_FRACTION;

    private static final ModConfigSpec.BooleanValue MERCILESS_ENABLED;
    /**
     * Counted in held ticks and limited to 1..100, so the sweep can run at most once per tick.
     */
    private static final ModConfigSpec.IntValue MERCILESS_TICK_INTERVAL;

    private static final ModConfigSpec.BooleanValue RACE_AS_ENABLED;
    private static final ModConfigSpec.DoubleValue RACE_AS_MAX_BONUS;

    private static final ModConfigSpec.BooleanValue SUPERSEDES_ENABLED;
    private static final ModConfigSpec.BooleanValue SUPERSEDES_BLOCK_TOGGLE;
    private static final ModConfigSpec.BooleanValue SUPERSEDES_CHAT_LINE;
    private static final ModConfigSpec.BooleanValue SUPERSEDES_MASTER_PREDECESSOR;
    /**
     * Elements here and in SUPERSEDES_REMOVED go through isPairOrId, so they may be a bare id or a
     * "predecessor>successor" pair.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> SUPERSEDES_ADDITIONAL;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> SUPERSEDES_REMOVED;

    private static final ModConfigSpec.BooleanValue BOOST_REPAIR_ENABLED;

    private static final ModConfigSpec.BooleanValue MITHRIL_CD_ENABLED;
    private static final ModConfigSpec.IntValue MITHRIL_CD_SECONDS;

    private static final ModConfigSpec.BooleanValue PLUNDER_ENABLED;
    private static final ModConfigSpec.DoubleValue PLUNDER_SKILL_CHANCE;
    /**
     * Limited to 0..64; 0 lets no skill through no matter what the chance keys say.
     */
    private static final ModConfigSpec.IntValue PLUNDER_MAX_PER_DEATH;
    private static final ModConfigSpec.DoubleValue PLUNDER_UNIQUE_CHANCE;
    /**
     * The only range in the file that allows a negative value (down to -1), which the key's
     * comment uses to switch the distance check off.
     */
    private static final ModConfigSpec.DoubleValue PLUNDER_CHOSEN_ONE_RANGE;
    private static final ModConfigSpec.BooleanValue PLUNDER_TAKE_BATTLEWILLS;
    private static final ModConfigSpec.BooleanValue PLUNDER_FIX_MASTERY_CREDIT;

    private static final ModConfigSpec.BooleanValue STAGNATOR_ENABLED;
    private static final ModConfigSpec.DoubleValue STAGNATOR_EP_RATIO;
    private static final ModConfigSpec.BooleanValue STAGNATOR_EXEMPT_BOSSES;
    private static final ModConfigSpec.BooleanValue STAGNATOR_HARMFUL_CATEGORY;
    private static final ModConfigSpec.BooleanValue STAGNATOR_FIX_STASIS_SHOT;

    // --- state -------------------------------------------------------------------------------------------------

    public static boolean poolFilterEnabled = true;
    /**
     * Seeded from the same list that is used as the spec default, so the filter already blocks
     * that id before the first bake. This first set does not go through the CombinedModuleScope
     * check that toIdSet applies.
     */
    public static Set<String> blockedSkills = defaultBlockedSkills();
    /**
     * Empty until bake fills it, which matches the spec's empty default.
     */
    public static Set<String> blockedRaces = new HashSet<>();
    public static boolean drowsinessEnabled = true;
    /**
     * Fraction of max health, not a percent: 0.0125 is one eightieth of max health per
     * application.
     */
    public static float drowsinessFraction = 0.0125F;
    public static boolean drowsinessRequireWeakerTarget = true;
    public static boolean infectionEnabled = true;
    public static float infectionFraction = 0.1F;
    public static int infectionMaxAmplifier = 4;
    public static boolean prisonEnabled = true;
    public static double prisonEpRatio = 1.0D;
    public static boolean prisonKeepResistances = true;
    public static boolean greedEnabled = true;
    public static double greedEpRatio = 1.0D;
    /**
     * Float field because bake narrows the spec's double; the spec allows up to 10.0, so values
     * above 1.0 are possible.
     */
    public static float greedFallbackFraction = 0.5F;
    public static boolean reaperEnabled = true;
    public static double reaperEpRatio = 0.25D;
    public static float reaperFallbackFraction = 0.35F;
    public static boolean envyEnabled = true;
    /**
     * Seconds, not ticks: 300 is five minutes and envyCooldownMastered's 120 is two minutes.
     */
    public static int envyCooldown = 300;
    public static int envyCooldownMastered = 120;
    public static boolean envyCooldownOnFailure = true;
    public static boolean bewilderEnabled = true;
    public static double bewilderEpRatio = 0.5D;
    public static boolean sniperEnabled = true;
    /**
     * Fraction of the unmastered cooldown, limited to 0..1; at 0.35 a 1 s cooldown would become
     * 0.35 s.
     */
    public static double sniperCooldownFraction = 0.35D;
    public static boolean mercilessEnabled = true;
    /**
     * Held-tick interval: 20 means one sweep in every 20 ticks the skill is held.
     */
    public static int mercilessTickInterval = 20;
    public static boolean raceAttackSpeedEnabled = true;
    public static double raceAttackSpeedMaxBonus = 1.0D;
    public static boolean supersedesEnabled = true;
    public static boolean supersedesBlockToggle = true;
    public static boolean supersedesChatLine = true;
    public static boolean supersedesMasterPredecessorOnRedirect = true;
    /**
     * Starts as an immutable empty list; bake replaces it with an immutable lower-cased copy of
     * the configured entries.
     */
    public static List<String> supersedesAdditional = List.of();
    public static List<String> supersedesRemoved = List.of();
    public static boolean elementalBoostRepairEnabled = true;
    public static boolean mithrilCooldownEnabled = true;
    public static int mithrilCooldownSeconds = 3;
    public static boolean plunderEnabled = true;
    /**
     * A percent from 0 to 100, unlike the fraction fields above: 15.0 means a 15% roll per
     * qualifying skill.
     */
    public static double plunderSkillChance = 15.0D;
    public static int plunderMaxPerDeath = 1;
    public static double plunderUniqueChance = 0.0D;
    /**
     * Distance in blocks; a negative value, which the spec allows down to -1, stands for no range
     * limit.
     */
    public static double plunderChosenOneRange = 20.0D;
    public static boolean plunderTakeBattlewills = false;
    public static boolean plunderFixMasteryCredit = true;
    public static boolean stagnatorEnabled = true;
    public static double stagnatorEpRatio = 1.0D;
    public static boolean stagnatorExemptBosses = true;
    public static boolean stagnatorHarmfulCategory = true;
    public static boolean stagnatorFixStasisShotMastered = true;

    /**
     * Private constructor: the class only holds static state and is never instantiated.
     */
    private GatesConfig() {
    }

    static {
        // One builder for the whole file; every section must be popped before build, or later keys
        // would nest inside the wrong TOML table.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // The comment strings are written into the generated TOML above the section that push
        // opens.
        builder.comment(
                "Reincarnation pool filter. Removes ids from the unique-skill roll after every addon has",
                "injected into it, so removals stick even for mods that re-merge their ids every boot",
                "(trnightmare, blensura) or append by mixin (ascension).",
                "ALWAYS remove from the pool here BEFORE adding an id to config/skill_blacklist.json:",
                "blacklisting a skill that is still in the pool leaves that character with no unique at all."
        ).push("pool_filter");
        // Only its stored value is copied into poolFilterEnabled; the two lists below are baked
        // whatever this switch says.
        POOL_ENABLED = builder.comment("Master switch for both lists below.").define("enabled", true);
        // The default comes from defaultBlockedSkillList, the same source that seeds the
        // blockedSkills field, so the file default and the pre-load state match.
        BLOCKED_SKILLS = builder.comment(
                "Unique-skill ids removed from the character-creation roll and the second-skill roll.",
                "Namespaced ids, e.g. \"trnightmare:witches_envy\". They stay obtainable by other routes",
                "(skill books, Creator, casino) unless also blacklisted."
        ).defineListAllowEmpty("blockedUniqueSkills", defaultBlockedSkillList(), () -> "", GatesConfig::isId);
        // A fresh empty ArrayList as the default, so a newly generated file has an empty
        // blockedRaces list.
        BLOCKED_RACES = builder.comment(
                "Race ids removed from the reincarnation race pools. Empty by default.",
                "This is the only lever that can remove a race whose mod re-injects it every boot -",
                "e.g. \"tensuramoreoverlord:undead\", which is NOT filtered by default."
        ).defineListAllowEmpty("blockedRaces", new ArrayList<>(), () -> "", GatesConfig::isId);
        builder.pop();

        builder.comment("X1 - Sloth's Deep/Fallen Hypnosis lethal tier (Drowsiness amplifier 4+).").push("drowsiness");
        DROWSY_ENABLED = builder.define("enabled", true);
        // defineInRange makes the spec check loaded values against [0, 1], so a larger fraction
        // cannot reach drowsinessFraction.
        DROWSY_FRACTION = builder.comment(
                "Lethal-tier tick damage as a fraction of the victim's MAX health, replacing 100% of",
                "current health.",
                "THIS IS PER APPLICATION, NOT PER SECOND. Two multipliers sit between the two:",
                "  - the tick fires every 5 ticks, so 4 applications per second;",
                "  - Drowsiness' own onBeingDamaged adds +20% damage taken per effect level, which is",
                "    x2.0 at amplifier 4.",
                "So the rate a player actually experiences is roughly  fraction x 4 x 2.0  of max health",
                "per second, i.e. eight times this number. The default 0.0125 is therefore ~10% of max",
                "health per second, which is the reaction window the balance review asked for.",
                "To pick a value: maxHealthFraction = (max HP fraction you want per second) / 8."
        ).defineInRange("maxHealthFraction", 0.0125D, 0.0D, 1.0D);
        DROWSY_REQUIRE_WEAKER = builder.comment(
                "Skip the lethal tick entirely when the victim's max EP exceeds the caster's."
        ).define("requireWeakerTarget", true);
        builder.pop();

        builder.comment("X2 - Healer's Virus (Infection amplifier 4+).").push("infection");
        INFECTION_ENABLED = builder.define("enabled", true);
        INFECTION_FRACTION = builder.comment(
                "Top-tier tick damage as a fraction of max health, replacing 100%. Fires every 60 ticks."
        ).defineInRange("maxHealthFraction", 0.1D, 0.0D, 1.0D);
        // The lower bound of 1 keeps the cap from being set to 0 in the file.
        INFECTION_MAX_AMPLIFIER = builder.comment(
                "Stop the escalation ladder at this amplifier. Stock Infection keeps re-escalating for ever;",
                "capping it also lets the effect expire instead of refreshing itself."
        ).defineInRange("maxAmplifier", 4, 1, 10);
        builder.pop();

        builder.comment("X3 - Infinity Prison's Imprison and the prisoner's disabled resistances.").push("infinity_prison");
        PRISON_ENABLED = builder.define("enabled", true);
        PRISON_EP_RATIO = builder.comment(
                "Refuse to imprison when the target's max EP exceeds yours times this. 1.0 = 'no stronger than you'."
        ).defineInRange("maxTargetEpRatio", 1.0D, 0.0D, 100.0D);
        // A boolean switch with no range; bake copies it straight to prisonKeepResistances.
        PRISON_KEEP_RESISTANCES = builder.comment(
                "Stop Infinite Imprisonment from switching off the prisoner's Resistance and Nullification skills."
        ).define("keepPrisonerResistances", true);
        builder.pop();

        builder.comment("X4 - Greed's Death Wish.").push("greed");
        GREED_ENABLED = builder.define("enabled", true);
        GREED_EP_RATIO = builder.comment(
                "Execute only when the target's max EP is at most yours times this."
        ).defineInRange("maxTargetEpRatio", 1.0D, 0.0D, 100.0D);
        // The upper bound is 10.0, so the stock 10.0 noted in the comment can still be set here.
        GREED_FALLBACK_FRACTION = builder.comment(
                "Damage dealt as a fraction of max health when the gate fails (stock is 10.0)."
        ).defineInRange("fallbackMaxHealthFraction", 0.5D, 0.0D, 10.0D);
        builder.pop();

        builder.comment("X5 - Reaper's Infinite Eater. Stock already requires target current EP <= yours.").push("reaper");
        REAPER_ENABLED = builder.define("enabled", true);
        REAPER_EP_RATIO = builder.comment(
                "Execute only when the target's max EP is at most yours times this."
        ).defineInRange("maxTargetEpRatio", 0.25D, 0.0D, 100.0D);
        REAPER_FALLBACK_FRACTION = builder.comment(
                "Damage dealt as a fraction of max health when the gate fails, for the same cost."
        ).defineInRange("fallbackMaxHealthFraction", 0.35D, 0.0D, 10.0D);
        builder.pop();

        builder.comment(
                "X6 - Envy's Absorb. Stock sets a cooldown only when the roll succeeds (30s / 10s mastered),",
                "so a 70-90% failure chance costs nothing and can be retried instantly."
        ).push("envy");
        ENVY_ENABLED = builder.define("enabled", true);
        // Seconds, in 0..3600; 0 gives no cooldown at all.
        ENVY_COOLDOWN = builder.comment(
                "Absorb cooldown in seconds (stock 30)."
        ).defineInRange("absorbCooldown", 300, 0, 3600);
        ENVY_COOLDOWN_MASTERED = builder.comment(
                "Absorb cooldown in seconds when mastered (stock 10)."
        ).defineInRange("absorbCooldownMastered", 120, 0, 3600);
        ENVY_COOLDOWN_ON_FAILURE = builder.comment(
                "Apply the cooldown on a failed roll as well."
        ).define("cooldownOnFailure", true);
        builder.pop();

        builder.comment("X7 - Bewilder's charm, which unlike Commander's Thought Domination has no EP gate.").push("bewilder");
        BEWILDER_ENABLED = builder.define("enabled", true);
        BEWILDER_EP_RATIO = builder.comment(
                "Charm only targets whose max EP is at most yours times this. Commander uses 0.5."
        ).defineInRange("maxTargetEpRatio", 0.5D, 0.0D, 100.0D);
        builder.pop();

        builder.comment("X8 - the Walther P99. Stock removes the cooldown entirely once Sniper is mastered.").push("sniper");
        SNIPER_ENABLED = builder.define("enabled", true);
        // Worked check of the comment's maths: 1/0.35 ≈ 2.86 shots a second against 5, so ×0.571,
        // and 0.70 × 0.571 ≈ 0.40, which is a 60% total cut.
        SNIPER_COOLDOWN_FRACTION = builder.comment(
                "Fraction of the unmastered cooldown a mastered Sniper keeps. 0.0 restores stock behaviour",
                "(no cooldown at all once mastered).",
                "The default is set to stack correctly with the SHIPPED [Sniper] magicDamageMastered = 140",
                "in unique_config.toml (A2 / P2-113). That config change is a 30% damage cut on its own;",
                "this fire-rate cap was written as a 60% cut on its own. Both docs assumed they were the",
                "only change, and multiplying them would be a 72% cut, which is not intended. 0.35 makes",
                "the pair come out at the larger of the two intents, 60%:",
                "  damage 140/200 = x0.70 ; rate 1/(0.35s) = 2.86 shots/s vs 5 = x0.571 ; 0.70 x 0.571 = 0.40",
                "If magicDamageMastered is ever returned to 200, set this to 0.5 to keep the 60% total."
        ).defineInRange("masteredCooldownFraction", 0.35D, 0.0D, 1.0D);
        builder.pop();

        builder.comment("X9 - Merciless. Stock evaluates its whole radius every tick but only charges once per 20.").push("merciless");
        MERCILESS_ENABLED = builder.define("enabled", true);
        // The lower bound of 1 means a sweep never runs more than once per held tick.
        MERCILESS_TICK_INTERVAL = builder.comment(
                "Run the area sweep once every N held ticks. 20 matches when it is paid for."
        ).defineInRange("tickInterval", 20, 1, 100);
        builder.pop();

        builder.comment(
                "P2-100 / R4 - clamp the attack-speed bonus a race grants. The bonus is ADD_VALUE on the",
                "vanilla 4.0, so tennogamenolife's +4.0 means 8 swings a second. Covers every race in the",
                "pack, including the 30 tennogamenolife races that have no config file at all."
        ).push("race_attack_speed");
        RACE_AS_ENABLED = builder.define("enabled", true);
        // Only the magnitude is configured here; the clamp it describes is symmetric, so 1.0
        // allows bonuses from -1.0 to +1.0.
        RACE_AS_MAX_BONUS = builder.comment(
                "Clamp the bonus into [-maxBonus, +maxBonus]."
        ).defineInRange("maxBonus", 1.0D, 0.0D, 10.0D);
        builder.pop();

        builder.comment(
                "BP4-14 / BP4-23 - superseded skills. A skill whose successor you hold cannot be activated or",
                "switched on; pressing it activates the highest successor you hold instead, and its menu entry",
                "reads \"Superseded by X\" and is greyed. Nothing is ever forgotten: lose the successor and the",
                "predecessor works again.",
                "The pairs live in assets/tensura_rebalanced/supersedes.json inside the jar. The two lists below",
                "are the operator's override of that file and are read on every config load."
        ).push("supersedes");
        // Master switch; bake still reads the other supersede keys and still drops the cached data
        // when it is off.
        SUPERSEDES_ENABLED = builder.comment("Master switch for the whole feature, description included.")
                .define("enabled", true);
        SUPERSEDES_BLOCK_TOGGLE = builder.comment(
                "Refuse to switch a superseded skill ON from the skill menu (Seam B). Switching one OFF is",
                "always allowed. Set false to keep the label and the press redirect but leave toggles alone -",
                "worth knowing if a successor in your mapping does not carry the predecessor's passives."
        ).define("blockToggle", true);
        SUPERSEDES_CHAT_LINE = builder.comment(
                "Send the one-off \"X is superseded by Y\" chat line the first time each redirect happens."
        ).define("chatLine", true);
        SUPERSEDES_MASTER_PREDECESSOR = builder.comment(
                "Keep a superseded skill climbing mastery. A redirected press activates the successor, so the",
                "predecessor would otherwise never gain another mastery point - and Haki's onSkillMastered is",
                "what grants Mortal Fear, so that route would quietly close. With this on, whatever mastery the",
                "successor earns from a redirected activation is mirrored onto the predecessor through Tensura's",
                "own addMasteryPoint, so SKILL_MASTERY fires and onSkillMastered still runs."
        ).define("masterPredecessorOnRedirect", true);
        // The "" supplier is the value given to a newly added list element; every stored entry
        // must pass isPairOrId.
        SUPERSEDES_ADDITIONAL = builder.comment(
                "Extra pairs, as \"predecessor>successor\", e.g. \"tensura:strength>mysticism:mithril_strength\".",
                "The successor is appended to the predecessor's list, so it becomes the highest tier.",
                "Ids no loaded mod registers are skipped with a log line."
        ).defineListAllowEmpty("additional", new ArrayList<>(), () -> "", GatesConfig::isPairOrId);
        // Shares its validator with the additional list, so a bare id and a pair are both accepted
        // here.
        SUPERSEDES_REMOVED = builder.comment(
                "Pairs or whole entries to drop from the shipped file. \"tensura:sniper\" unmarks that skill",
                "entirely; \"tensura:haki>tensura:hero_haki\" drops only that one successor."
        ).defineListAllowEmpty("removed", new ArrayList<>(), () -> "", GatesConfig::isPairOrId);
        builder.pop();

        builder.comment(
                "BP4-16 - the Domination toggle-off desync. Manipulation and Domination write one shared",
                "ELEMENTAL_BOOST modifier id, so switching the Domination off removes the modifier outright and",
                "the Manipulation's x1.5 does not come back until you re-toggle it by hand. BP4-14 makes this",
                "unreachable for every pair it marks; this covers the four it deliberately does not mark -",
                "Spatial, Gravity, and mysticism's Darkness and Light."
        ).push("elemental_boost_repair");
        BOOST_REPAIR_ENABLED = null;
        builder.pop();

        builder.comment(
                "BP4-20 - Mithril Strength has no cooldown of any kind: MithrilStrengthSkill sets none, and its",
                "config class has no cooldown key to set, so the shipped mysticism extra_config.toml cannot add",
                "one. This gives it Steel Strength's shape instead: cooldown = this value + buff duration / 20,",
                "i.e. the buff plus a short gap, which is 63 s unmastered and 123 s mastered on stock numbers."
        ).push("mithril_strength");
        // Read by bake into mithrilCooldownEnabled alongside cooldownSeconds just below.
        MITHRIL_CD_ENABLED = builder.comment(
                "Give Mithril Strength a cooldown. False restores stock (none at all)."
        ).define("enabled", true);
        // Worked value from the section comment: with a 60 s buff, 3 + 60 = 63 s; a 120 s mastered
        // buff gives 123 s.
        MITHRIL_CD_SECONDS = builder.comment(
                "The gap on top of the buff duration, in seconds. Steel Strength uses 3."
        ).defineInRange("cooldownSeconds", 3, 0, 3600);
        builder.pop();

        builder.comment(
                "BP4-3 - Spearhead and Chosen One take skills from a dead subordinate.",
                "Stock, both take EVERY qualifying skill on the corpse, Uniques included, at 100%, with no",
                "cap, no cooldown and no cost - while Predator, Gluttony and Beelzebuth were priced down to",
                "'15% chance of ONE skill, never a Unique'. These keys close that gap. They apply to both",
                "skills; only chosenOneFallenRange is Chosen One's alone.",
                "A refused skill stays with the subordinate: nothing is granted and nothing is forgotten."
        ).push("subordinate_plunder");
        PLUNDER_ENABLED = builder.comment(
                "Master switch. false restores stock Spearhead and Chosen One exactly."
        ).define("enabled", true);
        // Worked value behind the comment's figure: with four skills each rolled at 15%, the
        // chance that at least one succeeds is 1 - 0.85^4 ≈ 0.48.
        PLUNDER_SKILL_CHANCE = builder.comment(
                "Percent chance that one qualifying NON-Unique skill on the corpse is taken. Rolled per skill.",
                "15.0 matches Gluttony's predationSkillChance and elitetensura Beelzebuth's after 1.2.0.",
                "With four skills on the corpse and the default cap of 1, that is a ~48% chance of taking",
                "something. 100.0 restores the stock certainty; 0.0 stops the theft without disabling the",
                "battlewill and mastery-credit fixes."
        ).defineInRange("skillChance", 15.0D, 0.0D, 100.0D);
        // The range 0..64 bounds the per-death count shared by both skills.
        PLUNDER_MAX_PER_DEATH = builder.comment(
                "Most skills one subordinate death can yield, counted across BOTH skills - a player holding",
                "Spearhead and Chosen One at once still gets this many in total, not twice it.",
                "1 matches predationSkillNumber for Predator, Gluttony and Beelzebuth."
        ).defineInRange("maxSkillsPerDeath", 1, 0, 64);
        // Rolled on its own percent, apart from skillChance, so 0.0 here refuses Uniques even when
        // skillChance is 100.0.
        PLUNDER_UNIQUE_CHANCE = builder.comment(
                "Percent chance for a UNIQUE skill, rolled separately from skillChance. 0.0 refuses Uniques",
                "outright, which is what Predator and Gluttony do in code (PredatorMistProjectile:188) and",
                "what leaves these two consistent with the rest of the predation family. Raise it if you want",
                "the wandering-otherworlder route to a second Unique kept alive: the eight otherworlders are",
                "the only realistic donors, so even 15.0 stays a slow, deliberate route rather than a faucet."
        ).defineInRange("uniqueSkillChance", 0.0D, 0.0D, 100.0D);
        // The range starts at -1.0 so an operator can choose the negative "anywhere" setting the
        // comment describes.
        PLUNDER_CHOSEN_ONE_RANGE = builder.comment(
                "Blocks between owner and corpse beyond which Chosen One takes nothing. Spearhead has this",
                "gate in the base mod at fallenRange = 20.0 and Chosen One has none at all, so a subordinate",
                "dying anywhere in the same dimension pays out. 20.0 makes the pair consistent.",
                "Set to a negative number to restore 'anywhere in the level'. Does not touch Spearhead, whose",
                "own [Spearhead] fallenRange in tensura's unique_config.toml still governs it."
        ).defineInRange("chosenOneFallenRange", 20.0D, -1.0D, 1024.0D);
        // Defaults to false, unlike the other plunder booleans, so battlewills are refused unless
        // an operator opts in.
        PLUNDER_TAKE_BATTLEWILLS = builder.comment(
                "Whether a battlewill may be taken. Spearhead already cannot (its canCollect requires",
                "#tensura:skills, which battlewills are not in) and Predator explicitly refuses them",
                "(PredatorMistProjectile:167-168); Chosen One takes them only because its inlined filter never",
                "tests that tag. false restores parity."
        ).define("takeBattlewills", false);
        PLUNDER_FIX_MASTERY_CREDIT = builder.comment(
                "Fix SpearheadSkill.java:160, which hands addMasteryPoint the dead subordinate instead of the",
                "owner, so a successful theft has never advanced the thief's Spearhead mastery.",
                "Chosen One awards no mastery on this path at all and is unaffected."
        ).define("fixMasteryCredit", true);
        builder.pop();

        builder.comment(
                "BP4-4 - mysticism Stagnator's Stagnate Aura, the pack's only free area time stop.",
                "The stock target sweep filters on 'alive' and 'not allied' and nothing else: no EP gate, no",
                "boss check. Inside the radius mobs get setNoAi(true) and players are teleported back to a",
                "recorded position every tick, which defeats knockback, falling and blink escapes. mysticism",
                "exposes no key that could gate any of that, which is why this is Java.",
                "The cooldowns, the radius and the costs are NOT here - they are mysticism's own keys in",
                "config/mysticism/ability/skill/unique_config.toml, [Stagnator]."
        ).push("stagnator");
        STAGNATOR_ENABLED = builder.comment(
                "Master switch for every Stagnator change in this file."
        ).define("enabled", true);
        // Same ratio meaning as the Prison, Greed, Reaper and Bewilder keys: with your max EP at
        // 1000 and a ratio of 1.0, a target at 1000 is frozen and one at 1001 is skipped.
        STAGNATOR_EP_RATIO = builder.comment(
                "Freeze only entities whose max EP is at most yours times this. 1.0 = 'nothing stronger than",
                "you'. Entities above the line are skipped silently and take neither Stagnate nor Silence;",
                "everyone else in the radius is still caught. Bubble Majin's Candy Beam is the model for the",
                "shape, though it compares current EP - this uses max EP, like the Infinity Prison, Greed,",
                "Reaper and Bewilder gates above, so the whole file answers one question the same way."
        ).defineInRange("maxTargetEpRatio", 1.0D, 0.0D, 100.0D);
        // A plain boolean; bake copies it to stagnatorExemptBosses.
        STAGNATOR_EXEMPT_BOSSES = builder.comment(
                "Exempt anything in the #c:bosses entity tag, plus the Ender Dragon and the Wither, whatever",
                "their EP. A 4-block hard lock at 36-53% uptime otherwise trivialises every boss in the pack",
                "that has to close distance."
        ).define("exemptBosses", true);
        STAGNATOR_HARMFUL_CATEGORY = null;
        STAGNATOR_FIX_STASIS_SHOT = null;
        builder.pop();

        // Runs only after the last pop, so every section above ends up inside the finished spec
        // assigned to the final SPEC field.
        SPEC = builder.build();
    }

    /**
     * Wraps the default list in a new mutable HashSet, so the starting blockedSkills has the same
     * set type that toIdSet produces.
     */
    private static Set<String> defaultBlockedSkills() {
        return new HashSet<>(defaultBlockedSkillList());
    }

    /**
     * Arrays.asList returns a fixed-size list. It serves both as the blockedUniqueSkills default
     * and, through defaultBlockedSkills, as the seed for the field.
     */
    private static List<String> defaultBlockedSkillList() {
        return Arrays.asList("trnightmare:imitator");
    }

    /**
     * Accepts any non-blank String with at least one character before its first colon. "a:b"
     * passes (colon at 1), ":b" fails (colon at 0), "ab" fails (no colon), and a non-String
     * element fails. Nothing after the colon is checked, so "a:" passes.
     */
    private static boolean isId(Object o) {
        if (!(o instanceof String s)) return false;
        return !s.isBlank() && s.indexOf(':') > 0;
    }

    /**
     * Without '>' the entry is checked as a plain id. With one, the first '>' must be neither
     * first nor last, and both trimmed halves must pass isId. "a:x > b:y" passes, while "a:x>" and
     * ">b:y" fail on the arrow position.
     */
    private static boolean isPairOrId(Object o) {
        if (!(o instanceof String s) || s.isBlank()) return false;
        int arrow = s.indexOf('>');
        if (arrow < 0) return isId(s);
        return arrow > 0 && arrow < s.length() - 1
                && isId(s.substring(0, arrow).trim()) && isId(s.substring(arrow + 1).trim());
    }

    /**
     * Called for each config load or reload event. It copies every handle into its static field in
     * order, then logs two summary lines. Between the supersede lists and the Mithril keys it
     * drops the cached supersede data.
     */
    public static void bake(ModConfigEvent event) {
        // Events for any other config are ignored by reference comparison, so this listener can
        // receive every ModConfigEvent the mod fires.
        if (event.getConfig().getSpec() != SPEC) return;
        poolFilterEnabled = POOL_ENABLED.get();
        // Both sets are rebuilt from scratch, so ids removed from the file stop being blocked on
        // reload. Ids that CombinedModuleScope.enabled rejects are dropped here.
        blockedSkills = toIdSet(BLOCKED_SKILLS.get());
        blockedRaces = toIdSet(BLOCKED_RACES.get());
        drowsinessEnabled = DROWSY_ENABLED.get();
        // The three float fields (drowsiness, infection, greed and reaper fallbacks) are narrowed
        // from the spec's doubles with floatValue.
        drowsinessFraction = DROWSY_FRACTION.get().floatValue();
        drowsinessRequireWeakerTarget = DROWSY_REQUIRE_WEAKER.get();
        infectionEnabled = INFECTION_ENABLED.get();
        infectionFraction = INFECTION_FRACTION.get().floatValue();
        infectionMaxAmplifier = INFECTION_MAX_AMPLIFIER.get();
        prisonEnabled = PRISON_ENABLED.get();
        prisonEpRatio = PRISON_EP_RATIO.get();
        prisonKeepResistances = PRISON_KEEP_RESISTANCES.get();
        greedEnabled = GREED_ENABLED.get();
        greedEpRatio = GREED_EP_RATIO.get();
        greedFallbackFraction = GREED_FALLBACK_FRACTION.get().floatValue();
        reaperEnabled = REAPER_ENABLED.get();
        reaperEpRatio = REAPER_EP_RATIO.get();
        reaperFallbackFraction = REAPER_FALLBACK_FRACTION.get().floatValue();
        envyEnabled = ENVY_ENABLED.get();
        envyCooldown = ENVY_COOLDOWN.get();
        envyCooldownMastered = ENVY_COOLDOWN_MASTERED.get();
        envyCooldownOnFailure = ENVY_COOLDOWN_ON_FAILURE.get();
        bewilderEnabled = BEWILDER_ENABLED.get();
        bewilderEpRatio = BEWILDER_EP_RATIO.get();
        sniperEnabled = SNIPER_ENABLED.get();
        sniperCooldownFraction = SNIPER_COOLDOWN_FRACTION.get();
        mercilessEnabled = MERCILESS_ENABLED.get();
        mercilessTickInterval = MERCILESS_TICK_INTERVAL.get();
        raceAttackSpeedEnabled = RACE_AS_ENABLED.get();
        raceAttackSpeedMaxBonus = RACE_AS_MAX_BONUS.get();
        supersedesEnabled = SUPERSEDES_ENABLED.get();
        supersedesBlockToggle = SUPERSEDES_BLOCK_TOGGLE.get();
        supersedesChatLine = SUPERSEDES_CHAT_LINE.get();
        supersedesMasterPredecessorOnRedirect = SUPERSEDES_MASTER_PREDECESSOR.get();
        // Both supersede lists are assigned before the cache is dropped on the next line, so
        // anything that rebuilds the cache afterwards sees both new lists together.
        supersedesAdditional = toStringList(SUPERSEDES_ADDITIONAL.get());
        supersedesRemoved = toStringList(SUPERSEDES_REMOVED.get());
        // Drop the cached supersede data so the new lists take effect.
        SupersedeData.invalidate();
        // Mithril, plunder and stagnator values are baked after the supersede invalidation; their
        // order relative to it does not matter because they are separate fields.
        mithrilCooldownEnabled = MITHRIL_CD_ENABLED.get();
        mithrilCooldownSeconds = MITHRIL_CD_SECONDS.get();
        plunderEnabled = PLUNDER_ENABLED.get();
        plunderSkillChance = PLUNDER_SKILL_CHANCE.get();
        plunderMaxPerDeath = PLUNDER_MAX_PER_DEATH.get();
        plunderUniqueChance = PLUNDER_UNIQUE_CHANCE.get();
        plunderChosenOneRange = PLUNDER_CHOSEN_ONE_RANGE.get();
        plunderTakeBattlewills = PLUNDER_TAKE_BATTLEWILLS.get();
        plunderFixMasteryCredit = PLUNDER_FIX_MASTERY_CREDIT.get();
        stagnatorEnabled = STAGNATOR_ENABLED.get();
        stagnatorEpRatio = STAGNATOR_EP_RATIO.get();
        stagnatorExemptBosses = STAGNATOR_EXEMPT_BOSSES.get();
        // Logs the plunder and stagnator values just baked, in the same order as the placeholders.
        LOG.info("gates.toml baked (WP-T): plunder={} chance={} cap={} uniqueChance={} chosenOneRange={} | "
                + "stagnator={} epRatio={} bosses={}",
                plunderEnabled, plunderSkillChance, plunderMaxPerDeath, plunderUniqueChance, plunderChosenOneRange,
                stagnatorEnabled, stagnatorEpRatio, stagnatorExemptBosses);
        // Logs the sizes of the id sets rather than their contents, so the counts reflect entries
        // dropped by toIdSet's module check and by duplicate collapsing.
        LOG.info("gates.toml baked: poolFilter={} blockedSkills={} blockedRaces={} raceAttackSpeedMax={}",
                poolFilterEnabled, blockedSkills.size(), blockedRaces.size(), raceAttackSpeedMaxBonus);
    }

    /**
     * Null input gives an empty list. Null and blank entries are skipped, and the rest are trimmed
     * and lower-cased with Locale.ROOT, so "  Mod:A>Mod:B " becomes "mod:a>mod:b". Only the outer
     * whitespace is removed. List.copyOf makes the result immutable.
     */
    private static List<String> toStringList(List<? extends String> raw) {
        List<String> out = new ArrayList<>();
        if (raw != null) {
            for (String s : raw) {
                if (s != null && !s.isBlank()) out.add(s.trim().toLowerCase(Locale.ROOT));
            }
        }
        // The returned list is immutable, so code that reads supersedesAdditional or
        // supersedesRemoved cannot change it in place.
        return List.copyOf(out);
    }

    /**
     * Builds a mutable HashSet, so duplicates and ids differing only in case collapse to one
     * entry. CombinedModuleScope.enabled receives the trimmed id before it is lower-cased.
     */
    private static Set<String> toIdSet(List<? extends String> raw) {
        Set<String> out = new HashSet<>();
        if (raw == null) return out;
        for (String s : raw) {
            // Skip ids whose module is switched off.
            if (s != null && !s.isBlank() && CombinedModuleScope.enabled(s.trim()))
                out.add(s.trim().toLowerCase(Locale.ROOT));
        }
        // Null input returns the still-empty set, so callers always get a non-null set.
        return out;
    }

}
