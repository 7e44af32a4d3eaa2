/*
 * Declares the defence settings as one NeoForge config spec and copies every value into public
 * static fields that other code reads directly. The static block builds the spec one section at a
 * time, hands two final groups to the nested Irons and PveImmunity classes, and then freezes the
 * result into SPEC. refresh() copies each spec value into its cached field and works out the
 * combined switches d1Active, postAwakeningActive and hideResistanceWhenNullificationOn. It then
 * asks both nested classes to refresh their own fields. Until refresh() first runs, readers see
 * the hard-coded field defaults, which match the spec defaults.
 */
package com.chad.tensurarebalanced.config;

import com.chad.tensurarebalanced.modules.CombinedModuleScope;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Boss-defence and awakening-conversion settings, cached as plain statics by {@link #refresh()}.
 */
public final class DefenceConfig {

    /**
     * Logger for the refresh summaries and for the D1 refusal warning.
     */
    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/Defence");

    /**
     * Assigned once, at the end of the static block, so it holds every section pushed there,
     * including the Irons and PveImmunity groups.
     */
    public static final ModConfigSpec SPEC;

    // --- N1 ---
    private static final ModConfigSpec.BooleanValue N1_ENABLED;
    /**
     * The spec handles stay private, so callers can only read the cached public fields that
     * refresh() fills.
     */
    private static final ModConfigSpec.BooleanValue N1_PLAYER_VICTIMS_ONLY;
    private static final ModConfigSpec.BooleanValue N1_MATCH_DIRECT_ENTITY;
    /**
     * Held as doubles in the spec, limited to 0.0 to 10.0, and narrowed to float by refresh().
     */
    private static final ModConfigSpec.DoubleValue N1_BREAKER_LEVEL;
    private static final ModConfigSpec.DoubleValue N1_PIERCER_LEVEL;

    // --- N2 ---
    private static final ModConfigSpec.BooleanValue N2_ENABLED;
    /**
     * A list in the spec, turned into a set in the cache: refresh() copies it into n2Skipped as a
     * HashSet.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> N2_SKIPPED;

    // --- N3 ---
    private static final ModConfigSpec.BooleanValue N3_ENABLED;

    // --- N4 ---
    private static final ModConfigSpec.BooleanValue N4_ENABLED;

    // --- P2-47 ---
    private static final ModConfigSpec.BooleanValue PVP_L1_ENABLED;
    /**
     * Limited to 0.0 to 1.0 by defineInRange, so this setting can only lower damage, never raise
     * it.
     */
    private static final ModConfigSpec.DoubleValue PVP_L1_MULTIPLIER;

    // --- D4 ---
    private static final ModConfigSpec.BooleanValue D4_NULLIFICATIONS;
    /**
     * Both D4 switches are cached one-to-one into strongestOnlyNullifications and
     * strongestOnlyResistances.
     */
    private static final ModConfigSpec.BooleanValue D4_RESISTANCES;

    // --- D1 ---
    private static final ModConfigSpec.BooleanValue D1_ENABLED;
    /**
     * D1_ENABLED is never exposed directly: its value goes into d1Configured and reaches callers
     * only through isD1Active() and d1Active.
     */
    private static final ModConfigSpec.BooleanValue D1_ANNOUNCE;

    // --- BP4-1 ---
    private static final ModConfigSpec.BooleanValue BP41_ENABLED;
    /**
     * Kept apart from N2_SKIPPED under a different section, so the two can be tuned on their own
     * even though both use the key name skippedResistances.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> BP41_SKIPPED;
    /**
     * Each remaining BP4-1 flag is cached one-to-one by refresh() with no derived logic.
     */
    private static final ModConfigSpec.BooleanValue BP41_AUTO_ENABLE;
    private static final ModConfigSpec.BooleanValue BP41_ANNOUNCE;
    private static final ModConfigSpec.BooleanValue BP41_REQUIRE_AWAKENED;
    private static final ModConfigSpec.BooleanValue BP41_CATCH_UP;

    // --- BP4-2(a) ---
    private static final ModConfigSpec.BooleanValue BP42_HIDE_RESISTANCE;

    // ---- cached ----

    /** Master switch for N1. */
    public static boolean n1Enabled = true;
    /**
     * Until refresh() writes these fields, they hold defaults equal to the spec defaults, so code
     * that reads them early gets the shipped behaviour.
     */
    public static boolean n1PlayerVictimsOnly = true;
    public static boolean n1MatchDirectEntity = true;
    /**
     * Narrowed copies of the double spec values; defaults of 1.0 and 2.0 convert to float exactly.
     */
    public static float n1BreakerLevel = 1.0F;
    public static float n1PiercerLevel = 2.0F;

    /** Master switch for N2. */
    public static boolean n2Enabled = true;
    /**
     * Starts as an immutable Set.of. After refresh() it is a HashSet copied from the list, where
     * duplicate ids collapse into one entry and an empty list gives an empty set.
     */
    public static Set<String> n2Skipped = Set.of("tensura:physical_attack_resistance");

    public static boolean n3Enabled = true;
    public static boolean n4Enabled = true;
    public static boolean pvpLevel1Enabled = true;
    /**
     * A fraction of the damage: with 0.25, a 40-point hit deals 10.
     */
    public static double pvpLevel1Multiplier = 0.25D;
    public static boolean strongestOnlyNullifications = true;
    public static boolean strongestOnlyResistances = true;
    /**
     * Cached as is; unlike the D1 switch, it is not gated on N1 and N2.
     */
    public static boolean d1Announce = true;

    /** Cached result of {@link #isD1Active()}. */
    public static boolean d1Active = true;

    // --- BP4-1 / BP4-2(a) ---
    public static boolean bp41Enabled = true;
    /**
     * Same lifecycle as n2Skipped (immutable default, then a HashSet copy), but filled from
     * BP41_SKIPPED.
     */
    public static Set<String> bp41Skipped = Set.of("tensura:physical_attack_resistance");
    public static boolean bp41AutoEnable = true;
    public static boolean bp41Announce = true;
    /**
     * Default true, to match the spec default of requireAwakened.
     */
    public static boolean bp41RequireAwakened = true;
    public static boolean bp41CatchUpOnLogin = true;

    /** Mirrors {@link #bp41Enabled}. */
    public static boolean postAwakeningActive = true;

    /**
     * BP4-2(a): hide a Resistance row while its own Nullification is held and switched on.
     * Always false while the resistance module is disabled.
     */
    public static boolean hideResistanceWhenNullificationOn =
            CombinedModuleScope.enabled(
                    "tensura:resistance");

    /** The configured D1 switch, before the N1/N2 safety check. */
    private static boolean d1Configured = true;

    /** One-shot warning guard for the D1 without-N1/N2 refusal. */
    private static boolean d1WarningLogged = false;

    static {
        // The order of the push/pop pairs below sets the section layout of the spec. Each push is
        // closed by a pop before the next one, so every group sits at the top level.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // comment() attaches its lines to the section that the following push opens, here
        // "boss_bypass".
        builder.comment("N1 - boss nullification bypass (balancepatchpart2 Part 5.3).",
                        "Mobs whose entity type is in the tag tensura_rebalanced:nullification_breaker get",
                        "resistance-bypass level 1 (a Nullification drops to Resistance numbers); mobs in",
                        "tensura_rebalanced:nullification_piercer get level 2 (the Nullification is ignored).",
                        "The tags ship inside the companion jar and can be overridden by a datapack.")
                .push("boss_bypass");
        // Keys defined between push and pop belong to the open section, so this key is
        // boss_bypass.enabled.
        N1_ENABLED = builder.comment("Master switch for the N1 handler.").define("enabled", true);
        N1_PLAYER_VICTIMS_ONLY = builder.comment("Only raise the bypass level when the victim is a player.",
                        "false also makes tagged bosses pierce other mobs' nullifications.")
                .define("playerVictimsOnly", true);
        N1_MATCH_DIRECT_ENTITY = builder.comment("Also match the direct entity of the damage source (a boss's projectile, its summoned",
                        "beam entity, ...) against the tags, not only the attacker that owns it.")
                .define("matchDirectEntity", true);
        // A file value outside 0.0 to 10.0 fails the range check; a value inside it, such as 1.5,
        // passes and is later narrowed to float.
        N1_BREAKER_LEVEL = builder.comment("Bypass level granted by the nullification_breaker tag. 1.0 = Nullification acts as a Resistance.")
                .defineInRange("breakerLevel", 1.0D, 0.0D, 10.0D);
        N1_PIERCER_LEVEL = builder.comment("Bypass level granted by the nullification_piercer tag. 2.0 = Nullification ignored entirely.")
                .defineInRange("piercerLevel", 2.0D, 0.0D, 10.0D);
        builder.pop();

        builder.comment("N2 - what awakening does NOT convert (balancepatchpart2 Part 5.3).",
                        "Awakening (True Demon Lord / True Hero) turns every fully learned Resistance into its",
                        "Nullification. Physical Attack Nullification is the catch-all that makes an awakened",
                        "player immune to most of the game, so by default it is not handed out for free.",
                        "Physical Nullification earned any other way - Demon Slime, True Dragon, skill books -",
                        "is untouched: only the awakening conversion is filtered.")
                .push("awakening_conversion");
        N2_ENABLED = builder.comment("Master switch for the N2 filter.").define("enabled", true);
        // The validator runs on each element. A blank string or a non-string entry fails, while an
        // empty list is allowed and gives an empty n2Skipped set.
        N2_SKIPPED = builder.comment("Resistance skill ids that awakening must not convert.",
                        "Add \"tensura:spiritual_attack_resistance\" to also keep Spiritual Attack Nullification",
                        "off the free bundle (the doc lists it as optional).")
                .defineListAllowEmpty("skippedResistances", List.of("tensura:physical_attack_resistance"),
                        o -> o instanceof String s && !s.isBlank());
        builder.pop();

        builder.comment("N3 - Tensura magic is not a physical attack (balancepatchpart2 Part 5.3).",
                        "TensuraDamageHelper.isPhysicalAttack is a default-true catch-all, so Physical Attack",
                        "Nullification currently eats Iron's Spells damage. With this on, anything the pack",
                        "treats as Tensura magic stops counting as physical.")
                .push("magic_is_not_physical");
        // Cached into n3Enabled with no further checks.
        N3_ENABLED = builder.comment("Master switch for the N3 mixin.").define("enabled", true);
        builder.pop();

        builder.comment("N4 - spiritual-HP damage respects the bypass level and the PvP rule.",
                        "TensuraDamageHelper.directSpiritualHurt hard-returns 'immune' whenever Spiritual Attack",
                        "Nullification is toggled, so it never consults the bypass level, the config or the PvP",
                        "rule. With this on it follows the same table as every other nullification.")
                .push("spiritual_hurt");
        // Cached into n4Enabled with no further checks.
        N4_ENABLED = builder.comment("Master switch for the N4 mixin.").define("enabled", true);
        builder.pop();

        builder.comment("P2-47 - what resistance-bypass level 1 is worth in PvP (balancepatchpart2 Part 4.4).",
                        "Cook, Commander, Mathematician and Sniper each add a free hard-coded +1 resistance",
                        "degradation to everything their holder does, which turns a defender's 10% into 50%:",
                        "a silent 5x PvP multiplier. PvE is untouched - Gazel and Hinata keep their 50%.")
                .push("pvp_bypass");
        PVP_L1_ENABLED = builder.comment("Master switch. false = level 1 means 50% in PvP too, as in the base mod.")
                .define("enabled", true);
        // Read as a double and cached unchanged into pvpLevel1Multiplier.
        PVP_L1_MULTIPLIER = builder.comment("Damage multiplier when a player attacks a player whose Nullification is demoted by",
                        "bypass level 1. 0.25 = 25%. The base mod uses resistanceDamageMultiplier (0.5).",
                        "Level 2 (Law Manipulation, Anti-Skill) is unaffected and still deals full damage.")
                .defineInRange("level1Multiplier", 0.25D, 0.0D, 1.0D);
        builder.pop();

        builder.comment("D4 - only the strongest matching defence applies per hit (balancepatch3 Part 5).",
                        "ManasCore asks every learned skill in turn, so overlapping skills multiply: fire hits",
                        "Flame + Heat + Thermal Fluctuation for 0.5^3 = 12.5% with Resistances and 0.1^3 = 0.1%",
                        "in PvP with Nullifications, not the 50% / 10% the rules promise. With both switches on,",
                        "exactly one defence skill applies per hit - the one that would reduce the damage most.",
                        "Turning one off leaves that category stacking the way the base mod does.")
                .push("strongest_only");
        D4_NULLIFICATIONS = builder.comment("Collapse overlapping Nullifications to the strongest one.")
                .define("nullifications", true);
        D4_RESISTANCES = builder.comment("Collapse overlapping Resistances to the strongest one.")
                .define("resistances", true);
        builder.pop();

        builder.comment("D1 - switch awakening nullifications on automatically (balancepatch3 Part 5).",
                        "They arrive switched OFF in the base mod, so most players silently keep taking 50%.",
                        "Switching them on is only safe together with N1 and N2: without those two an awakened",
                        "player is immune to most of the pack. This feature refuses to act while",
                        "boss_bypass.enabled or awakening_conversion.enabled is false, and logs a warning.")
                .push("auto_enable_nullifications");
        // Goes into d1Configured, so turning it on is not enough: isD1Active() also requires
        // boss_bypass.enabled and awakening_conversion.enabled.
        D1_ENABLED = builder.comment("Switch each nullification granted by awakening on as it is granted.")
                .define("enabled", true);
        D1_ANNOUNCE = builder.comment("Tell the player in chat which nullifications were switched on.")
                .define("announce", true);
        builder.pop();

        builder.comment("BP4-1 - post-awakening conversion on completion (tensurabalancepatch4 Part 1).",
                        "Awakening converts every fully learned Resistance into its Nullification, once, and",
                        "nothing converts one afterwards. The optimal play was therefore to refuse to awaken until",
                        "every trainable Resistance was finished. With this on, an awakened player's Resistance",
                        "converts the moment it finishes learning instead, arriving switched on, with the same",
                        "exclusions and the same permanent 1,000 max-magicule cost as at awakening.",
                        "Magic Resistance and Holy Attack Resistance are excluded automatically - they have no",
                        "Nullification form - and so are temporary (borrowed) Resistances.")
                .push("post_awakening_conversion");
        BP41_ENABLED = builder.comment("Master switch for BP4-1.").define("enabled", true);
        // Uses the same non-blank string check as N2_SKIPPED.
        BP41_SKIPPED = builder.comment("Resistance skill ids this rule must not convert.",
                        "Deliberately a SEPARATE list from awakening_conversion.skippedResistances, so you can hand",
                        "out Physical Attack Nullification at awakening but not later, or the reverse.",
                        "The default matches N2: Physical Attack is the isPhysicalAttack catch-all that made an",
                        "awakened player unkillable, so it is not handed out for free here either.")
                .defineListAllowEmpty("skippedResistances", List.of("tensura:physical_attack_resistance"),
                        o -> o instanceof String s && !s.isBlank());
        BP41_AUTO_ENABLE = builder.comment("Switch the new Nullification on as it is granted, the way D1 does at awakening.",
                        "false grants it switched off, which most players never notice.")
                .define("autoEnable", true);
        BP41_ANNOUNCE = builder.comment("Tell the player in chat what converted and what it cost in max magicule.")
                .define("announce", true);
        // Cached into bp41RequireAwakened; this class applies no cross-checks to it, unlike the D1
        // switch.
        BP41_REQUIRE_AWAKENED = builder.comment("Only convert for a player who has awakened (True Demon Lord or True Hero).",
                        "false would convert for everyone and delete awakening's whole reward. Do not.")
                .define("requireAwakened", true);
        BP41_CATCH_UP = builder.comment("One-shot catch-up, run once per character on login.",
                        "A character who awakened before this feature shipped gets nothing from the live rule,",
                        "because their Resistances finished in the past. With this on, the first login after",
                        "awakening converts every already-finished, eligible Resistance in one pass and says so in",
                        "chat. Each still costs 1,000 max magicule, so a character with many finished Resistances",
                        "can pay a large lump sum; conversions stop cleanly when max magicule runs out.")
                .define("catchUpOnLogin", true);
        // Closes post_awakening_conversion before skill_list opens, so BP42_HIDE_RESISTANCE lands
        // in its own section.
        builder.pop();

        builder.comment("BP4-2(a) - skill menu clean-up (tensurabalancepatch4 Part 1).",
                        "A Resistance is never removed when its Nullification arrives - removing a starting",
                        "Resistance resets it to the learning state instead of deleting it - so the menu lists both.",
                        "This hides the Resistance row while its OWN Nullification is held and switched on. It is a",
                        "client-side display filter only, re-evaluated while the menu is open, so the Resistance",
                        "reappears the instant the Nullification is switched off, lost or disabled by gamerule.")
                .push("skill_list");
        // Combined with the resistance module flag in refresh(), so this value alone does not
        // decide hideResistanceWhenNullificationOn.
        BP42_HIDE_RESISTANCE = builder.comment("Hide a Resistance in the skill list while its own Nullification is held and switched on.",
                        "false lists both, with the INACTIVE label the 1.2.0 description layer already adds.")
                .define("hideResistanceWhenNullificationOn", true);
        builder.pop();

        // Appends the nested sections after skill_list, Irons first, so its three sections come
        // before pve_immunity. These calls also assign the nested spec handles that the nested
        // refresh() methods read. They run during class initialisation, before any caller can
        // reach refresh().
        Irons.build(builder);
        PveImmunity.build(builder);
        // Freezes everything defined so far into the final spec.
        SPEC = builder.build();
    }

    /**
     * No instances are made; all state is static.
     */
    private DefenceConfig() {}

    /**
     * Re-reads every value from the spec into the cached statics and logs the result.
     */
    public static void refresh() {
        // Booleans are copied as read; the lines below convert only where the cached type differs.
        n1Enabled = N1_ENABLED.get();
        n1PlayerVictimsOnly = N1_PLAYER_VICTIMS_ONLY.get();
        n1MatchDirectEntity = N1_MATCH_DIRECT_ENTITY.get();
        // Narrowed from the spec's double to float.
        n1BreakerLevel = N1_BREAKER_LEVEL.get().floatValue();
        n1PiercerLevel = N1_PIERCER_LEVEL.get().floatValue();
        n2Enabled = N2_ENABLED.get();
        // A fresh HashSet is built on each refresh, so the cached set is replaced, not changed in
        // place, and a reference taken earlier keeps the old contents.
        n2Skipped = new HashSet<>(N2_SKIPPED.get());
        n3Enabled = N3_ENABLED.get();
        n4Enabled = N4_ENABLED.get();
        pvpLevel1Enabled = PVP_L1_ENABLED.get();
        pvpLevel1Multiplier = PVP_L1_MULTIPLIER.get();
        strongestOnlyNullifications = D4_NULLIFICATIONS.get();
        strongestOnlyResistances = D4_RESISTANCES.get();
        // Held privately; isD1Active() combines it with the N1 and N2 switches.
        d1Configured = D1_ENABLED.get();
        d1Announce = D1_ANNOUNCE.get();
        // Resetting the guard lets a reload that still refuses D1 log the warning once more.
        d1WarningLogged = false;
        // Must come after n1Enabled, n2Enabled, d1Configured and the guard reset above; moved
        // earlier, it would test the gate with the previous load's values.
        d1Active = isD1Active();
        bp41Enabled = BP41_ENABLED.get();
        bp41Skipped = new HashSet<>(BP41_SKIPPED.get());
        bp41AutoEnable = BP41_AUTO_ENABLE.get();
        bp41Announce = BP41_ANNOUNCE.get();
        bp41RequireAwakened = BP41_REQUIRE_AWAKENED.get();
        bp41CatchUpOnLogin = BP41_CATCH_UP.get();
        // Set after bp41Enabled, so the mirror always takes the value just loaded.
        postAwakeningActive = bp41Enabled;
        // Only hide the Resistance row when the resistance module is enabled.
        hideResistanceWhenNullificationOn =
                CombinedModuleScope.enabled("tensura:resistance")
                && BP42_HIDE_RESISTANCE.get();
        // Logs the BP4 values first; the nested groups log theirs next, and the core summary comes
        // last.
        LOG.info("defence.toml: BP4-1={} (autoEnable={} requireAwakened={} catchUpOnLogin={} skipped={}) BP4-2a hideResistance={}",
                bp41Enabled, bp41AutoEnable, bp41RequireAwakened, bp41CatchUpOnLogin, bp41Skipped, hideResistanceWhenNullificationOn);

        // The nested refreshes write the public pve and irons fields declared at the bottom of the
        // class.
        Irons.refresh();
        PveImmunity.refresh();

        // Calls isD1Active() again instead of reading d1Active. With the same inputs it gives the
        // same result, and the guard set by the earlier call keeps the warning from repeating.
        LOG.info("defence.toml: N1={} N2={} N3={} N4={} pvpLevel1={}({}) strongestOnly[null={},resist={}] D1={}",
                n1Enabled, n2Enabled, n3Enabled, n4Enabled, pvpLevel1Enabled, pvpLevel1Multiplier,
                strongestOnlyNullifications, strongestOnlyResistances, isD1Active());
    }

    /**
     * D1 switches awakening nullifications on automatically. That is only safe together with
     * N1 and N2: on its own, every awakened player becomes immune to most of the pack.
     * Refuse to run without both, and warn once.
     */
    public static boolean isD1Active() {
        // An unset D1 switch returns at once without touching the warning guard.
        if (!d1Configured) {
            return false;
        }
        // Worked cases: configured on with N1 on and N2 on returns true; configured on with N1 on
        // and N2 off falls through to the refusal.
        if (n1Enabled && n2Enabled) {
            return true;
        }
        // The first refused call after a reset logs and sets the guard; later refused calls return
        // false silently until refresh() clears it.
        if (!d1WarningLogged) {
            d1WarningLogged = true;
            LOG.warn("auto_enable_nullifications.enabled is true but boss_bypass.enabled={} and "
                            + "awakening_conversion.enabled={}. Switching awakening nullifications on "
                            + "without N1 and N2 would make every awakened player immune to most of the "
                            + "pack, so D1 stays OFF.",
                    n1Enabled, n2Enabled);
        }
        // Every refused case ends here, whether or not it logged.
        return false;
    }

    /**
     * How a mob's Nullification treats hits from players and what they own.
     */
    private static final class PveImmunity {

        /**
         * Not final because build() assigns them, not an initializer; they stay null until
         * DefenceConfig's static block calls build().
         */
        private static ModConfigSpec.ConfigValue<String> MOB_VICTIMS;
        private static ModConfigSpec.DoubleValue MULTIPLIER;
        private static ModConfigSpec.BooleanValue SPIRITUAL;

        /**
         * Must run before refresh(), because refresh() reads the three handles assigned here.
         */
        static void build(ModConfigSpec.Builder builder) {
            builder.comment("Ruling 10 fix A (1.4.1) - how a MOB's Nullification treats a player's attack.",
                            "Until 1.4.0 a mob or boss that owns a matching Nullification (Veldora owns all 22, Milim owns",
                            "Physical and Spiritual) was completely immune to every player attack without a bypass level,",
                            "because the pack's PvE-immunity rule was written for player defenders and also caught mobs.",
                            "With \"reduced\", a hit from a PLAYER - or from something a player owns: a named subordinate, a",
                            "summon, a charmed mob, a tamed pet - deals the Nullification multiplier instead (10%, the value",
                            "in config/tensura/ability/skill/resistance_config.toml).",
                            "Unchanged either way: a player's own Nullifications (full immunity against mobs, bosses and the",
                            "environment, 10% in PvP), another player's subordinates and pets (full immunity), mob-vs-mob,",
                            "environment damage, and every bypass level (level 1 = Resistance numbers, level 2 = full damage).")
                    .push("pve_immunity");

            // defineInList limits the value to "reduced" or "immune".
            MOB_VICTIMS = builder.comment("\"reduced\" = player-side hits on a mob's Nullification deal the multiplier below (default).",
                            "\"immune\"  = the 1.1.0-1.4.0 behaviour: a mob's Nullification is a full cancel outside PvP.")
                    .defineInList("mobVictimsFromPlayers", "reduced", Arrays.asList("reduced", "immune"));

            // Any negative value in range, such as -0.5, also selects the fallback in
            // pveMobVictimMultiplier(double), not just -1.0.
            MULTIPLIER = builder.comment("Damage multiplier for those hits. -1.0 = use resistance_config nullificationDamageMultiplier",
                            "(0.1 shipped). 0.0 to 1.0 = use this value instead. Range -1.0 to 1.0.")
                    .defineInRange("mobVictimMultiplier", -1.0D, -1.0D, 1.0D);

            SPIRITUAL = builder.comment("Also apply it to spiritual-HP damage (skills that hurt the soul directly, e.g. Musician's",
                            "Requiem) against a mob's Spiritual Attack Nullification. false = those stay a full cancel.")
                    .define("spiritualPath", true);

            builder.pop();
        }

        static void refresh() {
            // Only the exact string "immune" turns the reduction off; any other value, including
            // the default "reduced", leaves it on.
            pveMobVictimsReduced = !"immune".equals(MOB_VICTIMS.get());
            pveMobVictimMultiplier = MULTIPLIER.get();
            pveMobVictimsSpiritual = SPIRITUAL.get();
            LOG.info("defence.toml: pve_immunity mobVictimsFromPlayers={} multiplier={} spiritualPath={}",
                    pveMobVictimsReduced ? "reduced" : "immune", pveMobVictimMultiplier,
                    pveMobVictimsSpiritual);
        }
    }

    /**
     * Declared after the static block, so these initializers run after it. That causes no clash,
     * because build() never writes them and only PveImmunity.refresh() does.
     */
    public static boolean pveMobVictimsReduced = true;
    /** Negative means "use the resistance config's nullification multiplier". */
    public static double pveMobVictimMultiplier = -1.0;
    public static boolean pveMobVictimsSpiritual = true;

    /**
     * Worked cases: the default -1.0 with a resistanceDefault of 0.1 returns 0.1. A set 0.0 passes
     * the >= check and returns 0.0, so zero is a real value, not the fallback.
     */
    public static double pveMobVictimMultiplier(double resistanceDefault) {
        return pveMobVictimMultiplier >= 0.0 ? pveMobVictimMultiplier : resistanceDefault;
    }

    /**
     * Iron's Spellbooks settings: the ascension bonus cleanup, schools as Tensura elements,
     * and additive race multipliers.
     */
    private static final class Irons {

        /**
         * Same lifecycle as the PveImmunity handles: assigned in build() during class
         * initialisation, read in refresh().
         */
        private static ModConfigSpec.BooleanValue CLEANUP;
        private static ModConfigSpec.BooleanValue ELEMENTS;
        private static ModConfigSpec.BooleanValue FIRE;
        private static ModConfigSpec.BooleanValue ICE;
        private static ModConfigSpec.BooleanValue LIGHTNING;
        private static ModConfigSpec.BooleanValue ENDER;
        private static ModConfigSpec.BooleanValue MULTI_ADDITIVE;

        /**
         * Pushes three top-level sections in turn, each closed by its own pop.
         */
        static void build(ModConfigSpec.Builder builder) {
            builder.comment("BP4-9 - clean up ascension's leftover Iron's Spellbooks race bonuses.",
                            "ascension writes its Iron's spell-power bonuses as PERMANENT attribute modifiers, and",
                            "with enableIronsSpellbooksCompat = false in config/tensura/ascension-common.toml its own",
                            "removal pass never runs: it returns early before it gets there. Existing characters",
                            "therefore keep the bonuses forever - up to a x44 on spell damage - while new ones get",
                            "none. This strips both modifier ids from all 21 Iron's attributes once per character, at",
                            "login. It is a no-op for a character that has none, and it never runs twice.",
                            "Safe to leave on even with the ascension flag back ON: the compat rewrites its modifiers",
                            "on the next race set, so the worst case is one wasted scan.")
                    .push("irons_cleanup");
            // Cached into ironsCleanupEnabled.
            CLEANUP = builder.comment("Master switch for the one-shot login cleanup.").define("enabled", true);
            builder.pop();

            builder.comment("BP4-9 - Iron's Spellbooks schools count as Tensura elements.",
                            "Tensura's element helpers all answer 'no' for anything flagged as Tensura magic, and the",
                            "bridge flags every Iron's spell that way, so Fire Resistance, Fire Nullification, Heat,",
                            "Cold and every 'increases fire damage' passive in the pack have never applied to an",
                            "Iron's spell in either direction. With this on:",
                            "  fire_magic / fire_field  -> flame and heat",
                            "  ice_magic                -> cold and water",
                            "  lightning_magic          -> lightning",
                            "  ender_magic / dragon_breath_pool -> spatial",
                            "and the attacker's matching Tensura boost attribute is applied to the damage, so Flame",
                            "Manipulation is worth x1.5 on a Firebolt and Flame Domination x2.0.",
                            "This cuts both ways by design: it is a buff to a Tensura fire build casting Iron's fire,",
                            "and a buff to any player defending against Iron's own fire-casting mobs.",
                            "Holy and poison are deliberately untouched - they already work. Blood, eldritch,",
                            "evocation and nature stay pure magic, because Tensura has no matching element.")
                    .push("irons_elements");
            // The master switch and the four school flags below are cached separately, so readers
            // get both the overall state and each school's setting.
            ELEMENTS = builder.comment("Master switch for both halves (the element helpers and the damage boost).")
                    .define("enabled", true);
            // The four school flags share the irons_elements section with the master switch.
            FIRE = builder.comment("Iron's fire school and fire fields count as flame and heat damage.").define("fire", true);
            ICE = builder.comment("Iron's ice school counts as cold and water damage.").define("ice", true);
            LIGHTNING = builder.comment("Iron's lightning school counts as lightning damage.").define("lightning", true);
            ENDER = builder.comment("Iron's ender school and dragon breath pools count as spatial damage.").define("ender", true);
            builder.pop();

            builder.comment("BP4-9 / B3 - ascension's Iron's race multipliers apply additively.",
                            "They are written as ADD_MULTIPLIED_BASE, which compounds against the ADD_VALUE spell",
                            "power that Apotheosis / irons_apothic affixes put on gear: a +0.5 fire-power affix turns",
                            "a x10 race bonus into 16.5 rather than 11.5. This makes them ADD_VALUE instead.",
                            "With enableIronsSpellbooksCompat = false this changes nothing at all - it is insurance",
                            "for anyone who turns that flag back on. Has no effect if ascension is not installed.")
                    .push("irons_multi_additive");
            // Cached into ironsMultiAdditive.
            MULTI_ADDITIVE = builder.comment("Master switch for the B3 operation swap.").define("enabled", true);
            builder.pop();
        }

        /**
         * Copies each handle into its matching public field, then logs all seven values on one
         * line.
         */
        static void refresh() {
            ironsCleanupEnabled = CLEANUP.get();
            ironsElementsEnabled = ELEMENTS.get();
            ironsFire = FIRE.get();
            ironsIce = ICE.get();
            ironsLightning = LIGHTNING.get();
            ironsEnder = ENDER.get();
            ironsMultiAdditive = MULTI_ADDITIVE.get();
            LOG.info("defence.toml: irons_cleanup={} irons_elements={}[fire={},ice={},lightning={},ender={}] "
                            + "irons_multi_additive={}",
                    ironsCleanupEnabled, ironsElementsEnabled, ironsFire, ironsIce,
                    ironsLightning, ironsEnder, ironsMultiAdditive);
        }
    }

    /**
     * Written only by Irons.refresh(); until then the defaults match the spec defaults.
     */
    public static boolean ironsCleanupEnabled = true;
    public static boolean ironsElementsEnabled = true;
    public static boolean ironsFire = true;
    public static boolean ironsIce = true;
    /**
     * Like the other school flags, kept separate from ironsElementsEnabled.
     */
    public static boolean ironsLightning = true;
    public static boolean ironsEnder = true;
    public static boolean ironsMultiAdditive = true;

}
