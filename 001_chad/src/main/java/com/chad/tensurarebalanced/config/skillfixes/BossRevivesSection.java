/*
 * Defines the "boss_revives" config section and the parser for its "<entity
 * id>[selector]|<revives>|<cost>" entries. parse turns one entry string into an Entry record, or
 * null when it is malformed, and isEntry wraps it as the config validator. BossRegenTiersSection
 * reuses parse for its bare selectors, so any change to this grammar changes both sections. The
 * getters read spec values through SkillFixesConfig.get with the DEF_ constants as fallbacks, and
 * Entry.cost turns a parsed cost into magicules against a boss's max pool.
 */
package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class BossRevivesSection {
    public static final boolean DEF_ENABLED = true;
    public static final boolean DEF_RESTORE_MAX_HEALTH_CUTS = true;
    // 0 = only the exact tick of the revive itself.
    public static final int DEF_REVIVE_GRACE_TICKS = 60;
    /**
     * Upper bound both for the defineInRange range and for the clamp in reviveGraceTicks.
     */
    public static final int MAX_REVIVE_GRACE_TICKS = 200;

    /**
     * Every default must pass parse, since the list validator checks entries with isEntry; the
     * Veldora entry uses a flat cost and the others a percentage.
     */
    public static final List<String> DEFAULT_BOSSES = List.of(
            "trnightmare:sentient_boss_veldora|3|8000000",
            "trnightmare:sentient_boss_velzard|3|45%",
            "trnightmare:sentient_boss_velgrynd|3|45%",
            "trnightmare:sentient_boss_milim_wrath|2|45%",
            "trnightmare:sentient_boss_masayuuki[trnightmare_masayuuki_phase_two_used]|1|45%",// True Chosen Hero - Rudra (phase-2 flag)
            "tensura_neb:luminous_valentine[phase=2]|2|45%");                               // her second phase only
    /**
     * Inclusive limits checked by parse: more than 100 revives or a phase above 1000 makes the
     * entry invalid.
     */
    public static final int MAX_REVIVES = 100;
    public static final int MAX_PHASE = 1000;

    // [phase=N] selector: case-insensitive, the phase is at most four digits.
    private static final Pattern PHASE_SELECTOR = Pattern.compile("(?i)phase\\s*=\\s*(\\d{1,4})");

    /**
     * Spec handles; they stay null until define assigns them.
     */
    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.ConfigValue<List<? extends String>> BOSSES;
    public static ModConfigSpec.BooleanValue RESTORE_MAX_HEALTH_CUTS;
    public static ModConfigSpec.IntValue REVIVE_GRACE_TICKS;

    private BossRevivesSection() {}

    public static void define(ModConfigSpec.Builder b) {
        // These comments are written into the config file, and the keys are defined inside the
        // pushed "boss_revives" section.
        b.comment(
                "Boss revives (pack 1.4.2) - a few paid revives instead of Infinite Regeneration's endless death-stop.",
                "Stock, Infinite Regeneration cancels every lethal hit on Veldora, Velzard, Velgrynd, Milim and Masayuki: the",
                "boss is left at 0.01 HP and then heals its whole bar for about 600,000 magicules, so it could only die to a",
                "bypass-invulnerability finisher or to Severance. 1.4.1 simply switched that death-stop off ([bosses]).",
                "Now each boss listed below cancels its death a fixed number of times, and every revive costs it a big chunk",
                "of its magicules. A revive: the boss refuses to die, pays the cost, comes back at full health (minus any",
                "Severance on it) and full spiritual health, stops burning, and every player within 64 blocks sees",
                "'<boss> refuses to fall! (N revives left)' on the action bar. It answers every kind of lethal damage -",
                "normal hits, bypass-invulnerability hits, instant kills such as Soul Gluttony, spiritual (soul) deaths and",
                "Severance. For a short time after a revive (reviveGraceTicks, 3 seconds by default) nothing can kill the",
                "boss again: whatever would kill it in that time is absorbed by the same revive and costs nothing more.",
                "The operator /kill command never uses up a revive of the boss it targets and is never absorbed; with",
                "[trn_bosses] adminKill on (the default) /kill always removes the boss.",
                "There is no revive when the boss has used all of its revives, cannot pay the cost (a percentage cost of a",
                "boss whose max magicules were drained to 0 cannot be paid either), or its Severance covers its whole max",
                "health: then it dies for real, and its loot and EP are handed out once, on that death.",
                "A boss that is friendly to players (following or staying for a player, a recruited ally, a calmed Milim, a",
                "player-owned or named boss) keeps the old behaviour and never uses these revives.",
                "The count is saved on the boss itself (NeoForgeData.tensura_rebalanced_revives_used), so unloading the",
                "chunk or restarting the server does not refill it.")
               .push("boss_revives");

        ENABLED = b.comment(
                "Master switch. false = the 1.4.1 behaviour: no revives, and [bosses] keepDeathStop alone decides whether",
                "Infinite Regeneration may still stop a capped boss's death (default: it may not).")
                .define("enabled", DEF_ENABLED);

        // Each list element must pass isEntry; an empty list is allowed.
        BOSSES = b.comment(
                "Which bosses revive, how many times and at what price: \"<entity id>|<revives>|<cost>\".",
                "cost is either a flat number of magicules (8000000) or a percentage of the boss's MAX magicules (45%).",
                "A revive only happens while the boss's CURRENT magicules are at least the cost, and it pays exactly the",
                "cost. Example: Veldora has 15-20 million magicules and, while unhurt, regenerates about 0.2% of them per",
                "second (about 37,000). At 8,000,000 per revive he pays for 2 revives from a full pool (only 1 on a weak",
                "spawn), and for a third only if he gets about 2.5-3 minutes to regenerate after the second.",
                "The 45% bosses can pay for 2 revives from a full pool; the third needs 35% of their magicules back.",
                "Add \"[<flag>]\" right after the id to match only a boss whose NeoForge data has that flag set to true, or",
                "\"[!<flag>]\" for false / not set. Masayuki's second phase, True Chosen Hero - Rudra, is the same entity:",
                "trnightmare:sentient_boss_masayuuki[trnightmare_masayuuki_phase_two_used].",
                "Add \"[phase=<N>]\" to match only while the boss is in phase N (bosses that report a phase, such as",
                "Luminous Valentine). A boss with several phases is listed with its LAST phase only, so its own phase",
                "changes stay exactly as they are. Avalon / Novari (tensuramoreskills) is deliberately NOT listed: its",
                "Infinite Regeneration never takes effect (it refuses every potion effect), so it already dies normally and",
                "revives would only add lives; \"tensuramoreskills:avalon_novari[phase=5]|2|45%\" would give it two.",
                "Luminous Valentine (tensura_neb; she guards the Night Rose boss structure) rises into her second phase as",
                "before and revives only in that phase; an instant kill in her first phase still kills her outright, as before.",
                "An entry with a [flag] or [phase=N] is checked before a plain entry for the same id (so phase 1",
                "Masayuki, not listed, has no revives; he keeps trnightmare's own 50% chance to rise again as Rudra).",
                "Revives 0 = no revives, and no death-stop either. A boss that is not listed (for example the Veldora,",
                "Velzard and Velgrynd dragon clones) has no revives; while its regeneration is capped ([bosses]) it has no",
                "death-stop. Any living entity id works; players never revive.",
                "A cost of 0 (flat or 0%) makes the revives free. Any other percentage needs max magicules above 0.",
                "Range: revives 0 to 100, phase 0 to 1000, cost 0% to 100% or a flat amount of 0 or more.")
                .defineListAllowEmpty("bosses", DEFAULT_BOSSES, BossRevivesSection::isEntry);

        RESTORE_MAX_HEALTH_CUTS = b.comment(
                "A revive also removes the permanent max-health cuts that trnightmare's Susanoo (True Chaotic Fate and Minus",
                "Break) and nuclear damage leave on the boss, so it really comes back with its whole health bar.",
                "false = those cuts stay: a boss whose max health Susanoo cut down to 1 comes back with 1 HP, and every",
                "further Fate hit costs it another revive. (On players the pack already makes these cuts temporary and",
                "capped: [trn_ultimates] playerMaxHealthLoss.) Default: true")
                .define("restoreMaxHealthCuts", DEF_RESTORE_MAX_HEALTH_CUTS);

        // Range 0..200 ticks; reviveGraceTicks clamps to the same bounds again.
        REVIVE_GRACE_TICKS = b.comment(
                "How long one revive protects the boss, in server ticks (20 ticks = 1 second). After a paid revive,",
                "anything that would kill that boss again within this many ticks - a lethal hit, an instant kill, a soul",
                "death - is absorbed by the same revive: the boss does not die, keeps its health (at least 1) and pays",
                "nothing more. Hits that do not kill still do their damage. This stops an instant kill that repeats",
                "(holding Soul Gluttony kills again every half second) from using up all revives in one second.",
                "The operator /kill command is never absorbed.",
                "0 = only the tick of the revive itself. Range 0 to 200. Default: 60 (3 seconds).")
                .defineInRange("reviveGraceTicks", DEF_REVIVE_GRACE_TICKS, 0, MAX_REVIVE_GRACE_TICKS);

        b.pop();
    }

    // ---- Accessors. A missing value falls back to its default; the grace ticks are clamped to 0..200. ----

    public static boolean enabled() {
        // Getters hand each spec value and its default to SkillFixesConfig.get.
        return SkillFixesConfig.get(ENABLED, DEF_ENABLED);
    }

    public static List<? extends String> bosses() {
        return SkillFixesConfig.get(BOSSES, DEFAULT_BOSSES);
    }

    public static boolean restoreMaxHealthCuts() {
        return SkillFixesConfig.get(RESTORE_MAX_HEALTH_CUTS, DEF_RESTORE_MAX_HEALTH_CUTS);
    }

    public static int reviveGraceTicks() {
        Integer v = SkillFixesConfig.get(REVIVE_GRACE_TICKS, DEF_REVIVE_GRACE_TICKS);
        // A null result falls back to 60; any other value is clamped, so 250 reads as 200 and -5
        // reads as 0.
        return v == null ? DEF_REVIVE_GRACE_TICKS : Math.max(0, Math.min(MAX_REVIVE_GRACE_TICKS, v));
    }

    // ---- Parsing ----

    public static boolean isEntry(Object o) {
        // Config validator: a non-String, or any string that parse rejects, fails.
        return o instanceof String s && parse(s) != null;
    }

    /** One parsed "<entity id>[selector]|<revives>|<cost>" entry; amount is a percentage of max magicules
     *  when percent is set, otherwise a flat number of magicules. */
    public record Entry(ResourceLocation type,
                        String flag, boolean flagWanted, // NeoForgeData boolean selector, null = no flag selector
                        int phase, int revives, double amount, boolean percent,
                        String key) { // phase is -1 without a phase selector; key is the normalized "id[...]" text
        /** The revive cost in magicules: amount itself, or amount percent of the given max magicules. */
        public double cost(double maxMagicules) {
            // With percent set, the cost scales the max pool, which is clamped at 0: 45% of
            // 20,000,000 is 9,000,000, and a max pool of -5 gives 0. A flat amount ignores
            // maxMagicules.
            return percent ? Math.max(0, maxMagicules) * amount / 100d : amount;
        }

        /** Any selector beyond the bare type id. */
        public boolean hasSelector() {
            // True for [flag], [!flag] or [phase=N]; a bare id has a null flag and phase -1.
            return flag != null || phase >= 0;
        }
    }

    /**
     * Returns null for any malformed input instead of throwing. For example,
     * "Trnightmare:Sentient_Boss_Velzard|3|45%" yields type trnightmare:sentient_boss_velzard, 3
     * revives, amount 45, percent true and key "trnightmare:sentient_boss_velzard".
     */
    public static Entry parse(String spec) {
        if (spec == null) return null;
        // Exactly three fields: id, revives, cost.
        String[] fields = spec.split("\\|", -1);
        // The -1 split limit keeps trailing empty fields, so "a:b|3|" has three fields and fails
        // later on the empty cost, while "a:b|3|8|" has four and is rejected here.
        if (fields.length != 3) return null;
        String idText = fields[0].trim();

        // An optional selector at the end of the id: [flag], [!flag] or [phase=N].
        // phase is -1 when no phase selector was given.
        String flag = null;
        // flagWanted starts as true, so a plain [flag] requires the flag to be set; it only turns
        // false for a leading '!'.
        boolean flagWanted = true;
        int phase = -1;
        int open = idText.indexOf('[');
        if (open >= 0) {
            // The selector must close the id, and only one '[' is allowed: "a:b[x][y]" and
            // "a:b[x]y" are both rejected.
            if (!idText.endsWith("]") || idText.indexOf('[', open + 1) >= 0) return null;
            String selector = idText.substring(open + 1, idText.length() - 1).trim();
            idText = idText.substring(0, open).trim();
            // A selector matching the phase pattern wins; anything else is read as a flag name, so
            // "phase=abc" becomes a flag and then fails the character check on '='.
            Matcher phaseSelector = PHASE_SELECTOR.matcher(selector);
            if (phaseSelector.matches()) {
                phase = Integer.parseInt(phaseSelector.group(1));
                // Up to four digits can match, so 1001..9999 reach this check and are rejected;
                // leading zeros parse away, so phase=0002 is phase 2.
                if (phase > MAX_PHASE) return null;
            } else {
                flag = selector;
                if (flag.startsWith("!")) {
                    flagWanted = false;
                    flag = flag.substring(1).trim();
                }
                // An empty selector "[]" or a bare "[!]" leaves an empty flag and is rejected;
                // flags keep their letter case.
                if (flag.isEmpty() || !flag.matches("[A-Za-z0-9_.:\\-]+")) return null;
            }
        }

        // Also rejects an id made only of a selector, such as "[phase=2]", because idText is empty
        // once the selector is cut off.
        if (idText.isEmpty() || idText.indexOf(']') >= 0) return null; // a stray ']' belongs to no bracket

        // The id is lower-cased before parsing, so "Tensura:Orc_Lord" is accepted as
        // tensura:orc_lord; tryParse returns null for characters a resource location does not
        // allow.
        ResourceLocation type = ResourceLocation.tryParse(idText.toLowerCase(Locale.ROOT));
        if (type == null) return null;

        int revives;
        try {
            // revives must be a plain integer: "3.0" or an empty field throws
            // NumberFormatException and gives null.
            revives = Integer.parseInt(fields[1].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (revives < 0 || revives > MAX_REVIVES) return null;

        // Separators are stripped first, so "8,000,000" and "8_000_000" both read as 8000000, and
        // "45 %" reads as 45 percent.
        String costText = fields[2].trim().replace("_", "").replace(",", "").replace(" ", "");
        boolean percent = costText.endsWith("%");
        if (percent) costText = costText.substring(0, costText.length() - 1);
        double amount;
        try {
            // Double.parseDouble also accepts forms such as "8e6", "NaN" and "Infinity"; the check
            // below rejects the last two.
            amount = Double.parseDouble(costText);
        } catch (NumberFormatException e) {
            return null;
        }
        // Negative costs and percentages above 100 are invalid; 0 and exactly 100% are allowed.
        if (!Double.isFinite(amount) || amount < 0 || (percent && amount > 100)) return null;
        // The key is the normalized id plus a canonical selector: "a:b[ !Flag ]" gives
        // "a:b[!Flag]" and "a:b[PHASE = 02]" gives "a:b[phase=2]". A flag and a phase never both
        // appear, because the phase branch leaves flag null.
        String key = type.toString();
        if (flag != null) key += "[" + (flagWanted ? "" : "!") + flag + "]";
        else if (phase >= 0) key += "[phase=" + phase + "]";
        return new Entry(type, flag, flagWanted, phase, revives, amount, percent, key);
    }
}
