/*
 * Resolves configuration values from string keys so they can be compared and sent between
 * machines, using two reflective lookups. A CFG key names an alias whose class is fetched from the
 * ManasConfig registry and then walks map entries or public fields. An NCFG key names an alias
 * whose class holds a public static field, walks public fields and unwraps a no-argument get().
 * NCFG reads first check a volatile map of synced overrides, which overrideNcfg installs and
 * clearNcfgOverrides removes, so callers see synced numbers while a payload is active and local
 * ones otherwise. Lists travel as flat numeric keys written by putList and read back by sentList,
 * and the alias tables are filled once by the static initializer at the end of the class.
 */
package com.chad.tensurarebalanced.skillnumbers;

import com.chad.tensurarebalanced.config.AntiSkillConfig;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.config.api.ManasConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Small raw value reader for config diff and sync.
 *
 * CFG values are read from the registered ManasConfig object behind an alias by walking a
 * dotted path (map entries or public fields). NCFG values start at a public static field of
 * the aliased class and follow public fields, unwrapping a {@code get()} holder when present.
 * Every lookup is failure-tolerant: an unknown alias, missing field, or reflection error
 * simply yields null.
 */
public final class ConfigValues {

    /**
     * The class only holds static state and methods and is never instantiated.
     */
    private ConfigValues() { }

    // Short alias -> fully-qualified ManasConfig class name.
    private static final Map<String, String> CFG_ALIASES = new LinkedHashMap<>();
    // Short alias -> fully-qualified NCFG class name.
    private static final Map<String, String> NCFG_ALIASES = new LinkedHashMap<>();
    // Short alias -> a second NCFG class, searched when the first class lacks the static field.
    private static final Map<String, String> NCFG_FALLBACK_ALIASES = new LinkedHashMap<>();

    // CFG aliases exposed for sync.
    private static final List<String> SYNCED_CFG_ALIASES = List.of(
            "resistance", "extra", "common", "unique", "intrinsic", "skill", "ability",
            "battlewill", "aspectual", "spiritual",
            "energy", "epgains", "traddon_skill", "nightmare_extra", "mysticism_unique",
            "starlight_buffs", "better_subs", "mysticism_general", "reincarnation", "trskillobtain",
            "player", "attribute", "race", "effect", "projectile",
            "nightmare_unique", "nightmare_ult", "nightmare_intrinsic", "nightmare_common",
            "nightmare_alterations", "nightmare_resist", "nightmare_battlewill", "nightmare_holy",
            "nightmare_nuclear", "nightmare_dark", "nightmare_fire", "nightmare_summoning",
            "mysticism_extra", "mysticism_intrinsic", "mysticism_spiritual",
            "stextras_extra", "stextras_intrinsic", "stextras_unique",
            "kumodesu_extra", "kumodesu_intrinsic", "kumodesu_unique",
            "fox_general", "fox_ciel", "fox_fortuna", "fox_hell_sniper", "fox_uriel", "fox_raphael",
            "fox_mammon", "fox_satanael", "fox_veldora",
            "starlight_ars", "starlight_aspect", "starlight_intrinsic", "starlight_item", "starlight_malum",
            "origins_dragon_factors", "origins_haki",
            "tenno_general", "mortal_general", "uniquemonsters_extra", "elite_ability", "elite_magic",
            "traddon_general");

    // Numeric ncfg() keys exposed for sync. Booleans ride as 1/0 via ncfg().
    private static final List<String> SYNCED_NCFG_KEYS = List.of(
            "antiskill.touchCooldownSeconds", "antiskill.butcherBleedMaxSeconds",
            "ascension.ENERGY_CHARGE_AURA_PER_SEC", "ascension.ENERGY_CHARGE_AURA_PER_SEC_M",
            "ascension.ENERGY_CHARGE_MAGICULE_COST_PER_SEC",
            "ascension.ENERGY_CHARGE_MAX_HELD_SECONDS", "ascension.ENERGY_CHARGE_COOLDOWN_SECONDS",
            "ascension.MAXIMUM_CHARGE_AURA_PER_SEC", "ascension.MAXIMUM_CHARGE_AURA_PER_SEC_M",
            "ascension.MAXIMUM_CHARGE_MAGICULE_COST_PER_SEC",
            "ascension.MAXIMUM_CHARGE_MAX_HELD_SECONDS", "ascension.MAXIMUM_CHARGE_COOLDOWN_SECONDS",
            "ascension.IMAGE_TRAINING_EP_MULTIPLIER",
            "ascension.IMAGE_TRAINING_COOLDOWN_SECONDS",
            "ascension.IMAGE_TRAINING_LIFESPAN_SECONDS",
            "ascension.IMAGE_TRAINING_DAMAGE_SCALE",
            "ascension.IMAGE_TRAINING_MASTERY_PER_CAST",
            "ascension.IMPRISONED_JESTER_CHAOS_EP_CAP",
            "ascension.IMPRISONED_JESTER_CHAOS_EP_FACTOR",
            "ascension.UNBOUND_JESTER_THEATER_EP_CAP",
            "ascension.UNBOUND_JESTER_THEATER_EP_FACTOR",
            "tensuramoreskills.GRAND.adaptability.resistanceLearningMultiplier",
            "tensuramoreskills.GRAND.adaptability.resistanceLearningMultiplierMastered",
            "tensuramoreskills.GRAND.divineGeneralMahoraga.gainNullAfterHits",
            "tensuramoreskills.GRAND.ronova.learnSpiritualNullification",
            "tensuramoreskills.GRAND.ronova.learnAbnormalNullification",
            "tensuramoreskills.GRAND.ronova.learnSpatialNullification",
            "tensuramoreskills.GRAND.ronova.learnGravityNullification");

    // List keys that can be synced (a list is sent as one key per member).
    private static final List<String> SYNCED_NCFG_LISTS = List.of(
            "tensuramoreskills.GRAND.elfariaTheHallowedIcemaiden.grantedSkillIds",
            "tensuramoreskills.GRAND.albisVina.grantedSkillIds");

    // Lazily built: base keys plus any extra keys listed in the bundled text resources.
    private static final class DescriptionKeys {
        /**
         * Holder class idiom: the JVM initializes DescriptionKeys, and so reads the bundled
         * resource, only on the first call to syncedCfgAliases or syncedNcfgKeys, and that
         * initialization runs once even under concurrent first calls. The list holds every base
         * alias in declaration order, followed by any new aliases from the text file.
         */
        private static final List<String> CFG =
                withDescriptionKeys(SYNCED_CFG_ALIASES, "skill_numbers_cfg_aliases.txt");
        /**
         * Built the same way from the numeric NCFG keys; a key that is in the base list and
         * repeated in the file keeps its first position and is not duplicated.
         */
        private static final List<String> NCFG =
                withDescriptionKeys(SYNCED_NCFG_KEYS, "skill_numbers_ncfg_keys.txt");
    }

    /**
     * Returns the same unmodifiable list on every call, so callers cannot add aliases through it.
     */
    public static List<String> syncedCfgAliases() {
        return DescriptionKeys.CFG;
    }

    /**
     * The same shared unmodifiable list of NCFG keys, each of which ncfg() and ncfgLocal() can
     * read by name.
     */
    public static List<String> syncedNcfgKeys() {
        return DescriptionKeys.NCFG;
    }

    /**
     * Merges base keys with lines from a classpath text resource into an ordered, duplicate-free,
     * unmodifiable list. Example: base ["a","b"] and a file with the lines "  c ", "", "# note",
     * "a" gives ["a","b","c"]. The padded line is trimmed, the blank and comment lines are
     * skipped, and the set drops the repeated "a".
     */
    private static List<String> withDescriptionKeys(List<String> baseKeys, String fileName) {
        // The LinkedHashSet keeps insertion order, so the base keys stay first and the file keys
        // follow in file order.
        LinkedHashSet<String> keys = new LinkedHashSet<>(baseKeys);
        // The leading slash makes the path absolute from the classpath root rather than relative
        // to this class's package.
        try (InputStream in = ConfigValues.class.getResourceAsStream(
                "/assets/tensura_rebalanced/" + fileName)) {
            // A missing resource comes back as null rather than as an exception, and is handled by
            // returning only the base keys.
            if (in == null) return List.copyOf(keys);
            // Decoding is fixed to UTF-8, so the result does not depend on the platform's default
            // charset.
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8))) {
                // Trimming happens before the filters, so a line of only spaces counts as empty
                // and an indented "#" still marks a comment.
                reader.lines()
                        .map(String::trim)
                        .filter(line -> !line.isEmpty() && !line.startsWith("#"))
                        .forEach(keys::add);
            }
        } catch (IOException | RuntimeException ignored) {
            // Falls back to the base keys if the text resource is unavailable.
        }
        // List.copyOf makes the result unmodifiable; it holds no nulls because neither the List.of
        // base lists nor the reader's lines contain any.
        return List.copyOf(keys);
    }

    /**
     * Unlike the other two lists, this one is not extended from a resource file and is returned
     * exactly as declared.
     */
    public static List<String> syncedNcfgLists() {
        return SYNCED_NCFG_LISTS;
    }

    // ncfg() overrides decoded from a synced payload; empty when none are installed.
    private static volatile Map<String, Double> ncfgOverrides = Map.of();

    /** Overrides-only lookup: the synced value for a key sent in a sync payload, else null. */
    public static Double sent(String key) {
        // Reads the volatile field once. A miss, including every key when no payload is installed
        // and the map is empty, gives null and never falls back to local values.
        return ncfgOverrides.get(key);
    }

    /** True if the active sync payload carries any key starting with {@code prefix}. */
    public static boolean sentAny(String prefix) {
        // Linear scan of the installed keys. The prefix is matched as raw text, so "a.b" also
        // matches a key "a.bc.x". An empty prefix returns true exactly when any override is
        // installed.
        for (String k : ncfgOverrides.keySet()) if (k.startsWith(prefix)) return true;
        return false;
    }

    /** Encodes a list for the syncable map: {@code name[]}=size plus one
     *  {@code name[<member>]}=1 per non-null entry, so a list is sent as plain numeric keys. */
    public static void putList(Map<String, Double> out, String name, Collection<?> members) {
        // A null collection writes nothing, which sentList later reports as a list that was not
        // sent. An empty collection still writes name[]=0, so the receiver sees an empty list
        // rather than no list.
        if (members == null) return;
        // The size counts null and duplicate members too, so it can be larger than the number of
        // member keys written. Example: name "ids" with members ["x", null, "x"] writes
        // "ids[]"=3.0 and a single key "ids[x]"=1.0.
        out.put(name + "[]", (double) members.size());
        // Each member becomes text through string concatenation, so its toString form becomes the
        // key, and the value 1 only marks that the member is present.
        for (Object m : members) if (m != null) out.put(name + "[" + m + "]", 1D);
    }

    /** Decodes a list encoded by {@link #putList}. Null when the list was not sent. */
    public static Set<String> sentList(String name) {
        // Copies the volatile reference once, so the whole decode sees one payload even if
        // overrideNcfg swaps the map in the meantime.
        Map<String, Double> o = ncfgOverrides;
        // The name[] marker tells an empty sent list (marker present, no members) apart from a
        // list that was not sent at all (null).
        if (!o.containsKey(name + "[]")) return null;
        String pre = name + "[";
        Set<String> members = new LinkedHashSet<>();
        // Scans every key in the payload, so members come back in the payload map's iteration
        // order, which follows the order of the map given to overrideNcfg.
        for (String k : o.keySet()) {
            // The length check skips the name[] marker itself, which also starts with the prefix
            // and ends with a bracket. Example: for name "ids" the prefix "ids[" has length 4;
            // "ids[]" has length 5 and is skipped, while "ids[x]" has length 6 and yields "x".
            if (k.startsWith(pre) && k.endsWith("]") && k.length() > pre.length() + 1) {
                // The member is the text between the prefix and the final bracket; the numeric
                // value stored under the key is ignored.
                members.add(k.substring(pre.length(), k.length() - 1));
            }
        }
        // The size stored under name[] is not compared with the number of members found.
        return members;
    }

    /** The synced list when sent, else this machine's own local list, else null. */
    public static Set<String> ncfgList(String name) {
        // A sent list replaces the local list as a whole. The two are never merged, so an empty
        // sent list hides a non-empty local one.
        Set<String> sent = sentList(name);
        return sent != null ? sent : ncfgLocalList(name);
    }

    /** Reads a local NCFG collection (possibly behind a {@code get()} wrapper) as a set of
     *  strings; null when absent or not a collection. */
    public static Set<String> ncfgLocalList(String key) {
        // ncfgLocalRaw returns a collection unchanged when it has no public no-argument get(), as
        // with a plain List. A holder whose get() returns the collection is unwrapped first.
        Object o = ncfgLocalRaw(key);
        if (o instanceof Collection<?> col) {
            Set<String> names = new LinkedHashSet<>();
            // Members become their toString form; null members are dropped, and members with equal
            // text collapse into one entry.
            for (Object m : col) if (m != null) names.add(m.toString());
            return names;
        }
        // Also returned when the value exists but is a number, a string or any other
        // non-collection.
        return null;
    }

    /** Installs the NCFG values decoded from an applied sync payload. */
    public static void overrideNcfg(Map<String, Double> values) {
        // The map is copied and wrapped, so later changes to the caller's map do not reach
        // readers, and the volatile write publishes the whole new map to other threads at once.
        // Passing null installs the empty map, which has the same effect as clearNcfgOverrides.
        ncfgOverrides = (values == null) ? Map.of() : Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** Drops any synced NCFG values, reverting ncfg() to the local NCFG fields. */
    public static void clearNcfgOverrides() {
        // After this call, ncfg() and ncfgList() answer from local values, and sent() and
        // sentList() return null.
        ncfgOverrides = Map.of();
    }

    // alias -> registered ManasConfig object, or ABSENT when it could not be resolved.
    private static final Map<String, Object> CFG_ROOTS = new ConcurrentHashMap<>();
    /**
     * Sentinel that marks a cached failed lookup, needed because ConcurrentHashMap cannot store
     * null values.
     */
    private static final Object ABSENT = new Object();

    /** The ManasConfig object behind a CFG alias, or null when absent/unregistered. */
    public static ManasConfig manasConfig(String alias) {
        // An alias that is not in CFG_ALIASES returns null without touching the cache.
        String fqn = CFG_ALIASES.get(alias);
        if (fqn == null) return null;

        // computeIfAbsent runs the resolver at most once per alias and caches the outcome,
        // including ABSENT. A failed alias is therefore not retried on later calls for as long as
        // the class stays loaded.
        Object root = CFG_ROOTS.computeIfAbsent(alias, ignored -> {
            try {
                // Loading through this class's class loader with initialization runs the config
                // class's static initializer here. A class that is not on the classpath throws
                // ClassNotFoundException and is cached as ABSENT.
                final Class<?> cls = Class.forName(fqn, true, ConfigValues.class.getClassLoader());
                // asSubclass throws ClassCastException when the named class is not a ManasConfig
                // subtype; the catch below handles it as a RuntimeException.
                ManasConfig configured = ConfigRegistry.getConfig(cls.asSubclass(ManasConfig.class));
                // When getConfig returns null because no instance is registered for that class,
                // that outcome is cached as ABSENT too.
                return (configured == null) ? ABSENT : configured;
            } catch (ClassNotFoundException | RuntimeException e) {
                return ABSENT;
            }
        });
        // The cache only ever holds ManasConfig instances or the sentinel, so anything other than
        // ABSENT is returned as the config.
        return root == ABSENT ? null : (ManasConfig) root;
    }

    /** Reads a numeric CFG value by {@code alias.dotted.path}, or null on any miss. */
    public static Double cfg(String key) {
        // Only Number values convert. A Boolean, string, map or other object found at a CFG path
        // gives null here, unlike ncfgLocal, which turns booleans into 1 and 0.
        Object v = raw(key);
        return (v instanceof Number n) ? n.doubleValue() : null;
    }

    /** The raw CFG value at {@code alias.dotted.path}, or null on any miss. */
    public static Object raw(String key) {
        // The text before the first dot is the alias and the rest is the path; for example,
        // "energy.a.b" resolves alias "energy" and then reads segments "a" and "b".
        int dot = key.indexOf('.');
        // Rejects keys with no dot (-1) and keys with a leading dot (0), since neither names an
        // alias.
        if (dot <= 0) return null;
        // Resolution goes through the cached manasConfig lookup, so repeated reads for one alias
        // cost a single class lookup in total.
        ManasConfig root = manasConfig(key.substring(0, dot));
        if (root == null) return null;
        // The walk starts at the config object itself, and each segment reads from the previous
        // step's result.
        Object value = root;
        // split drops trailing empty strings but keeps inner ones, so in "alias.a..b" the empty
        // middle segment is looked up as a name of its own.
        for (String segment : key.substring(dot + 1).split("\\.")) {
            value = child(value, segment);
            // A null at any step ends the walk, so a missing field and a field holding null both
            // read as a miss.
            if (value == null) return null;
        }
        return value;
    }

    /** Walks one dotted-path segment: a map entry, else a public field of that name.
     *  Returns null on any failure. */
    @SuppressWarnings("unchecked")
    private static Object child(Object container, String name) {
        // Maps are checked before fields, so a map-backed config section is addressed with the
        // same dotted syntax as a field.
        if (container instanceof Map<?, ?> m) {
            // The unchecked cast only affects how the get call is typed; a map with non-String
            // keys simply misses a String lookup.
            return ((Map<String, Object>) m).get(name);
        }
        try {
            // getField finds only public fields, including inherited ones. A private or
            // package-private field throws NoSuchFieldException and reads as null.
            return container.getClass().getField(name).get(container);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** Reads a numeric NCFG value ({@code configName.dotted.field}), or null on any miss. */
    public static Double ncfg(String key) {
        // A synced value wins; otherwise fall back to the local NCFG value.
        Double sent = ncfgOverrides.get(key);
        // A synced override takes precedence, so while a payload carries this key the local field
        // is not read at all.
        if (sent != null) return sent;
        // Keys absent from the payload, which means every key when the map is empty, fall through
        // to local values.
        return ncfgLocal(key);
    }

    /** The local value for a key, ignoring any synced override. Booleans ride as 1/0. */
    public static Double ncfgLocal(String key) {
        // Values derived from runtime getters rather than an NCFG field.
        if ("antiskill.touchCooldownSeconds".equals(key)) {
            // Converts a tick count into seconds by dividing by 20; for example, 60 ticks gives
            // 3.0. These two keys have no field behind them, so they are handled before the
            // reflective path.
            return AntiSkillConfig.touchCooldownTicks() / 20.0;
        }
        if ("antiskill.butcherBleedMaxSeconds".equals(key)) {
            // Same conversion for the bleed cap; for example, 200 ticks reads as 10.0 seconds.
            return AntiSkillConfig.butcherBleedMaxTicks() / 20.0;
        }

        // fix_tensura_misc.LANDMINE_MAX_AGE is read from the bugfixes_tensura_misc alias.
        Object val = ncfgLocalRaw("fix_tensura_misc.LANDMINE_MAX_AGE".equals(key)
                ? "bugfixes_tensura_misc.LANDMINE_MAX_AGE" : key);
        // Any Number widens to double, so an int field holding 5 reads as 5.0.
        if (val instanceof Number n) return n.doubleValue();
        // Booleans become 1.0 for true and 0.0 for false, so switches can travel in the same
        // numeric payload as numbers.
        if (val instanceof Boolean b) return b ? 1D : 0D;
        // Strings, collections and any other type have no numeric form and give null.
        return null;
    }

    /** Reads a local NCFG field by {@code configName.dotted.field}, unwrapping a value holder
     *  to its {@code get()} when present. Null on any miss. */
    private static Object ncfgLocalRaw(String key) {
        // Splits the key the same way as raw(): alias before the first dot, field path after it,
        // with no-dot and leading-dot keys rejected.
        int dot = key.indexOf('.');
        if (dot <= 0) return null;
        // The alias must be a primary NCFG alias; an alias that appears only in the fallback table
        // is never tried on its own.
        String fqn = NCFG_ALIASES.get(key.substring(0, dot));
        if (fqn == null) return null;
        try {
            // Unlike manasConfig, nothing is cached here, so the class is looked up and every
            // field reread on each call, and the result follows later changes to those fields.
            Class<?> cls = Class.forName(fqn, true, ConfigValues.class.getClassLoader());
            String[] path = key.substring(dot + 1).split("\\.");
            Object current;
            try {
                // The first segment must be a public static field, read with a null target. A
                // public instance field with that name throws NullPointerException, which the
                // outer catch turns into null.
                current = cls.getField(path[0]).get(null);
            } catch (NoSuchFieldException missing) {
                // The fallback class for the same alias is tried, with the same field name, only
                // when the primary class lacks the static field. For fix_retired_skills, a field
                // not declared on the primary section class is looked up on the second one.
                String alt = NCFG_FALLBACK_ALIASES.get(key.substring(0, dot));
                // With no fallback registered, the original NoSuchFieldException is rethrown so
                // the outer catch returns null, as for any other miss.
                if (alt == null) throw missing;
                current = Class.forName(alt, true, ConfigValues.class.getClassLoader())
                        .getField(path[0]).get(null);
            }
            // Later segments are public instance fields of each step's runtime class. A null along
            // the way stops the loop, and the check below turns it into null.
            for (int i = 1; i < path.length && current != null; i++) {
                current = current.getClass().getField(path[i]).get(current);
            }
            // This check also covers a static field that itself holds null.
            if (current == null) return null;
            try {
                // getMethod only finds a public method named get with no parameters. A List, whose
                // get takes an index, is returned unchanged, while a value holder is unwrapped one
                // level.
                Method get = current.getClass().getMethod("get");
                // The public get() may be declared on a class that is not public, and invoking it
                // reflectively would then throw IllegalAccessException. For that reason
                // accessibility is set before every invoke.
                get.setAccessible(true);
                return get.invoke(current);
            } catch (NoSuchMethodException plainField) {
                // Without a get() method, the field value itself is the result, so a plain number
                // or boolean field is returned directly.
                return current;
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // LinkageError is caught as well, for example a NoClassDefFoundError when an aliased
            // class refers to a dependency that cannot be loaded, so such a key reads as null and
            // the error does not propagate.
            return null;
        }
    }

    static {
        // Static initializers run in textual order, so this block fills the maps declared above it
        // once, when the class is initialized. Aliases whose classes are missing at runtime stay
        // registered and only fail when looked up. barriers_magic, barriers_skill,
        // nightmare_earth, magic, summoning and fox_yog can be read by raw() and cfg(), but they
        // are not in SYNCED_CFG_ALIASES and are synced only if the bundled alias file lists them.
        CFG_ALIASES.put("barriers_magic", "com.tensurabarriers.config.ability.BarrierMagicConfig");
        CFG_ALIASES.put("barriers_skill", "com.tensurabarriers.config.ability.BarrierSkillConfig");
        CFG_ALIASES.put("nightmare_earth", "com.github.hvnbael.trnightmare.config.ability.magic.NightmareEarthMagicConfig");

        // new_balance is an NCFG alias, so its keys go through ncfg() and ncfgLocalRaw rather than
        // the ManasConfig registry.
        NCFG_ALIASES.put("new_balance", "com.chad.tensurarebalanced.config.skillfixes.NewContentBalanceSection");

        // Each CFG alias is resolved through ConfigRegistry on first use, and cfg() finds nothing
        // unless the class is a registered ManasConfig.
        CFG_ALIASES.put("resistance", "io.github.manasmods.tensura.config.ability.skill.ResistanceConfig");
        CFG_ALIASES.put("extra", "io.github.manasmods.tensura.config.ability.skill.ExtraSkillConfig");
        CFG_ALIASES.put("common", "io.github.manasmods.tensura.config.ability.skill.CommonSkillConfig");
        CFG_ALIASES.put("unique", "io.github.manasmods.tensura.config.ability.skill.UniqueSkillConfig");
        CFG_ALIASES.put("intrinsic", "io.github.manasmods.tensura.config.ability.skill.IntrinsicSkillConfig");
        CFG_ALIASES.put("skill", "io.github.manasmods.tensura.config.ability.SkillConfig");
        CFG_ALIASES.put("ability", "io.github.manasmods.tensura.config.ability.AbilityConfig");
        CFG_ALIASES.put("battlewill", "io.github.manasmods.tensura.config.ability.BattlewillConfig");
        CFG_ALIASES.put("magic", "io.github.manasmods.tensura.config.ability.MagicConfig");
        CFG_ALIASES.put("aspectual", "io.github.manasmods.tensura.config.ability.magic.AspectualMagicConfig");
        CFG_ALIASES.put("spiritual", "io.github.manasmods.tensura.config.ability.magic.SpiritualMagicConfig");
        CFG_ALIASES.put("summoning", "io.github.manasmods.tensura.config.ability.magic.SummoningMagicConfig");

        CFG_ALIASES.put("energy", "io.github.manasmods.tensura.config.EnergyConfig");
        CFG_ALIASES.put("epgains", "dev.lumani.epgains.EPGainsConfig");
        CFG_ALIASES.put("traddon_skill", "com.github.dominickwd04.traddon.config.ability.skill.TrAddonSkillConfig");
        CFG_ALIASES.put("nightmare_extra", "com.github.hvnbael.trnightmare.config.ability.skill.NightmareExtraSkillConfig");
        CFG_ALIASES.put("fox_yog", "com.foxablazeultimate.config.YogSothothConfig");
        CFG_ALIASES.put("mysticism_unique", "io.github.Memoires.mysticism.config.ability.skill.UniqueMysticismSkillConfig");
        CFG_ALIASES.put("mysticism_general", "io.github.Memoires.mysticism.config.MysticismGeneralConfig");
        CFG_ALIASES.put("reincarnation", "io.github.manasmods.tensura.config.ReincarnationConfig");
        CFG_ALIASES.put("trskillobtain", "org.adiris.tensura_skillobtain.config.TrSkillObtainGeneralConfig");

        CFG_ALIASES.put("player", "io.github.manasmods.tensura.config.entity.PlayerConfig");
        CFG_ALIASES.put("attribute", "io.github.manasmods.tensura.config.entity.AttributeConfig");
        CFG_ALIASES.put("race", "io.github.manasmods.tensura.config.race.RaceConfig");
        CFG_ALIASES.put("effect", "io.github.manasmods.tensura.config.entity.EffectConfig");
        CFG_ALIASES.put("projectile", "io.github.manasmods.tensura.config.entity.ProjectileConfig");
        CFG_ALIASES.put("nightmare_unique", "com.github.hvnbael.trnightmare.config.ability.skill.NightmareUniqueSkillConfig");
        CFG_ALIASES.put("nightmare_ult", "com.github.hvnbael.trnightmare.config.ability.skill.NightmareUltSkillConfig");
        CFG_ALIASES.put("nightmare_intrinsic", "com.github.hvnbael.trnightmare.config.ability.skill.NightmareIntrinsicSkillConfig");
        CFG_ALIASES.put("nightmare_common", "com.github.hvnbael.trnightmare.config.ability.skill.NightmareCommonSkillConfig");
        CFG_ALIASES.put("nightmare_alterations", "com.github.hvnbael.trnightmare.config.ability.skill.NightmareHandlerSkillConfig");
        CFG_ALIASES.put("nightmare_resist", "com.github.hvnbael.trnightmare.config.ability.skill.NightmareResistanceSkillConfig");
        CFG_ALIASES.put("nightmare_battlewill", "com.github.hvnbael.trnightmare.config.ability.battlewill.NightmareBattlewillConfig");
        CFG_ALIASES.put("nightmare_holy", "com.github.hvnbael.trnightmare.config.ability.magic.NightmareHolyMagicConfig");
        CFG_ALIASES.put("nightmare_nuclear", "com.github.hvnbael.trnightmare.config.ability.magic.NightmareNuclearMagicConfig");
        CFG_ALIASES.put("nightmare_dark", "com.github.hvnbael.trnightmare.config.ability.magic.NightmareDarkMagicConfig");
        CFG_ALIASES.put("nightmare_fire", "com.github.hvnbael.trnightmare.config.ability.magic.NightmareFireMagicConfig");
        CFG_ALIASES.put("nightmare_summoning", "com.github.hvnbael.trnightmare.config.ability.magic.NightmareSummoningMagicConfig");
        CFG_ALIASES.put("mysticism_extra", "io.github.Memoires.mysticism.config.ability.skill.ExtraMysticismSkillConfig");
        CFG_ALIASES.put("mysticism_intrinsic", "io.github.Memoires.mysticism.config.ability.skill.IntrinsicMysticismSkillConfig");
        CFG_ALIASES.put("mysticism_spiritual", "io.github.Memoires.mysticism.config.ability.magic.SpiritualMysticismMagicConfig");
        CFG_ALIASES.put("stextras_extra", "org.crypticdev.stextras.config.ability.skill.STExtrasExtraSkillConfig");
        CFG_ALIASES.put("stextras_intrinsic", "org.crypticdev.stextras.config.ability.skill.STExtrasIntrinsicSkillConfig");
        CFG_ALIASES.put("stextras_unique", "org.crypticdev.stextras.config.ability.skill.STExtrasUniqueSkillConfig");
        CFG_ALIASES.put("kumodesu_extra", "com.shin.tensura_kumodesu.config.skill.KumodesuExtraSkillConfig");
        CFG_ALIASES.put("kumodesu_intrinsic", "com.shin.tensura_kumodesu.config.skill.KumodesuIntrinsicSkillConfig");
        CFG_ALIASES.put("kumodesu_unique", "com.shin.tensura_kumodesu.config.skill.KumodesuUniqueSkillConfig");
        CFG_ALIASES.put("fox_general", "com.foxablazeultimate.config.FoxAblazeUltimateConfig");
        CFG_ALIASES.put("fox_ciel", "com.foxablazeultimate.config.CielConfig");
        CFG_ALIASES.put("fox_fortuna", "com.foxablazeultimate.config.FortunaConfig");
        CFG_ALIASES.put("fox_hell_sniper", "com.foxablazeultimate.config.HellSniperConfig");
        CFG_ALIASES.put("fox_uriel", "com.foxablazeultimate.config.UrielConfig");
        CFG_ALIASES.put("fox_raphael", "com.foxablazeultimate.config.RaphaelConfig");
        CFG_ALIASES.put("fox_mammon", "com.foxablazeultimate.config.MammonConfig");
        CFG_ALIASES.put("fox_satanael", "com.foxablazeultimate.config.SatanaelConfig");
        CFG_ALIASES.put("fox_veldora", "com.foxablazeultimate.config.VeldoraConfig");
        CFG_ALIASES.put("starlight_ars", "com.github.propheticeclipse.tensurastarlight.config.skills.arsnouveauSeriesSkillConfig");
        CFG_ALIASES.put("starlight_aspect", "com.github.propheticeclipse.tensurastarlight.config.skills.aspectSeriesSkillConfig");
        CFG_ALIASES.put("starlight_buffs", "com.github.propheticeclipse.tensurastarlight.config.effects.BuffEffectsConfig");
        CFG_ALIASES.put("better_subs", "com.trbeyond.tensura_better_subs.config.ExpandedSkillConfig");
        CFG_ALIASES.put("starlight_intrinsic", "com.github.propheticeclipse.tensurastarlight.config.skills.genericIntrinsicSkillConfig");
        CFG_ALIASES.put("starlight_item", "com.github.propheticeclipse.tensurastarlight.config.skills.itemExtraSkillsConfig");
        CFG_ALIASES.put("starlight_malum", "com.github.propheticeclipse.tensurastarlight.config.skills.malumSeriesSkillConfig");
        CFG_ALIASES.put("origins_dragon_factors", "io.github.dranyas.trorigins.config.ability.DragonFactorSkillConfigs");
        CFG_ALIASES.put("origins_haki", "io.github.dranyas.trorigins.config.ability.DragonSpiritHakiSkillConfigs");

        CFG_ALIASES.put("tenno_general", "com.github.b4ndithelps.tennogamenolife.config.TenreincarnationGeneralConfig");

        CFG_ALIASES.put("mortal_general", "com.mortal_cultivation.config.MortalCultivationGeneralConfig");
        CFG_ALIASES.put("uniquemonsters_extra", "net.crypticmc.tr_unique_monsters.config.configs.ability.skill.ExtraSkillConfig");
        CFG_ALIASES.put("elite_ability", "com.johnadmin.elitetensura.configs.ETAbilityConfig");
        CFG_ALIASES.put("elite_magic", "com.johnadmin.elitetensura.configs.ETMagicConfig");
        CFG_ALIASES.put("traddon_general", "com.github.dominickwd04.traddon.config.TrAddonGeneral");

        // Each NCFG class must expose a public static field for the first path segment; for
        // example, "ascension.ENERGY_CHARGE_COOLDOWN_SECONDS" reads a static field of that name on
        // the class mapped here.
        NCFG_ALIASES.put("ascension", "com.simplygray.tensuraaddon.AddonSkillConfig");
        NCFG_ALIASES.put("tensura_rebalanced", "com.chad.tensurarebalanced.config.SkillNumbersConfig");
        NCFG_ALIASES.put("tensuramoreskills", "com.github.wal_bos.moreskills.configs.MoreSkillsConfigs");
        NCFG_ALIASES.put("greatsage", "dev.dedek.greatsage.GreatSageCommonConfig");
        NCFG_ALIASES.put("tennogamenolife", "com.github.b4ndithelps.tennogamenolife.config.TenreincarnationConfig");

        NCFG_ALIASES.put("nightmare_ultimate", "com.github.hvnbael.trnightmare.config.NightmareUltimateConfig");
        NCFG_ALIASES.put("nightmare_mechanic", "com.github.hvnbael.trnightmare.config.NightmareMechanicConfig");
        NCFG_ALIASES.put("moreoverlord_soul", "com.github.wal_bos.moreoverlord.config.OverlordSoulMagicConfig");
        NCFG_ALIASES.put("moreoverlord_wild", "com.github.wal_bos.moreoverlord.config.OverlordWildMagicConfig");

        // The antiskill alias also has two keys that ncfgLocal answers from AntiSkillConfig
        // getters before this mapping is consulted.
        NCFG_ALIASES.put("gates", "com.chad.tensurarebalanced.config.GatesConfig");
        NCFG_ALIASES.put("defence", "com.chad.tensurarebalanced.config.DefenceConfig");
        NCFG_ALIASES.put("antiskill", "com.chad.tensurarebalanced.config.AntiSkillConfig");
        // Target of the fix_tensura_misc.LANDMINE_MAX_AGE redirect in ncfgLocal().
        NCFG_ALIASES.put("bugfixes_tensura_misc", "com.chad.tensurabugfixes.config.skillfixes.TensuraMiscSection");
        NCFG_ALIASES.put("progression", "com.chad.tensurarebalanced.config.ProgressionConfig");
        NCFG_ALIASES.put("fix_ascension_misc", "com.chad.tensurarebalanced.config.skillfixes.AscensionMiscSection");
        NCFG_ALIASES.put("fix_asmoday", "com.chad.tensurarebalanced.config.skillfixes.AsmodaySection");
        NCFG_ALIASES.put("fix_awakening_overrides", "com.chad.tensurarebalanced.config.skillfixes.AwakeningOverridesSection");
        NCFG_ALIASES.put("fix_bewilder", "com.chad.tensurarebalanced.config.skillfixes.BewilderSection");
        NCFG_ALIASES.put("fix_blensura", "com.chad.tensurarebalanced.config.skillfixes.BlensuraSection");
        NCFG_ALIASES.put("fix_boss_bars", "com.chad.tensurarebalanced.config.skillfixes.BossBarsSection");
        NCFG_ALIASES.put("fix_boss_regen_tiers", "com.chad.tensurarebalanced.config.skillfixes.BossRegenTiersSection");
        NCFG_ALIASES.put("fix_boss_revives", "com.chad.tensurarebalanced.config.skillfixes.BossRevivesSection");
        NCFG_ALIASES.put("fix_boss_targeting", "com.chad.tensurarebalanced.config.skillfixes.BossTargetingSection");
        NCFG_ALIASES.put("fix_bosses", "com.chad.tensurarebalanced.config.skillfixes.BossesSection");
        NCFG_ALIASES.put("fix_brain", "com.chad.tensurarebalanced.config.skillfixes.BrainSection");
        NCFG_ALIASES.put("fix_caedros", "com.chad.tensurarebalanced.config.skillfixes.CaedrosSection");
        NCFG_ALIASES.put("fix_catastrophe_dragon_lord", "com.chad.tensurarebalanced.config.skillfixes.CatastropheSection");
        NCFG_ALIASES.put("fix_ciel", "com.chad.tensurarebalanced.config.skillfixes.CielSection");
        NCFG_ALIASES.put("fix_config_sync", "com.chad.tensurarebalanced.config.skillfixes.ConfigSyncSection");
        NCFG_ALIASES.put("fix_creative_safety", "com.chad.tensurarebalanced.config.skillfixes.CreativeSafetySection");
        NCFG_ALIASES.put("fix_unleashed_dead_end", "com.chad.tensurarebalanced.config.skillfixes.DeadEndSection");
        NCFG_ALIASES.put("fix_deus_sanguis", "com.chad.tensurarebalanced.config.skillfixes.DeusSanguisSection");
        NCFG_ALIASES.put("fix_dissonance", "com.chad.tensurarebalanced.config.skillfixes.DissonanceSection");
        NCFG_ALIASES.put("fix_element_boosts", "com.chad.tensurarebalanced.config.skillfixes.ElementBoostsSection");
        NCFG_ALIASES.put("fix_engineer", "com.chad.tensurarebalanced.config.skillfixes.EngineerSection");
        NCFG_ALIASES.put("fix_restricted", "com.chad.tensurarebalanced.config.skillfixes.Fixes151Section");
        NCFG_ALIASES.put("fix_godspeed_regeneration", "com.chad.tensurarebalanced.config.skillfixes.GodspeedRegenSection");
        NCFG_ALIASES.put("fix_greed_gate", "com.chad.tensurarebalanced.config.skillfixes.GreedGateSection");
        NCFG_ALIASES.put("fix_hidden_ruler", "com.chad.tensurarebalanced.config.skillfixes.HiddenRulerSection");
        NCFG_ALIASES.put("fix_istaroth", "com.chad.tensurarebalanced.config.skillfixes.IstarothSection");
        NCFG_ALIASES.put("fix_jesters", "com.chad.tensurarebalanced.config.skillfixes.JestersSection");
        NCFG_ALIASES.put("fix_kronairos", "com.chad.tensurarebalanced.config.skillfixes.KronairosSection");
        NCFG_ALIASES.put("fix_legacy_switches", "com.chad.tensurarebalanced.config.skillfixes.LegacySwitchesSection");
        NCFG_ALIASES.put("fix_light_domination", "com.chad.tensurarebalanced.config.skillfixes.LightDominationSection");
        // Fallback for fix_retired_skills: a static field missing from the primary class
        // registered below is looked up on this class. The fallback table is a separate map, so
        // this entry does not collide with the primary mapping for the same alias.
        NCFG_FALLBACK_ALIASES.put("fix_retired_skills", "com.chad.tensurarebalanced.config.skillfixes.LiveFixes150Section");
        NCFG_ALIASES.put("fix_magic_bullet", "com.chad.tensurarebalanced.config.skillfixes.MagicBulletSection");
        NCFG_ALIASES.put("fix_majin_candy", "com.chad.tensurarebalanced.config.skillfixes.MajinCandySection");
        NCFG_ALIASES.put("fix_megiddo", "com.chad.tensurarebalanced.config.skillfixes.MegiddoSection");
        NCFG_ALIASES.put("fix_tensuramoreoverlord", "com.chad.tensurarebalanced.config.skillfixes.MoreOverlordSection");
        NCFG_ALIASES.put("fix_mortal_cultivation", "com.chad.tensurarebalanced.config.skillfixes.MortalCultivationSection");
        NCFG_ALIASES.put("fix_mysticism_timers", "com.chad.tensurarebalanced.config.skillfixes.MysticismTimersSection");
        NCFG_ALIASES.put("fix_naberius", "com.chad.tensurarebalanced.config.skillfixes.NaberiusSection");
        NCFG_ALIASES.put("fix_one_who_seals", "com.chad.tensurarebalanced.config.skillfixes.OneWhoSealsSection");
        NCFG_ALIASES.put("fix_phaser_cooldown", "com.chad.tensurarebalanced.config.skillfixes.PhaserCooldownSection");
        NCFG_ALIASES.put("fix_possession", "com.chad.tensurarebalanced.config.skillfixes.PossessionSection");
        NCFG_ALIASES.put("fix_projectile_caps", "com.chad.tensurarebalanced.config.skillfixes.ProjectileCapsSection");
        NCFG_ALIASES.put("fix_purple_lightning", "com.chad.tensurarebalanced.config.skillfixes.PurpleLightningSection");
        NCFG_ALIASES.put("fix_random_race_pool", "com.chad.tensurarebalanced.config.skillfixes.RandomRacePoolSection");
        NCFG_ALIASES.put("fix_reaper_gate", "com.chad.tensurarebalanced.config.skillfixes.ReaperGateSection");
        NCFG_ALIASES.put("fix_roaring_lion_punch", "com.chad.tensurarebalanced.config.skillfixes.RoaringLionPunchSection");
        NCFG_ALIASES.put("fix_ronova", "com.chad.tensurarebalanced.config.skillfixes.RonovaSection");
        // Primary class for fix_retired_skills, searched before the fallback class registered
        // above.
        NCFG_ALIASES.put("fix_retired_skills", "com.chad.tensurarebalanced.config.skillfixes.Rulings150Section");
        NCFG_ALIASES.put("fix_satella_forced_damage", "com.chad.tensurarebalanced.config.skillfixes.SatellaForcedDamageSection");
        NCFG_ALIASES.put("fix_skill_numbers", "com.chad.tensurarebalanced.config.skillfixes.SkillNumbersSection");
        NCFG_ALIASES.put("fix_trstarlight_costs", "com.chad.tensurarebalanced.config.skillfixes.StarlightCostsSection");
        NCFG_ALIASES.put("fix_supersede_modes", "com.chad.tensurarebalanced.config.skillfixes.SupersedeModesSection");
        NCFG_ALIASES.put("fix_tennogamenolife", "com.chad.tensurarebalanced.config.skillfixes.TennoGameNoLifeSection");
        NCFG_ALIASES.put("fix_tensura_charm", "com.chad.tensurarebalanced.config.skillfixes.TensuraCharmSection");
        NCFG_ALIASES.put("fix_tensura_costs", "com.chad.tensurarebalanced.config.skillfixes.TensuraCostsSection");
        NCFG_ALIASES.put("fix_tensura_crash_guards", "com.chad.tensurarebalanced.config.skillfixes.TensuraCrashGuardsSection");
        // Keys under fix_tensura_misc read this class, except LANDMINE_MAX_AGE, which ncfgLocal
        // redirects to the class behind bugfixes_tensura_misc. The redirect happens after the
        // override check, so a synced value is still found under the original key.
        NCFG_ALIASES.put("fix_tensura_misc", "com.chad.tensurarebalanced.config.skillfixes.TensuraMiscSection");
        NCFG_ALIASES.put("fix_tensura_targeting", "com.chad.tensurarebalanced.config.skillfixes.TensuraTargetingSection");
        NCFG_ALIASES.put("fix_timeless_mage", "com.chad.tensurarebalanced.config.skillfixes.TimelessMageSection");
        NCFG_ALIASES.put("fix_total_reflection", "com.chad.tensurarebalanced.config.skillfixes.TotalReflectionSection");
        NCFG_ALIASES.put("fix_trn_battlewill", "com.chad.tensurarebalanced.config.skillfixes.TrnBattlewillSection");
        NCFG_ALIASES.put("fix_trn_bosses", "com.chad.tensurarebalanced.config.skillfixes.TrnBossesSection");
        NCFG_ALIASES.put("fix_trn_crash_guards", "com.chad.tensurarebalanced.config.skillfixes.TrnCrashGuardsSection");
        NCFG_ALIASES.put("fix_trn_dead_code", "com.chad.tensurarebalanced.config.skillfixes.TrnDeadCodeSection");
        NCFG_ALIASES.put("fix_trn_magic", "com.chad.tensurarebalanced.config.skillfixes.TrnMagicSection");
        NCFG_ALIASES.put("fix_trn_skills", "com.chad.tensurarebalanced.config.skillfixes.TrnSkillsSection");
        NCFG_ALIASES.put("fix_trn_ultimates", "com.chad.tensurarebalanced.config.skillfixes.TrnUltimatesSection");
        NCFG_ALIASES.put("fix_trnightmare_aoe", "com.chad.tensurarebalanced.config.skillfixes.TrnightmareAoeSection");
        NCFG_ALIASES.put("fix_void_god", "com.chad.tensurarebalanced.config.skillfixes.VoidGodSection");
        NCFG_ALIASES.put("fix_witch_of_vainglory", "com.chad.tensurarebalanced.config.skillfixes.WitchOfVainglorySection");
    }
}
