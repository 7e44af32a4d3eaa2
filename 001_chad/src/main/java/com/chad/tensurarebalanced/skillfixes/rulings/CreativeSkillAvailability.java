/*
 * Works out which skill ids to hide from creative listings, each with a reason. evaluate first
 * seeds hides from RetiredSkills. It then walks the skill registry, applying the fixed broken
 * list, the configured prerequisites of two skills, the Tenno config, and the trnightmare ultimate
 * rules from game rules and per-skill config. Finally it spreads hides through dependency edges
 * and alternative-host sets until nothing changes. On the client, clientHiddenIds prefers a
 * snapshot accepted from the server and otherwise lazily evaluates with a null level. revision
 * increases whenever the accepted snapshot changes or is cleared. Reflection into other mods falls
 * back to defaults when it fails.
 */
package com.chad.tensurarebalanced.skillfixes.rulings;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

/** Skills hidden from creative listings: selected built-in hides plus configured dependency closure. */
public final class CreativeSkillAvailability {
    /**
     * Null until acceptServerSnapshot stores a map; while set it takes priority over the local
     * fallback.
     */
    private static volatile Map<String, String> serverHidden;
    /**
     * Lazily computed fallback from evaluate(null); it is reset by clearServerSnapshot so that the
     * next read evaluates again.
     */
    private static volatile Map<String, String> initialHidden;
    /**
     * Incremented on every accepted change or clear, so callers can tell when hidden ids may
     * differ.
     */
    private static volatile long revision;

    /**
     * Fixed hides with their reasons; they are added with putIfAbsent, so an earlier reason such
     * as the blacklist one is kept.
     */
    private static final Map<String, String> BROKEN = Map.of(
            "trstarlight:lethe_lady_of_phantasm", "Unimplemented active mode and invalid race acquisition check",
            "mysticism:embryo", "Placeholder without a survival acquisition route",
            "trnightmare:artist", "The manual evolution menu rejects its implementation class",
            "trnightmare:azrael", "No implemented acquisition route",
            "trnightmare:raziel", "No implemented acquisition route",
            "trnightmare:sandalphon_punishment", "Internal variant of Sandalphon Judgment");
    /**
     * Nightmare ultimate paths that stay available through automatic evolution when Nightmare ultimates are off.
     */
    private static final Set<String> AUTOMATIC_WITHOUT_NIGHTMARE = Set.of("beelzebuth", "mood_maker");

    /**
     * A key is hidden once any id in its list is hidden. evaluate copies this map each call, so
     * configured edges added there never leak into later calls.
     */
    private static final Map<String, List<String>> REQUIRED = Map.ofEntries(
            Map.entry("mysticism:melancholy", List.of("tensura:thrower", "tensura:molecular_manipulation")),
            Map.entry("trnightmare:lilith", List.of("trnightmare:elegy", "tensura:ranged_barrier", "tensura:multilayer_barrier", "tensura:reinforced_barrier")),
            Map.entry("trnightmare:livyatan", List.of("trnightmare:deluge")),
            Map.entry("trnightmare:balin", List.of("trnightmare:coffin_of_darkness")),
            Map.entry("trnightmare:merlin", List.of("trnightmare:infinity", "tensura:sage", "trnightmare:forbidden_knowledge")),
            Map.entry("trnightmare:yaoyorozu", List.of("tensura:analyst", "trnightmare:manufacturer")),
            Map.entry("tensuramoreskills:vanir_lord_of_hellfire", List.of("tensuramoreskills:hellfire", "tensura:flame_domination")),
            Map.entry("tensuramoreskills:vanitas_king_of_injustice", List.of("tensuramoreskills:vanir_lord_of_hellfire", "tensura:mana_manipulation", "tensura:flare_circle", "tensura:sage")),
            Map.entry("ascension:blood_sovereign", List.of("ascension:deus_sanguis")), Map.entry("ascension:all_seeing_truth", List.of("ascension:eye_of_mind")),
            Map.entry("ascension:ruler_of_death", List.of("ascension:king_of_curses")), Map.entry("ascension:god_of_fortune", List.of("ascension:trash_gamer")),
            Map.entry("ascension:apocalypse_bird", List.of("ascension:big_bird", "ascension:judgement_bird", "ascension:punishing_bird")),
            Map.entry("ascension:shadow_monarch", List.of("ascension:shadow_necromancer")),
            Map.entry("tensuramoreskills:abhoth_lord_of_pestilence", List.of("tensuramoreskills:fungus_infection")),
            Map.entry("trnightmare:pazuzu", List.of("trnightmare:deal_maker")),
            Map.entry("trnightmare:azathoth", List.of("trnightmare:raphael_wisdom", "trnightmare:beelzebuth")),
            Map.entry("trnightmare:tenebrosum", List.of("trnightmare:shub_niggurath")), Map.entry("trnightmare:secretive_manas", List.of("trnightmare:raziel")),
            Map.entry("trnightmare:paladin_manas", List.of("trnightmare:uriel_lord_of_vow")), Map.entry("trnightmare:gluttony_manas", List.of("trnightmare:beelzebuth")),
            Map.entry("trnightmare:greedy_manas", List.of("trnightmare:mammon")), Map.entry("trnightmare:wrath_manas", List.of("trnightmare:satanael")),
            Map.entry("trnightmare:justice_manas", List.of("trnightmare:michael")), Map.entry("trnightmare:pride_manas", List.of("trnightmare:lucifer")),
            Map.entry("trnightmare:nun_manas", List.of("trnightmare:metatron")), Map.entry("trnightmare:patient_manas", List.of("trnightmare:gabriel")),
            Map.entry("trnightmare:joyful_manas", List.of("trnightmare:raguel")), Map.entry("trnightmare:hopeful_manas", List.of("trnightmare:sariel")),
            Map.entry("trnightmare:envy_manas", List.of("trnightmare:leviathan")), Map.entry("trnightmare:sloth_manas", List.of("trnightmare:belphegor")),
            Map.entry("trnightmare:lust_manas", List.of("trnightmare:asmodeus")), Map.entry("trnightmare:ultimate_arroganz", List.of("trnightmare:nodens")),
            Map.entry("trnightmare:raguel", List.of("trnightmare:pride_manas", "trnightmare:nodens")), Map.entry("trnightmare:cthulhu", List.of("trnightmare:gabriel", "trnightmare:leviathan")),
            Map.entry("trnightmare:cthugha", List.of("trnightmare:raguel")), Map.entry("trnightmare:astaroth", List.of("trnightmare:astarte", "trnightmare:belphegor")),
            Map.entry("trnightmare:hamiel", List.of("trnightmare:haniel")), Map.entry("trnightmare:akashic_records", List.of("trnightmare:astral_light")),
            Map.entry("trnightmare:nodens", List.of("trnightmare:lucifer")), Map.entry("trnightmare:zehirete", List.of("trnightmare:astraea")));
    /**
     * Unlike REQUIRED, a key here is hidden only when every listed host is hidden.
     */
    private static final Map<String, List<String>> ALTERNATIVE_HOSTS = Map.of(
            "trnightmare:wise_manas", List.of("trnightmare:raphael_knowledge", "trnightmare:raphael_wisdom"),
            "trnightmare:agni", List.of("trnightmare:raguel", "trnightmare:astral_light", "trnightmare:akashic_records"));

    private CreativeSkillAvailability() { }

    public static boolean hidden(ResourceLocation id) {
        // A null id is never hidden.
        return id != null && clientHiddenIds().contains(id.toString());
    }

    /** The server snapshot if one was received, otherwise a locally evaluated fallback. */
    public static Set<String> clientHiddenIds() {
        // The volatile field is read once into a local, so the null check and the returned keys
        // refer to the same map.
        Map<String, String> snapshot = serverHidden;
        if (snapshot != null) return snapshot.keySet();
        Map<String, String> local = initialHidden;
        if (local == null) {
            // With a null level both game rules read false and the keepInventory check is skipped,
            // so this fallback hides every trnightmare ultimate, including beelzebuth and
            // mood_maker.
            initialHidden = local = evaluate(null);
        }
        return local.keySet();
    }

    public static long revision() { return revision; }
    public static boolean hasServerSnapshot() { return serverHidden != null; }
    public static boolean acceptServerSnapshot(Map<String, String> snapshot) {
        // The argument is copied first, so later changes by the caller cannot affect the stored
        // map and equals compares contents. Map.copyOf rejects null keys and values.
        Map<String, String> copy = Map.copyOf(snapshot);
        // An identical snapshot returns false and leaves revision unchanged.
        if (copy.equals(serverHidden)) return false;
        serverHidden = copy;
        ++revision;
        return true;
    }
    public static void clearServerSnapshot() {
        // The fallback is cleared too, so the next clientHiddenIds call evaluates again instead of
        // reusing stale local data.
        serverHidden = null;
        initialHidden = null;
        ++revision;
    }

    public static Map<String, String> evaluate(Level level) {
        Map<String, String> hidden = new LinkedHashMap<>();
        // This is a mutable per-call copy; the godly_scientist and godly_smithery edges are added
        // to it below.
        Map<String, List<String>> required = new LinkedHashMap<>(REQUIRED);
        // Retired ids go in first, so their reason wins over any later putIfAbsent for the same
        // id.
        for (String retired : RetiredSkills.liveIds()) {
            hidden.put(retired, "Disabled in skill_blacklist.json");
        }
        // Both flags are false when level is null or when the trnightmare rule class or field
        // cannot be read.
        boolean ultimates = gameRule(level, "NIGHTMARE_ULTS");
        boolean automaticEvolution = gameRule(level, "AUTOMATIC_EVOLUTION");

        for (ManasSkill skill : SkillAPI.getSkillRegistry()) {
            ResourceLocation id = skill.getRegistryName();
            if (id == null) continue;
            String key = id.toString();
            if (BROKEN.containsKey(key)) {
                hidden.putIfAbsent(key, BROKEN.get(key));
            }
            // These two skills read a prerequisite id from their own config. A missing or
            // unparsable id changes nothing, an unregistered id hides the skill, and a registered
            // one becomes a dependency edge.
            if (key.equals("tensuramoreskills:godly_scientist") || key.equals("tensuramoreskills:godly_smithery")) {
                String requiredId = configuredPrerequisite(skill);
                ResourceLocation parsed = requiredId == null ? null : ResourceLocation.tryParse(requiredId);
                if (parsed != null) {
                    if (SkillAPI.getSkillRegistry().get(parsed) == null) {
                        hidden.putIfAbsent(key, "Unavailable configured prerequisite: " + requiredId);
                    } else {
                        required.put(key, List.of(parsed.toString()));
                    }
                }
            }
            // Only the tennogamenolife namespace is checked against the Tenno config.
            if (id.getNamespace().equals("tennogamenolife") && !tennoEnabled(id)) {
                hidden.putIfAbsent(key, "Disabled by the Tenno skill availability/safety config");
            }
            if (skill instanceof Skill tensuraSkill && tensuraSkill.getType() == Skill.SkillType.ULTIMATE && id.getNamespace().equals("trnightmare")) {
                // The skill is hidden when Nightmare ultimates are off, unless automatic evolution
                // is on and the path is in AUTOMATIC_WITHOUT_NIGHTMARE. For example, with
                // ultimates false and automatic evolution true, beelzebuth stays and lucifer is
                // hidden.
                if (!ultimates && (!automaticEvolution || !AUTOMATIC_WITHOUT_NIGHTMARE.contains(id.getPath()))) {
                    hidden.putIfAbsent(key, "nightmare_ultimates is false and no enabled alternative acquisition route exists");
                }
                // The keepInventory requirement applies only to the AUTOMATIC_WITHOUT_NIGHTMARE
                // paths, and only when a level is given.
                if (AUTOMATIC_WITHOUT_NIGHTMARE.contains(id.getPath()) && level != null
                        && !level.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
                    hidden.putIfAbsent(key, "This skill's learn check requires keepInventory=true");
                }
                // This is checked even when the game rules allow the skill; a config that turns
                // off ultimate evolution hides it on its own.
                if (!nightmareEnabled(skill)) {
                    hidden.putIfAbsent(key, "enableUltimateEvolution is false in this skill's config");
                }
            }
        }
        // Dependencies are resolved only after every direct hide is known, so all the causes can
        // spread.
        resolveDependencies(hidden, required);
        // The map is copied to an immutable one before it is returned.
        return Map.copyOf(hidden);
    }

    /**
     * Repeats passes until one adds nothing; the loop ends because each change adds a key from
     * REQUIRED or ALTERNATIVE_HOSTS, and there are finitely many. If trnightmare:lucifer is
     * hidden, nodens is hidden, then raguel and ultimate_arroganz, then cthugha. Map iteration
     * order is unspecified, so this may take several passes.
     */
    private static void resolveDependencies(Map<String, String> hidden, Map<String, List<String>> required) {
        boolean changed;
        do {
            changed = false;
            for (Map.Entry<String, List<String>> edge : required.entrySet()) {
                // A key that is already hidden keeps its first reason and is not re-examined.
                if (hidden.containsKey(edge.getKey())) continue;
                for (String dependency : edge.getValue()) {
                    if (hidden.containsKey(dependency)) {
                        // The first hidden dependency in list order becomes the reason; the break
                        // stops checking the rest.
                        hidden.put(edge.getKey(), "Unavailable prerequisite: " + dependency);
                        changed = true;
                        break;
                    }
                }
            }
            for (Map.Entry<String, List<String>> host : ALTERNATIVE_HOSTS.entrySet()) {
                if (!hidden.containsKey(host.getKey()) && host.getValue().stream().allMatch(hidden::containsKey)) {
                    hidden.put(host.getKey(), "All alternative hosts unavailable: " + String.join(", ", host.getValue()));
                    changed = true;
                }
            }
        } while (changed);
    }

    @SuppressWarnings("unchecked")
    private static boolean gameRule(Level level, String name) {
        // A null level always reads as false.
        if (level == null) return false;
        try {
            // Looked up by class name, so the rule key is read without a compile-time link; the
            // field name is the rule name passed in.
            Class<?> rules = Class.forName("com.github.hvnbael.trnightmare.world.TRNightmareGamerules");
            GameRules.Key<GameRules.BooleanValue> key = (GameRules.Key<GameRules.BooleanValue>) rules.getField(name).get(null);
            return level.getGameRules().getBoolean(key);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return false;
        }
    }

    /**
     * Treated as enabled unless the config field is exactly Boolean.FALSE; reflection failures
     * also count as enabled.
     */
    private static boolean nightmareEnabled(ManasSkill skill) {
        try {
            Object config = skill.getClass().getMethod("DefaultConfig").invoke(skill);
            Object enabled = config.getClass().getField("enableUltimateEvolution").get(config);
            return !Boolean.FALSE.equals(enabled);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return true;
        }
    }

    /**
     * The skill is off if isSkillEnabled returns false, or if it is destructive while destructive
     * skills are disabled; failures count as enabled.
     */
    private static boolean tennoEnabled(ResourceLocation id) {
        try {
            Class<?> config = Class.forName("com.github.b4ndithelps.tennogamenolife.config.TenreincarnationConfig");
            if (Boolean.FALSE.equals(config.getMethod("isSkillEnabled", ResourceLocation.class).invoke(null, id))) {
                return false;
            }
            if (Boolean.TRUE.equals(config.getMethod("isDestructiveSkill", ResourceLocation.class).invoke(null, id))
                    && Boolean.TRUE.equals(config.getMethod("isDestructiveSkillsDisabled").invoke(null))) {
                return false;
            }
            return true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return true;
        }
    }

    /**
     * Calls a static cfg method declared on the skill's own class, then get() on its
     * requiredSkillId field. Any failure, including a null value, yields null.
     */
    private static String configuredPrerequisite(ManasSkill skill) {
        try {
            Method method = skill.getClass().getDeclaredMethod("cfg");
            method.setAccessible(true);
            Object cfg = method.invoke(null);
            Object value = cfg.getClass().getField("requiredSkillId").get(cfg);
            return (String) value.getClass().getMethod("get").invoke(value);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return null;
        }
    }
}
