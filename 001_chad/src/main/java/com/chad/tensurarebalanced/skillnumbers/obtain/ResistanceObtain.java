/*
 * Builds the tooltip lines that answer how a Resistance or Nullification skill is obtained, plus a
 * skill-independent summary of the Resistance rules. build looks the skill up, then constructs a
 * Text that gathers everything at once: race grants from the race scan, the mpSkillCost value from
 * the server callback, the tier and learnable lists from config, and the data-file routes whose
 * conditions hold. Text then fills a Lines accumulator of top-level answers with detail lines
 * under them, and build flattens it with per-group caps. All costs are the configured magicule
 * cost times mpSkillCost divided by 100, with 100 assumed until the server reports a value. The
 * Nullification-to-Resistance map is cached across calls until invalidate drops it, and route
 * warnings are remembered so each is logged once.
 */
package com.chad.tensurarebalanced.skillnumbers.obtain;

import com.chad.tensurarebalanced.defence.DefenceQuery;
import com.chad.tensurarebalanced.defence.DefenceRulesView;
import com.chad.tensurarebalanced.skillfixes.rulings.RetiredSkills;
import com.chad.tensurarebalanced.skillnumbers.ConfigValues;
import com.chad.tensurarebalanced.skillnumbers.ServerRules;
import com.chad.tensurarebalanced.skillnumbers.Tokens;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * How a Resistance or Nullification tooltip answers "how do I get this?".
 *
 * <p>Training targets come from the resistance tier config, costs from the skill's own acquiring
 * cost scaled by the {@code mpSkillCost} game rule. While the server has not reported that rule,
 * its default is assumed and the text says so.</p>
 *
 * <p>Layout: top-level lines are answers; {@code "  "} lines are detail under the line above.</p>
 */
public final class ResistanceObtain {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/SkillNumbers");

    /**
     * Caps the number of top-level answers flatten emits. Answers past the eighth are dropped
     * together with their detail lines.
     */
    public static final int MAX_LINES = 8;
    /**
     * Caps the detail lines kept under each answer; extra detail lines under the same answer are
     * silently dropped by flatten.
     */
    public static final int MAX_SUB = 4;

    /**
     * Prefix that marks a detail line in build's output; isSub and body recognise detail lines
     * only by this exact two-space prefix.
     */
    public static final String SUB = "  ";

    /**
     * Name budget for lists when full is false. Five names show as the first three followed by
     * "and 2 more".
     */
    private static final int SHORT_NAMES = 3;

    /** mpSkillCost's own default. Assumed only while the server has not said otherwise. */
    private static final double DEFAULT_SKILL_COST_RULE = 100.0;

    /** Fallbacks for a Resistance that is in none of the tier lists. */
    private static final double UNTIERED_POINTS = 100.0;
    private static final double UNTIERED_HIT = 5.0;

    /** The server value key the mpSkillCost game rule is read under. */
    public static final String VALUE_MP_SKILL_COST = "gamerule.mpSkillCost";

    /** Shown while the race scan has not finished yet. */
    public static final String RACES_PENDING =
            "Still reading the race list: race routes appear in a moment.";

    /**
     * Added as a detail line under the leading conversion answer, and under the explanation, in a
     * Nullification's text.
     */
    private static final String NEVER_TRAINS = "It never trains from damage.";

    /** Skills that boost Resistance learning, in display order. */
    private static final String[] BOOSTERS = {
            "tensura:great_sage", "tensura:analyst", "mysticism:malleable"
    };

    /** Per-route config problems, logged once each. */
    private static final Set<String> WARNED = new HashSet<>();

    // ------------------------------------------------------------------
    // ENTRY POINTS
    // ------------------------------------------------------------------

    private ResistanceObtain() { }

    /** Drops what was derived from the loaded pack. */
    public static void invalidate() {
        // The next resistanceOf call rebuilds the map from the current registry. WARNED is not
        // cleared, so a route already logged stays unlogged after a reload.
        RaceGrantScan.invalidate();
        resistanceOfNullification = null;
    }

    /**
     * True for any registered ResistSkill whose skill type is RESISTANCE, whatever its resist
     * type, so Nullifications are handled as well; a null or unknown id gives false.
     */
    public static boolean handles(ResourceLocation id) {
        return resist(id) != null;
    }

    /** True for a detail line of build(). */
    public static boolean isSub(String line) {
        // A null line is never a detail line, so body passes it back unchanged.
        return line != null && line.startsWith(SUB);
    }

    /** Strips the detail marker for display. */
    public static String body(String line) {
        // Only the first two characters are removed; any deeper indentation in the line stays.
        return isSub(line) ? line.substring(SUB.length()) : line;
    }

    /**
     * The offset where an answer's leading phrase ends (just after its ":" or "?"), or -1 when the
     * line carries none within its first 48 characters.
     */
    public static int leadEnd(String line) {
        // Each marker is searched only at its first occurrence. A marker at offset 0 is ignored,
        // and when both appear the earlier one wins. "Already awakened? A race..." has "? " at 16
        // and returns 17, the offset just after the question mark.
        int end = -1;
        if (line == null) {
            return end;
        }
        final String[] markers = { ": ", "? " };
        for (String marker : markers) {
            int at = line.indexOf(marker);
            if (at > 0 && at < 48 && (end < 0 || at + 1 < end)) {
                end = at + 1;
            }
        }
        return end;
    }

    /**
     * The obtain text for a Resistance or Nullification, or an empty list when this is not one.
     * Never throws: a failure mid-build is logged and returns the empty list.
     */
    public static List<String> build(LivingEntity viewer, ResourceLocation id,
                                     Function<String, Double> serverValue) {
        return build(viewer, id, serverValue, false);
    }

    /**
     * @param full true spells out every name instead of capping the lists.
     */
    public static List<String> build(LivingEntity viewer, ResourceLocation id,
                                     Function<String, Double> serverValue, boolean full) {
        // A null id, an unregistered id, or a skill that is not a Resistance-type ResistSkill all
        // return an empty list before any other work is done.
        ResistSkill skill = resist(id);
        if (skill == null) {
            return List.of();
        }
        try {
            // Text's constructor already reads the race scan, config and routes, so it sits inside
            // the try and a failure there also ends in the empty list.
            Text text = new Text(viewer, id, skill, serverValue, full);
            // The resist type picks the layout: NULLIFICATION gets the conversion-first answer,
            // every other resist type gets the training-first one.
            Lines lines = skill.getResistType() == ResistSkill.ResistType.NULLIFICATION
                    ? text.nullification()
                    : text.resistance();
            // flatten applies MAX_LINES and MAX_SUB before the two notes below are appended, so
            // the race-pending notice and the default-rule note are never cut off by the caps.
            List<String> out = new ArrayList<>(lines.flatten());
            if (!text.racesKnown) {
                out.add(RACES_PENDING);
            }
            String note = text.ruleNote();
            if (note != null) {
                out.add(note);
            }
            // The result is an unmodifiable copy, so callers cannot change it.
            return List.copyOf(out);
        } catch (RuntimeException | LinkageError e) {
            LOG.warn("Skill Numbers: could not build the obtain text for {}", id, e);
            return List.of();
        }
    }

    // ------------------------------------------------------------------
    // SHARED RULES
    // ------------------------------------------------------------------

    /** The Resistance rules that apply to every skill, built from no particular one. */
    public static List<String> rules(Function<String, Double> serverValue) {
        try {
            // The cost multiplier is the server's, or the rule's default while it has not reported.
            Function<String, Double> known =
                    serverValue == null ? key -> (Double) null : serverValue;
            Double server = known.apply(VALUE_MP_SKILL_COST);
            // A reported rule of 200 doubles every price. An mpAcquirementResistance of 1000 then
            // shows as 1000 × 200 / 100 = 2000.
            double skillRule = server == null ? DEFAULT_SKILL_COST_RULE : server;

            List<String> out = new ArrayList<>();

            int resistances = 0;
            List<String> easy = new ArrayList<>();
            List<String> awakened = new ArrayList<>();
            // Only plain Resistances are counted: the skill must be a ResistSkill of skill type
            // RESISTANCE with a registry name and resist type RESISTANCE, so Nullifications never
            // enter these counts or lists.
            for (ManasSkill skill : SkillAPI.getSkillRegistry()) {
                if (!(skill instanceof ResistSkill resist)
                        || resist.getType() != Skill.SkillType.RESISTANCE
                        || resist.getRegistryName() == null
                        || resist.getResistType() != ResistSkill.ResistType.RESISTANCE) {
                    continue;
                }
                ResourceLocation id = resist.getRegistryName();
                String name = skillName(resist);
                // The starting count is the number of registered Resistances listed in
                // learnableResistances. Listed ids with no registered skill add nothing.
                if (inConfigList("reincarnation.Skills.learnableResistances", id.toString())) {
                    resistances++;
                }
                // Only Resistances with a Nullification form can convert at awakening.
                if (DefenceQuery.nullificationFormOf(resist) != null) {
                    (DefenceRulesView.awakeningConverts(id) ? awakened : easy).add(name);
                }
            }

            out.add("Every character starts learning " + resistances + " Resistances. Each trains "
                    + "from its own kind of damage: a hit over its tier's threshold gives a point, "
                    + "and smaller hits add up.");

            List<String> tiers = new ArrayList<>();
            // Config keys are built from the tier name: "Medium" reads
            // resistance.MediumResistance.mediumResistancePointRequirement and the matching
            // DamageRequirement. A tier appears only when both values are present.
            for (String tier : List.of("Easy", "Medium", "Hard")) {
                Double points = ConfigValues.cfg(
                        "resistance." + tier + "Resistance." + tier.toLowerCase(Locale.ROOT)
                                + "ResistancePointRequirement");
                Double hit = ConfigValues.cfg(
                        "resistance." + tier + "Resistance." + tier.toLowerCase(Locale.ROOT)
                                + "ResistanceDamageRequirement");
                if (points != null && hit != null) {
                    tiers.add(tier + " " + Tokens.format(points, "int") + " points (hits over "
                            + Tokens.format(hit, "int") + ")");
                }
            }
            if (!tiers.isEmpty()) {
                // With all three tiers present this reads "Easy …, Medium … and Hard …". The
                // small-hit rate comes from pointMultiplier, which falls back to 10 when
                // unconfigured.
                out.add(SUB + "Tiers: " + join(tiers, "and") + "; small hits add up at one "
                        + "point per " + Tokens.format(pointMultiplier(), "int")
                        + " x the threshold.");
            }

            Double resistCost = ConfigValues.cfg("skill.mpAcquirementResistance");
            if (resistCost != null) {
                // The configured Resistance cost is scaled by the same rule/100 ratio the
                // per-skill prices use, so the shared and per-skill texts agree.
                String shown = Tokens.format(resistCost * skillRule / DEFAULT_SKILL_COST_RULE, "int");
                out.add("Finishing one costs " + shown + " max magicule (you need more than "
                        + shown + "; free for your race's own skills) and switches it on.");
            }

            String boost = boostLine();
            if (boost != null) {
                out.add(boost);
            }

            // What awakening converts, and the ones it leaves out.
            if (!awakened.isEmpty()) {
                Double cost = ConfigValues.cfg("skill.mpAcquirementNullification");
                String shown = Tokens.format(
                        (cost == null ? 0.0 : cost) * skillRule / DEFAULT_SKILL_COST_RULE, "int");
                out.add("Awakening (True Demon Lord or True Hero) turns each finished Resistance "
                        + "that has a Nullification form into it,"
                        + (DefenceRulesView.autoEnableAwakeningNullifications()
                                ? " switched on," : " switched off,")
                        + " for " + shown + " max magicule each.");
                if (!easy.isEmpty()) {
                    out.add(SUB + "Left out here: " + join(easy, "and") + ".");
                }
                // This uses the id-less form of the after-awakening rule, since no single skill is
                // in view; Text asks the per-id form.
                if (DefenceRulesView.convertsAfterAwakening()) {
                    out.add(SUB + (DefenceRulesView.postAwakeningRequiresAwakened()
                                    ? "Once you are awakened, a Resistance you finish converts at once"
                                    : "A Resistance you finish converts at once, awakened or not,")
                            + (DefenceRulesView.postAwakeningAutoEnable()
                                    ? " (switched on)." : " (switched off)."));
                }
            }

            out.add("A Nullification never trains from damage: awakening, a race or a skill gives it.");

            // Only while the server has not reported its own rule.
            String defaultNote = server == null
                    ? "Prices assume the default mpSkillCost game rule ("
                            + Tokens.format(DEFAULT_SKILL_COST_RULE, "int")
                            + ") until the server reports its own."
                    : null;
            if (defaultNote != null) {
                out.add(defaultNote);
            }
            return List.copyOf(out);
        } catch (RuntimeException | LinkageError e) {
            LOG.warn("Skill Numbers: could not build the shared Resistance rules", e);
            return List.of();
        }
    }

    // ------------------------------------------------------------------
    // SKILL LOOKUPS
    // ------------------------------------------------------------------

    /** The Resistance with this id, or null when it is not one. */
    private static ResistSkill resist(ResourceLocation id) {
        // A registry miss returns null, which fails the instanceof test, so unknown ids also end
        // in null.
        if (id == null) {
            return null;
        }
        return SkillAPI.getSkillRegistry().get(id) instanceof ResistSkill rs
                && rs.getType() == Skill.SkillType.RESISTANCE ? rs : null;
    }

    /** Nullification to the Resistance that converts into it, built once and reused. */
    private static volatile Map<ManasSkill, ResistSkill> resistanceOfNullification;

    /**
     * The map covers every ResistSkill of resist type RESISTANCE that has a Nullification form.
     * With putIfAbsent, when two Resistances share a form, the first one met in registry order is
     * the one reported.
     */
    private static ResistSkill resistanceOf(ResistSkill nullification) {
        Map<ManasSkill, ResistSkill> map = resistanceOfNullification;
        if (map == null) {
            map = new HashMap<>();
            for (ManasSkill skill : SkillAPI.getSkillRegistry()) {
                if (!(skill instanceof ResistSkill rs)
                        || rs.getResistType() != ResistSkill.ResistType.RESISTANCE) {
                    continue;
                }
                ManasSkill form = DefenceQuery.nullificationFormOf(rs);
                if (form != null) {
                    map.putIfAbsent(form, rs);
                }
            }
            resistanceOfNullification = map;
        }
        return map.get(nullification);
    }

    /** Section-sign formatting codes plus the CJK highlight brackets used in skill names. */
    private static final Pattern SECTION_CODE = Pattern.compile("§.|[｢｣「」]");

    /** The display text with formatting codes and highlight brackets removed. */
    static String plain(String text) {
        // Null gives an empty string; the result is also trimmed, so a name made only of codes
        // becomes blank and callers can fall back.
        return text == null ? "" : SECTION_CODE.matcher(text).replaceAll("").trim();
    }

    /** The skill's display name, or its id when it is not registered. */
    public static String displayName(ResourceLocation id) {
        // For a registered skill this is its plain display name; otherwise the raw id is printed,
        // and a null id gives the text "null".
        ManasSkill skill = id == null ? null : SkillAPI.getSkillRegistry().get(id);
        return skill == null ? String.valueOf(id) : skillName(skill);
    }

    /**
     * Fallback order: plain display name, then the title-cased id path when the name is blank or
     * its lookup throws, then "?" when there is no registry name either.
     */
    static String skillName(ManasSkill skill) {
        try {
            String name = plain(skill.getName().getString());
            if (!name.isBlank()) {
                return name;
            }
        } catch (RuntimeException | LinkageError ignored) {
            // A name lookup must never sink a tooltip: fall back to the id path.
        }
        ResourceLocation id = skill.getRegistryName();
        return id == null ? "?" : RaceGrantScan.titleCase(id.getPath());
    }

    // ------------------------------------------------------------------

    /** The line naming the registered learning boosts, or null when none is registered. */
    private static String boostLine() {
        // Boosters are named in BOOSTERS order; unregistered or retired ones are skipped, and the
        // line is null only when none of the three remains.
        List<String> boosters = new ArrayList<>();
        for (String skill : BOOSTERS) {
            ManasSkill found = registered(skill);
            if (found != null) {
                boosters.add(skillName(found));
            }
        }
        if (boosters.isEmpty()) {
            return null;
        }
        StringBuilder out = new StringBuilder("Learning boosts such as ").append(join(boosters, "and"));
        // The soul-traits clause depends only on whether that mod is loaded, not on any of its
        // config.
        if (ModList.get() != null && ModList.get().isLoaded("trnightmare")) {
            out.append(", and some soul traits,");
        }
        out.append(" add points to every qualifying hit");

        // The Adaptability clause needs both multipliers and the registered skill; if any one is
        // missing the clause is left out and the rest of the line stands.
        Double rate = ConfigValues.ncfg(
                "tensuramoreskills.GRAND.adaptability.resistanceLearningMultiplier");
        Double mastered = ConfigValues.ncfg(
                "tensuramoreskills.GRAND.adaptability.resistanceLearningMultiplierMastered");
        ManasSkill adaptability = registered("tensuramoreskills:adaptability");
        if (rate != null && mastered != null && adaptability != null) {
            out.append("; ").append(skillName(adaptability)).append(" (switched on) multiplies them by ")
                    .append(Tokens.format(rate, "")).append(" (").append(Tokens.format(mastered, ""))
                    .append(" mastered)");
        }
        return out.append('.').toString();
    }

    /** The name of the first registered booster, or null when none is. */
    private static String firstBooster() {
        // Same order and same registered check as boostLine, so the name tierLine shows is the
        // first one boostLine would list.
        for (String skill : BOOSTERS) {
            ManasSkill found = registered(skill);
            if (found != null) {
                return skillName(found);
            }
        }
        return null;
    }

    /** Top-level answers with their detail lines grouped beneath them (capped per group). */
    private static final class Lines {
        private final List<String> tops = new ArrayList<>();
        private final List<List<String>> subs = new ArrayList<>();

        /** The index the line landed at, or -1 when it was empty. */
        int top(String line) {
            // A null or blank answer is dropped and reported as -1; routeBlocks relies on this to
            // tell whether a rendered route line actually landed.
            if (line == null || line.isBlank()) {
                return -1;
            }
            tops.add(line);
            subs.add(new ArrayList<>());
            return tops.size() - 1;
        }

        void sub(String line) {
            // A detail line attaches to the most recently accepted answer. Detail sent before any
            // answer is dropped, and detail sent after a dropped blank answer joins the answer
            // before it.
            if (line != null && !line.isBlank() && !tops.isEmpty()) {
                subs.get(subs.size() - 1).add(line);
            }
        }

        boolean isEmpty() {
            return tops.isEmpty();
        }

        /**
         * With ten answers of six detail lines each, the output holds the first eight answers,
         * each followed by four prefixed detail lines: at most 40 lines.
         */
        List<String> flatten() {
            List<String> out = new ArrayList<>();
            for (int i = 0; i < tops.size() && i < MAX_LINES; i++) {
                out.add(tops.get(i));
                List<String> group = subs.get(i);
                for (int j = 0; j < group.size() && j < MAX_SUB; j++) {
                    out.add(SUB + group.get(j));
                }
            }
            return out;
        }
    }

    /** One skill's obtain text: routes, race grants, training and conversion. */
    private static final class Text {
        private final LivingEntity viewer;
        private final ResourceLocation id;
        private final ResistSkill skill;
        private final Function<String, Double> serverValue;
        private final boolean full;
        private final RaceGrantScan.Grants races;
        private final boolean racesKnown;
        private final List<ObtainRoute> routes;
        private final boolean startsLearning;
        private final boolean ruleKnown;
        private final double skillCostRule;

        Text(LivingEntity viewer, ResourceLocation id, ResistSkill skill,
             Function<String, Double> serverValue, boolean full) {
            this.viewer = viewer;
            this.id = id;
            this.skill = skill;
            // A null callback becomes one that always answers null, so the rule falls back to its
            // default and every gamerule condition fails.
            this.serverValue = serverValue == null ? key -> (Double) null : serverValue;
            this.full = full;
            // ofIfReady gives null while the race scan is still running; NONE then stands in so
            // every race section is empty, and racesKnown lets build add the pending notice.
            RaceGrantScan.Grants grants = RaceGrantScan.ofIfReady(id);
            this.racesKnown = grants != null;
            this.races = grants == null ? RaceGrantScan.Grants.NONE : grants;
            Double rule = this.serverValue.apply(VALUE_MP_SKILL_COST);
            this.ruleKnown = rule != null;
            this.skillCostRule = rule == null ? DEFAULT_SKILL_COST_RULE : rule;
            this.startsLearning = inConfigList("reincarnation.Skills.learnableResistances", id.toString());
            // Must run last: satisfied reads id, serverValue and viewer, all assigned above.
            this.routes = validRoutes();
        }

        /**
         * Training answer and price appear only for Resistances everyone starts learning; routes
         * and the conversion answer appear for every Resistance.
         */
        Lines resistance() {
            Lines out = new Lines();
            out.top(ownedLine());
            if (startsLearning) {
                trainAnswer(out);
            }
            routeBlocks(out);
            if (startsLearning) {
                out.top(priceLine());
            }
            conversion(out);
            return out;
        }

        /** Training section for a point-learned Resistance. */
        private void trainAnswer(Lines out) {
            // With training data and a known point count, the answer names the damage and target,
            // for example "until it has 100 points". Without either, it falls back to the generic
            // sentence, which also omits the points when they are unknown.
            TrainText train = ObtainData.INSTANCE.training(id);
            Double points = learnPoints();
            String needed = points == null ? null : Tokens.format(points, "int") + " points";
            if (train != null && needed != null) {
                out.top("Train it: take " + train.what() + " until it has " + needed
                        + ". Everyone starts learning it.");
            } else {
                out.top("Train it: everyone starts learning it"
                        + (needed == null ? "." : "; it needs " + needed + "."));
            }
            out.sub(tierLine());
            if (train != null) {
                // The Iron's Spells phrase is appended after the pack's own counts, or stands
                // alone when the pack gives none.
                String iron = TrainText.ironsPhrase(ironsSchools(train));
                String counts = train.counts();
                if (iron != null) {
                    counts = counts == null ? iron : counts + ", and " + iron;
                }
                if (counts != null) {
                    out.sub("Counts: " + counts + ".");
                }
                if (train.not() != null) {
                    out.sub("Does not count: " + train.not() + ".");
                }
                // A null note is dropped by sub, so no separate check is needed.
                out.sub(train.note());
            }
            if (DefenceRulesView.antiSkillRefuses(id)) {
                out.sub("While you hold Anti Skill it gains no points, and nothing can give it to you.");
            }
        }

        /** The Iron's Spells schools this pack counts, pruned to those whose switch is on. */
        private List<String> ironsSchools(TrainText train) {
            // Returns empty unless the training data lists schools and Iron's Spells is loaded, so
            // no switch is read otherwise.
            if (train.irons().isEmpty()
                    || ModList.get() == null || !ModList.get().isLoaded("irons_spellbooks")) {
                return List.of();
            }
            List<String> live = new ArrayList<>();
            for (String school : train.irons()) {
                // The switch key capitalises the school name; Locale.ROOT keeps it locale-independent.
                String path = "defence.ironsLink" + (school.isEmpty() ? school
                        : Character.toUpperCase(school.charAt(0)) + school.substring(1).toLowerCase(Locale.ROOT));
                if (ServerRules.flag(path)) {
                    live.add(school);
                }
            }
            return live;
        }

        /**
         * Returns null when a tiered skill's damage threshold is missing from config, which drops
         * the detail line. With a threshold of 5 and multiplier 10, small hits read "one per 50
         * damage".
         */
        private String tierLine() {
            String tier = ResistanceObtain.tier(id);
            Double hit = learnHit();
            if (hit == null) {
                return null;
            }
            String small = Tokens.format(hit * pointMultiplier(), "int");
            String booster = firstBooster();
            return "Each hit over " + Tokens.format(hit, "int") + " damage after armour gives a point; "
                    + "smaller hits add up (one per " + small + " damage"
                    + (tier == null ? ", fixed in code" : "") + ")."
                    + (booster == null ? "" : " Skills such as " + booster + " speed this up.");
        }

        /**
         * The price is the skill's own acquiring cost scaled by the rule, not the shared
         * mpAcquirementResistance.
         */
        private String priceLine() {
            String cost = Tokens.format(resistanceCost(), "int");
            return "Finishing it costs " + cost + " max magicule (you need more than " + cost
                    + ") and switches it on.";
        }

        /** Whether and how this Resistance converts into its Nullification form. */
        private void conversion(Lines out) {
            // Without a Nullification form, the answer names a same-stem Nullification when one
            // exists that no Resistance converts into, so the reader knows that Nullification is
            // not reached this way.
            ManasSkill nul = DefenceQuery.nullificationFormOf(skill);
            if (nul == null) {
                ManasSkill namesake = namesakeNullification(id);
                out.top(namesake == null
                        ? "It has no Nullification form, so it never converts."
                        : "It never converts into " + skillName(namesake) + " (no Resistance does).");
                return;
            }
            String name = skillName(nul);
            boolean awakening = DefenceRulesView.awakeningConverts(id);
            boolean after = DefenceRulesView.convertsAfterAwakening(id);
            // Every finish comes from a race maxing it, which does not convert it.
            boolean raceFree = after && racesKnown && onlyUnconvertedFinishes();
            String price = Tokens.format(nullificationCost(), "int");
            // Four cases: converts at awakening; converts only after awakening with or without the
            // awakened requirement; or never converts. A raceFree skill that awakening does not
            // convert lands in the never branch.
            if (awakening || (after && !raceFree)) {
                // True when finishing converts even for someone who is not awakened, which needs
                // both an offered after-awakening route and the awakened requirement turned off.
                boolean withoutAwakening = after && !raceFree
                        && !DefenceRulesView.postAwakeningRequiresAwakened();
                if (awakening) {
                    out.top("Awaken with it finished: it becomes " + name
                            + (DefenceRulesView.autoEnableAwakeningNullifications()
                                    ? " (switched on, " : " (switched off, ")
                            + price + " max magicule).");
                    if (raceFree) {
                        out.sub("Already awakened? A race maxing it then does not convert it.");
                    } else if (after) {
                        out.sub("Already awakened? It converts once you finish it or get it"
                                + lateStateIfDifferent() + exceptClause() + ".");
                    } else {
                        out.sub("Finished after awakening, it does not convert here.");
                    }
                    if (withoutAwakening) {
                        out.sub("Here it converts even without awakening.");
                    }
                } else if (withoutAwakening) {
                    out.top("Awakening does not convert it here, but finishing it or being given it"
                            + " turns it into " + name + " at once" + lateState() + ", for " + price
                            + " max magicule" + exceptClause() + ", even without awakening.");
                } else {
                    out.top("Awakening does not convert it here, but once you are awakened, finishing"
                            + " it or being given it turns it into " + name + " at once"
                            + lateState() + ", for " + price + " max magicule" + exceptClause() + ".");
                }
            } else {
                // In this branch after is true only when raceFree is, so the first wording
                // explains that the race route does not convert.
                out.top(after
                        ? "It never turns into " + name + " here: awakening does not convert it, and"
                                + " neither does a race that maxes it for you after awakening."
                        : "It never turns into " + name + " here, at awakening or after.");
            }
        }

        /** The switch state a conversion after awakening arrives in. */
        private static String lateState() {
            return DefenceRulesView.postAwakeningAutoEnable()
                    ? " (switched on)" : " (switched off)";
        }

        /** Named only where it differs from the awakening conversion's state. */
        private static String lateStateIfDifferent() {
            // Empty when both conversion paths arrive in the same switch state, so the awakening
            // line's state is not repeated.
            return DefenceRulesView.postAwakeningAutoEnable()
                    == DefenceRulesView.autoEnableAwakeningNullifications()
                    ? "" : lateState();
        }

        /** The ways of finishing this Resistance that do not convert it. */
        private List<String> unconvertedFinishers() {
            // A race that maxes it at once is always listed. Gift routes tagged maxesHeldCopy are
            // listed only when a learning copy can exist, from starting to learn it or from a
            // learning-state race; gifts that fail to render are skipped.
            List<String> out = new ArrayList<>();
            if (!races.finishedAtOnce().isEmpty()) {
                out.add("a race maxes it");
            }
            if (startsLearning || !races.learningState().isEmpty()) {
                // Only where there is a learning copy to max.
                for (ObtainRoute route : routes) {
                    if (route.kind() == ObtainRoute.Kind.GIVEN && route.has("maxesHeldCopy")) {
                        String given = render(route.text());
                        if (given != null) {
                            out.add(given + " maxes your learning copy");
                        }
                    }
                }
            }
            return out;
        }

        /** ", unless X", or nothing when there is nothing to name. */
        String exceptClause() {
            // Two finishers read ", unless a race maxes it or <gift> maxes your learning copy".
            List<String> finishers = unconvertedFinishers();
            return finishers.isEmpty() ? "" : ", unless " + join(finishers, "or");
        }

        /** True when the only way to have this Resistance is a race maxing it at once. */
        boolean onlyUnconvertedFinishes() {
            // Every other source must be absent, including the kill route, so this also reads the
            // kill config.
            return !races.finishedAtOnce().isEmpty()
                    && !startsLearning
                    && races.intrinsic().isEmpty()
                    && races.rolled().isEmpty()
                    && races.learningState().isEmpty()
                    && routes.isEmpty()
                    && killText() == null;
        }

        /** The answer for a Nullification. */
        Lines nullification() {
            Lines out = new Lines();
            out.top(ownedLine());
            // The converting Resistance comes from the cached map; null means no Resistance has
            // this skill as its Nullification form.
            ResistSkill resistance = ResistanceObtain.resistanceOf(skill);
            String price = Tokens.format(nullificationCost(), "int");
            String explanation = null;
            boolean lead = false;
            if (resistance == null) {
                explanation = "No Resistance converts into it.";
            } else {
                ResourceLocation rid = resistance.getRegistryName();
                String rname = skillName(resistance);
                boolean awakening = DefenceRulesView.awakeningConverts(rid);
                boolean after = DefenceRulesView.convertsAfterAwakening(rid);
                // A second Text for the Resistance evaluates that skill's own race grants, routes
                // and kill entries, which its exceptClause and onlyUnconvertedFinishes depend on.
                Text inner = new Text(viewer, rid, resistance, serverValue, full);
                boolean raceFree = after && racesKnown && inner.onlyUnconvertedFinishes();
                boolean withoutAwakening = after && !raceFree
                        && !DefenceRulesView.postAwakeningRequiresAwakened();
                // The awakening path arrives in the awakening switch state; the after-awakening
                // branch below uses the post-awakening state instead.
                String arrives = "It arrives switched "
                        + (DefenceRulesView.autoEnableAwakeningNullifications() ? "on" : "off")
                        + " and costs " + price + " max magicule (you need more than " + price + ").";
                if (awakening) {
                    lead = true;
                    out.top("Finish " + rname + ", then awaken (True Demon Lord or True Hero): it converts.");
                    out.sub(arrives);
                    if (raceFree) {
                        out.sub("Already awakened? A race maxing " + rname + " then does not convert it.");
                    } else if (after) {
                        out.sub("Already awakened? " + rname + " converts once you finish it or get it"
                                + lateStateIfDifferent() + inner.exceptClause() + ".");
                    } else {
                        out.sub("A Resistance finished after awakening does not convert here.");
                    }
                    if (withoutAwakening) {
                        out.sub("Here it converts even without awakening.");
                    }
                } else if (after && !raceFree) {
                    lead = true;
                    out.top((withoutAwakening
                                    ? "Finish " + rname + ": here it converts at once, even without "
                                            + "awakening"
                                    : "Finish " + rname + " after you awaken (True Demon Lord or True "
                                            + "Hero): it converts at once")
                            + inner.exceptClause() + ".");
                    out.sub("It arrives switched "
                            + (DefenceRulesView.postAwakeningAutoEnable() ? "on" : "off")
                            + " and costs " + price + " max magicule (you need more than " + price + ").");
                } else {
                    explanation = rname + " never converts into it here, "
                            + "at awakening or after.";
                }
            }
            // NEVER_TRAINS goes under the leading conversion answer, before any route lines are
            // added.
            if (lead) {
                out.sub(NEVER_TRAINS);
            }
            // The explanation goes after the routes, and only when some route follows it.
            int topsBefore = out.tops.size();
            routeBlocks(out);
            boolean grew = out.tops.size() > topsBefore;
            // With routes present, the explanation follows them. With none, a known race list adds
            // "Nothing in this pack gives it" before the explanation, and an unknown one adds only
            // the explanation.
            if (explanation != null && grew) {
                out.top(explanation);
                out.sub(NEVER_TRAINS);
            }
            if (DefenceRulesView.antiSkillRefuses(id)) {
                out.top("While you hold Anti Skill it cannot be given to you.");
            }
            if (explanation != null && !grew) {
                if (racesKnown) {
                    out.top("Nothing in this pack gives it at the moment.");
                }
                out.top(explanation);
            }
            return out;
        }

        // ---------------------------------------------------------------
        // ROUTES
        // ---------------------------------------------------------------

        /** Lead lines, race groups, race grants, other lines, the gifts and their switch note. */
        private void routeBlocks(Lines out) {
            // before is used at the end to see whether this method added any answer at all.
            int before = out.tops.size();
            // Whether the next block is the first real answer (nothing but the owned line so far).
            boolean leading = out.isEmpty()
                    || (out.tops.size() == 1 && ownedLine() != null);
            // Lead route lines are placed before every race answer; out.top returning an index
            // marks that a line was actually added.
            for (ObtainRoute route : routes) {
                if (route.kind() == ObtainRoute.Kind.LINE && route.has("lead")
                        && out.top(render(route.text())) >= 0) {
                    leading = false;
                }
            }
            // Whether a race grant here arrives switched on.
            boolean intrinsicOn = false;
            List<RaceGrantScan.RaceRef> intrinsic = races.intrinsic();
            if (!intrinsic.isEmpty()) {
                // Three wordings: a learnable Resistance is finished by the race and arrives
                // switched off; otherwise the first answer invites being born as or evolving into
                // the race, and later ones just list races.
                out.top((startsLearning
                                ? "Races that finish it for you (switched off): "
                                : leading ? "Be born as or evolve into a race that has it: "
                                        : "Races that have it: ")
                        + raceGroups(intrinsic) + ".");
                // Race grants of a skill nobody starts learning arrive switched on when new, which
                // picks the switch note below.
                intrinsicOn = !startsLearning;
                leading = false;
            }
            List<RaceGrantScan.RaceRef> finished = races.finishedAtOnce();
            if (!finished.isEmpty()) {
                out.top("Becoming " + names(finished, "or") + " maxes it at once (switched off, free).");
                leading = false;
            }
            if (!races.rolled().isEmpty()) {
                out.top("A random roll can give it to " + names(races.rolled(), "and") + ".");
                intrinsicOn |= !startsLearning;
                leading = false;
            }
            List<RaceGrantScan.RaceRef> learningState = races.learningState();
            if (!learningState.isEmpty()) {
                out.top("Becoming " + names(learningState, "or") + " gives it in the learning state.");
                leading = false;
            }
            // Non-lead route lines come after all race answers and before the gift list.
            for (ObtainRoute route : routes) {
                if (route.kind() == ObtainRoute.Kind.LINE && !route.has("lead")
                        && out.top(render(route.text())) >= 0) {
                    leading = false;
                }
            }
            // Gifts include the killing-blow line, always last, and are capped by capped with "; "
            // as the separator.
            List<String> gifts = givenItems();
            boolean givenOn = false;
            if (!gifts.isEmpty()) {
                out.top((startsLearning
                                ? "Also finished for you (switched off) by: "
                                : leading ? "Get it from: " : "Also given by: ") + capped(gifts, "; ") + ".");
                givenOn = !startsLearning;
            }
            // The switch note is a detail line, so it attaches to the last answer added, which is
            // the gift line when there are gifts.
            if (intrinsicOn && givenOn) {
                out.sub("Races give it switched on when it is new to you; skills usually give it switched off.");
            } else if (intrinsicOn) {
                out.sub("It arrives switched on when it is new to you.");
            } else if (givenOn) {
                out.sub(allGivenArriveOff()
                        ? "It arrives switched off: check its switch in the Resistance list."
                        : "Skills usually give it switched off: check its switch in the Resistance list.");
            }
            // The fallback appears only when this call added nothing, the skill is not learnable,
            // the race scan has finished and the skill is a plain Resistance.
            if (!startsLearning && out.tops.size() == before && racesKnown
                    && skill.getResistType() == ResistSkill.ResistType.RESISTANCE) {
                out.top("Nothing in this pack gives it at the moment.");
            }
        }

        /** The rendered gift routes, then the killing-blow line. */
        private List<String> givenItems() {
            // Gift routes whose names or values fail to render are skipped, so they are neither
            // listed nor counted in "and N more".
            List<String> out = new ArrayList<>();
            for (ObtainRoute route : routes) {
                if (route.kind() == ObtainRoute.Kind.GIVEN) {
                    String item = render(route.text());
                    if (item != null) {
                        out.add(item);
                    }
                }
            }
            String kill = killText();
            if (kill != null) {
                out.add(kill);
            }
            return out;
        }

        /** The viewer's own state, when they have the skill. */
        private String ownedLine() {
            // Null when there is no viewer, the viewer lacks the skill, its mastery is negative,
            // or the lookup throws; each case omits the line.
            if (viewer == null) {
                return null;
            }
            try {
                ManasSkillInstance instance = SkillAPI.getSkillsFrom(viewer).getSkill(id).orElse(null);
                if (instance == null || instance.getMastery() < 0.0) {
                    return null;
                }
                return instance.isToggled()
                        ? "You have it, switched on."
                        : "You have it, switched off: turn it on in the Resistance list.";
            } catch (RuntimeException | LinkageError e) {
                return null;
            }
        }

        /** True when there is no kill route and every gift route is marked as arriving off. */
        private boolean allGivenArriveOff() {
            // A kill route returns false. With no gift routes at all, any stays false, so the
            // result is also false.
            if (killText() != null) {
                return false;
            }
            boolean any = false;
            for (ObtainRoute route : routes) {
                if (route.kind() == ObtainRoute.Kind.GIVEN) {
                    if (!route.has("arrivesOff")) {
                        return false;
                    }
                    any = true;
                }
            }
            return any;
        }

        /** The killing blow on a host, from the "entity|skills|chances" entries of trskillobtain. */
        private String killText() {
            Object entries = ConfigValues.raw("trskillobtain.skillObtain");
            if (!(entries instanceof Collection)) {
                return null;
            }
            List<String> hosts = new ArrayList<>();
            String self = id.toString();
            for (Object entry : (Collection<?>) entries) {
                // An entry must split into exactly three parts on "|", for example
                // "ns:entity|ns:a,ns:b|0.5,1". For ns:b, index 1 picks chance 1, so the entity is
                // named without a chance.
                String[] parts = entry == null ? new String[0] : entry.toString().split("\\|");
                if (parts.length != 3) {
                    continue;
                }
                String[] skills = parts[1].split(",");
                String[] chances = parts[2].split(",");
                for (int i = 0; i < skills.length; i++) {
                    if (!self.equals(skills[i].trim())) {
                        continue;
                    }
                    ResourceLocation type = ResourceLocation.tryParse(parts[0].trim());
                    EntityType<?> kind = type == null
                            ? null
                            : BuiltInRegistries.ENTITY_TYPE.getOptional(type).orElse(null);
                    // Hosts whose entity id does not parse or is not registered are skipped
                    // instead of showing a raw id.
                    if (kind == null) {
                        continue;
                    }
                    // A chance that cannot be read skips this host.
                    double chance;
                    try {
                        // When there are fewer chances than skills, the first chance is reused for
                        // the rest.
                        String raw = i < chances.length ? chances[i]
                                : chances.length > 0 ? chances[0] : "1.0";
                        chance = Double.parseDouble(raw.trim());
                    } catch (NumberFormatException bad) {
                        continue;
                    }
                    // A zero or negative chance hides the host; a chance of 1 or more is shown
                    // without a chance note.
                    if (chance <= 0.0) {
                        continue;
                    }
                    String name = kind.getDescription().getString();
                    hosts.add(chance >= 1.0 ? name
                            : name + " (" + Tokens.format(chance, "pct") + " chance)");
                }
            }
            if (hosts.isEmpty()) {
                return null;
            }
            // The price quoted is this Resistance's own scaled acquiring cost.
            return "the killing blow on " + join(hosts, "or") + " ("
                    + Tokens.format(resistanceCostOf(skill), "int") + " max magicule)";
        }

        // ---------------------------------------------------------------
        // ROUTE EVALUATION
        // ---------------------------------------------------------------

        private List<ObtainRoute> validRoutes() {
            // Routes come from ObtainData in their stored order, and that order carries through to
            // the displayed lines.
            List<ObtainRoute> out = new ArrayList<>();
            for (ObtainRoute route : ObtainData.INSTANCE.routes()) {
                if (route.grants(id.toString()) && satisfied(route)) {
                    out.add(route);
                }
            }
            return out;
        }

        /** A route applies only when every requirement holds; an unknown condition fails it. */
        private boolean satisfied(ObtainRoute route) {
            // Each need is "kind:arg"; a need without a colon has an empty arg. A route with no
            // needs always passes; the first failing need stops the check.
            for (String need : route.needs()) {
                int colon = need.indexOf(':');
                String kind = colon < 0 ? need : need.substring(0, colon);
                String arg = colon < 0 ? "" : need.substring(colon + 1);
                boolean ok = switch (kind) {
                    case "mod" -> ModList.get() != null && ModList.get().isLoaded(arg);
                    case "ncfg" -> {
                        Double value = ConfigValues.ncfg(arg);
                        // Any non-zero number counts as on, so a config flag stored as 0 or 1
                        // works here.
                        yield value != null && value != 0.0;
                    }
                    case "inList" -> {
                        Set<String> list = ConfigValues.ncfgList(arg);
                        yield list != null && list.contains(id.toString());
                    }
                    case "listHas" -> {
                        int split = arg.indexOf('=');
                        // arg is "listPath=value", as in "some.list=ns:x". Without "=", the list
                        // is null and the condition fails before the value is ever cut out.
                        Set<String> list = split < 0 ? null : ConfigValues.ncfgList(arg.substring(0, split));
                        yield list != null && list.contains(arg.substring(split + 1));
                    }
                    case "gamerule" -> {
                        // Without a server value the condition fails.
                        Double value = serverValue.apply("gamerule." + arg);
                        yield value != null && value != 0.0;
                    }
                    case "skill" -> {
                        // registered also treats retired skills as absent, so a route that needs a
                        // retired skill is dropped and logged once.
                        ManasSkill found = registered(arg);
                        if (found == null) {
                            warnOnce(route, "skill " + arg + " is not registered or is retired");
                            yield false;
                        }
                        yield true;
                    }
                    case "race" -> {
                        ResourceLocation race = ResourceLocation.tryParse(arg);
                        boolean found = race != null && RaceAPI.getRaceRegistry().get(race) != null;
                        if (!found) {
                            warnOnce(route, "race " + arg + " is not registered");
                        }
                        yield found;
                    }
                    case "awakened" -> awakened();
                    default -> {
                        warnOnce(route, "unknown condition '" + need + "'");
                        yield false;
                    }
                };
                if (!ok) {
                    return false;
                }
            }
            return true;
        }

        /**
         * No viewer means not awakened, so "awakened" routes never show without one.
         */
        private boolean awakened() {
            if (viewer == null) {
                return false;
            }
            IExistence existence = TensuraStorages.getExistenceFrom(viewer);
            return existence != null && (existence.isTrueDemonLord() || existence.isTrueHero());
        }

        // ---------------------------------------------------------------
        // RENDERING
        // ---------------------------------------------------------------

        private String names(List<RaceGrantScan.RaceRef> refs, String conjunction) {
            List<String> names = new ArrayList<>();
            for (RaceGrantScan.RaceRef race : refs) {
                names.add(race.name());
            }
            return list(names, conjunction);
        }

        /** Starting races named first, then evolved ones, sharing one name budget unless {@code full}. */
        private String raceGroups(List<RaceGrantScan.RaceRef> refs) {
            // Starting races spend the name budget first and evolved races get what is left. With
            // 5 starting and 4 evolved: "the starting races A, B, C and 2 more, and 4 evolved
            // races". With 2 starting: "…A and B, and E and 3 more".
            List<String> starting = new ArrayList<>();
            List<String> evolved = new ArrayList<>();
            for (RaceGrantScan.RaceRef ref : refs) {
                (ref.starting() ? starting : evolved).add(ref.name());
            }
            List<String> parts = new ArrayList<>();
            int startingBudget = full ? Integer.MAX_VALUE : SHORT_NAMES;
            if (!starting.isEmpty()) {
                int shown = Math.min(startingBudget, starting.size());
                parts.add((starting.size() == 1 ? "the starting race " : "the starting races ")
                        + list(starting, shown, "and"));
                startingBudget -= shown;
            }
            if (!evolved.isEmpty()) {
                if (startingBudget <= 0) {
                    parts.add(evolved.size() == 1 ? "1 evolved race" : evolved.size() + " evolved races");
                } else {
                    parts.add(list(evolved, Math.min(startingBudget, evolved.size()), "and"));
                }
            }
            return String.join(", and ", parts);
        }

        /** The names, capped unless {@code full}, ending in "and N more" when cut. */
        private String list(List<String> names, String conjunction) {
            int shown = full ? names.size() : Math.min(SHORT_NAMES, names.size());
            return list(names, shown, conjunction);
        }

        /**
         * Three names shown in full give "A, B and C". Five names with shown 3 give "A, B, C and 2
         * more", where the conjunction introduces the remainder.
         */
        private static String list(List<String> names, int shown, String conjunction) {
            int rest = names.size() - shown;
            if (rest <= 0) {
                return join(names, conjunction);
            }
            return String.join(", ", names.subList(0, shown)) + " " + conjunction + " " + rest + " more";
        }

        /** The gift list capped the same way; {@code full} spells out every gift. */
        private String capped(List<String> names, String joiner) {
            // Unlike list, the tail always uses "and" whatever the joiner, for example "X; Y; Z
            // and 2 more".
            int shown = full ? names.size() : Math.min(SHORT_NAMES, names.size());
            String head = String.join(joiner, names.subList(0, shown));
            int rest = names.size() - shown;
            return rest <= 0 ? head : head + " and " + rest + " more";
        }

        /** The route text with its name tokens resolved, then its value tokens. Null drops the line. */
        private String render(String partial) {
            // Names are resolved first so that a name token with an unknown id drops the line
            // before any value is computed; calc supplies the value tokens.
            String named = resolveNames(partial);
            return named == null ? null : Tokens.render(named, this::calc);
        }

        /**
         * Replaces each {@code {name:<id>}} token with the live skill or race name. An id that does
         * not resolve, or an unclosed token, yields null, which drops the whole line.
         */
        private String resolveNames(String partial) {
            // For "Get {name:ns:a} first", the text before the token is copied, the token is
            // replaced by the skill's name, and scanning continues after the "}". A skill id takes
            // precedence over a race id; text after the last token is copied unchanged.
            StringBuilder out = new StringBuilder(partial.length());
            int from = 0;
            while (true) {
                int open = partial.indexOf("{name:", from);
                if (open < 0) {
                    out.append(partial, from, partial.length());
                    return out.toString();
                }
                int close = partial.indexOf('}', open);
                if (close < 0) {
                    return null;
                }
                out.append(partial, from, open);
                ResourceLocation id = ResourceLocation.tryParse(
                        partial.substring(open + "{name:".length(), close).trim());
                String name = null;
                if (id != null) {
                    ManasSkill skill = SkillAPI.getSkillRegistry().get(id);
                    if (skill != null) {
                        name = skillName(skill);
                    } else if (RaceAPI.getRaceRegistry().get(id) != null) {
                        name = plain(RaceAPI.getRaceRegistry().get(id).getName().getString());
                    }
                }
                if (name == null || name.isBlank()) {
                    return null;
                }
                out.append(name);
                from = close + 1;
            }
        }

        /** The values route texts may quote. Null drops the line. */
        private Double calc(String key) {
            // Unknown keys give null, and a null value drops the line through Tokens.render.
            // obtain.learn_small is the threshold times pointMultiplier, for example 5 × 10 = 50.
            return switch (key) {
                case "obtain.cost_resistance" -> resistanceCost();
                case "obtain.cost_nullification" -> nullificationCost();
                case "obtain.learn_points" -> learnPoints();
                case "obtain.learn_hit" -> learnHit();
                case "obtain.learn_small" -> {
                    Double hit = learnHit();
                    yield hit == null ? null : hit * pointMultiplier();
                }
                case "obtain.mahoraga_hits" ->
                        ConfigValues.ncfg("tensuramoreskills.GRAND.divineGeneralMahoraga.gainNullAfterHits");
                default -> null;
            };
        }

        /** This skill's acquiring cost scaled by the mpSkillCost rule. */
        private double resistanceCost() {
            return resistanceCostOf(skill);
        }

        private double resistanceCostOf(ResistSkill target) {
            // A default acquiring cost of 1000 with mpSkillCost 50 gives 1000 × 50 / 100 = 500.
            return target.getDefaultAcquiringMagiculeCost() * skillCostRule / DEFAULT_SKILL_COST_RULE;
        }

        /** mpAcquirementNullification scaled the same way. */
        private double nullificationCost() {
            Double base = ConfigValues.cfg("skill.mpAcquirementNullification");
            // A missing config value is treated as zero, so the price reads 0 rather than dropping
            // the line.
            return (base == null ? 0.0 : base) * skillCostRule / DEFAULT_SKILL_COST_RULE;
        }

        /** The note for prices computed from the assumed default rule, or null when it is known. */
        String ruleNote() {
            return ruleKnown ? null : "Prices assume the default mpSkillCost game rule ("
                    + Tokens.format(DEFAULT_SKILL_COST_RULE, "int") + ") until the server reports its own.";
        }

        /** Points needed by this skill's tier; untiered falls back to a fixed value. */
        private Double learnPoints() {
            // Only an untiered skill gets the fixed fallback. A tiered skill whose config value is
            // missing returns null, and callers then omit the point count.
            String tier = ResistanceObtain.tier(id);
            if (tier == null) {
                return UNTIERED_POINTS;
            }
            return ConfigValues.cfg("resistance." + tier + "Resistance."
                    + tier.toLowerCase(Locale.ROOT) + "ResistancePointRequirement");
        }

        /** Per-hit damage threshold by tier; untiered falls back to a fixed value. */
        private Double learnHit() {
            String tier = ResistanceObtain.tier(id);
            if (tier == null) {
                return UNTIERED_HIT;
            }
            return ConfigValues.cfg("resistance." + tier + "Resistance."
                    + tier.toLowerCase(Locale.ROOT) + "ResistanceDamageRequirement");
        }

        private void warnOnce(ObtainRoute route, String what) {
            // WARNED is a plain HashSet shared by every build, so adds are synchronised. The key
            // joins the route id and message, so each distinct problem of a route is logged once.
            synchronized (ResistanceObtain.WARNED) {
                if (WARNED.add(route.id() + "|" + what)) {
                    LOG.info("Skill Numbers: obtain route '{}' left out: {}", route.id(), what);
                }
            }
        }
    }

    // ------------------------------------------------------------------
    // SHARED VALUE READS
    // ------------------------------------------------------------------

    /** "Easy", "Medium" or "Hard" by the pack's own tier lists, or null when in none. */
    public static String tier(ResourceLocation id) {
        // The lists are checked in the order Easy, Medium, Hard; an id listed in more than one
        // gets the first match.
        if (id == null) {
            return null;
        }
        String value = id.toString();
        if (inConfigList("resistance.EasyResistance.easyResistances", value)) {
            return "Easy";
        }
        if (inConfigList("resistance.MediumResistance.mediumResistances", value)) {
            return "Medium";
        }
        if (inConfigList("resistance.HardResistance.hardResistances", value)) {
            return "Hard";
        }
        return null;
    }

    /** resistance.damagePointMultiplier: how many thresholds of small-hit damage make one point. */
    public static double pointMultiplier() {
        // 10 is used when the config value is absent.
        Double value = ConfigValues.cfg("resistance.damagePointMultiplier");
        return value == null ? 10.0 : value;
    }

    private static boolean inConfigList(String path, String value) {
        // A missing path or a value that is not a List gives false; the match is by exact id
        // string.
        return ConfigValues.raw(path) instanceof List<?> list && list.contains(value);
    }

    /**
     * The Nullification sharing a Resistance's stem ("x_resistance" to "x_nullification"), when it
     * exists and no Resistance converts into it.
     */
    private static ManasSkill namesakeNullification(ResourceLocation id) {
        // "ns:x_resistance" maps to "ns:x_nullification". The result is non-null only when that id
        // is registered as a Resistance-type skill of resist type NULLIFICATION and no Resistance
        // converts into it.
        if (id == null || !id.getPath().endsWith("_resistance")) {
            return null;
        }
        String path = id.getPath();
        String stem = path.substring(0, path.length() - "_resistance".length());
        ResourceLocation nullification = ResourceLocation.fromNamespaceAndPath(
                id.getNamespace(), stem + "_nullification");
        ResistSkill found = resist(nullification);
        return found != null && found.getResistType() == ResistSkill.ResistType.NULLIFICATION
                && resistanceOf(found) == null ? found : null;
    }

    /** The registered skill, or null when it is absent from the registry or listed as retired. */
    private static ManasSkill registered(String id) {
        ResourceLocation key = ResourceLocation.tryParse(id);
        if (key == null) {
            return null;
        }
        ManasSkill skill = SkillAPI.getSkillRegistry().get(key);
        if (skill == null) {
            return null;
        }
        try {
            // The retired list is matched against the id string exactly as given, not against the
            // parsed form. If the list cannot be read, the registry entry is returned.
            if (RetiredSkills.clientIds().contains(id)) {
                return null;
            }
        } catch (RuntimeException | LinkageError ignored) {
            // No retired list to read: the registry entry stands.
        }
        return skill;
    }

    /**
     * ["A", "B", "C"] with "or" gives "A, B or C"; one name is returned alone and an empty list
     * gives "".
     */
    private static String join(List<String> names, String joiner) {
        if (names.size() <= 1) {
            return names.isEmpty() ? "" : names.get(0);
        }
        return String.join(", ", names.subList(0, names.size() - 1))
                + " " + joiner + " " + names.get(names.size() - 1);
    }
}
