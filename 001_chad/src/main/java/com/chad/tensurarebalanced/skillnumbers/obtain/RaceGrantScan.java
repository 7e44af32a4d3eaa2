package com.chad.tensurarebalanced.skillnumbers.obtain;

import com.chad.tensurarebalanced.skillfixes.races.AwakeningOverrides;
import com.chad.tensurarebalanced.skillnumbers.ConfigValues;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.menu.ReincarnationMenu;
import io.github.manasmods.tensura.race.TensuraRace;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What races grant a skill for free, and what races can learn one.
 *
 * <p>The scan walks the evolution tree breadth-first from the starting pool, builds one default
 * instance per reached race, and asks each race for its intrinsic skills (split into those that are
 * always granted and those that only roll sometimes) and, for Tensura races, its learnable skills.
 * The work is done in resumable slices so it can be spread over several calls.
 */
public final class RaceGrantScan {
    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/SkillNumbers");

    /**
     * How many extra times {@code getIntrinsicSkills} is sampled when two calls disagree, to find the
     * skills that roll rather than being granted.
     */
    private static final int ROLL_SAMPLES = 64;

    /** Races at this depth are still recorded, but their evolutions are not followed further. */
    private static final int MAX_DEPTH = 24;

    /**
     * One reachable race. Carries its depth, because "next race" and "starting race" say different
     * things about what it costs to get there.
     */
    public record RaceRef(ResourceLocation id, String name, int depth, boolean finishedAtOnce) {
        /** 0 is in the starting pool. */
        public boolean starting() {
            return depth == 0;
        }
    }

    /**
     * The races that hand out one skill, split by how they hand it out.
     *
     * @param intrinsic races that ALWAYS grant the skill
     * @param rolled    races that grant the skill only SOMETIMES (a chance)
     * @param learnable races that can learn the skill
     */
    public record Grants(List<RaceRef> intrinsic, List<RaceRef> rolled, List<RaceRef> learnable) {
        static final Grants NONE = new Grants(List.of(), List.of(), List.of());

        public boolean isEmpty() {
            return intrinsic.isEmpty() && rolled.isEmpty() && learnable.isEmpty();
        }

        /** Those a finished race holds outright, not a learning state that passes it. */
        public List<RaceRef> finishedAtOnce() {
            return learnable.stream().filter(RaceRef::finishedAtOnce).toList();
        }

        /** Those a race learns by BEING that race, rather than on finishing it. */
        public List<RaceRef> learningState() {
            return learnable.stream().filter(ref -> !ref.finishedAtOnce()).toList();
        }
    }

    /**
     * Indexed by skill registry id ({@code namespace:path}).
     *
     * <p>Null until a scan has run. Kept separate from "scanned, found nothing", because the first
     * is work still to do and the second is a result.
     */
    private static volatile Map<String, Grants> bySkill;

    /** The one in-progress scan, if any. */
    private static Builder pending;

    /** Bumped when the result changes or is dropped, so caches built on it can notice. */
    private static volatile long generation;

    /** A caller wanted the scan and found none. */
    private static volatile boolean wanted;

    /** Diagnostics, not rules. Read them when the counts look wrong. */
    private static volatile int raceCount;
    private static volatile long buildMillis;
    private static volatile int buildSlices;
    private static volatile long longestSliceMillis;

    /** Drops the result and any scan in progress. */
    public static synchronized void invalidate() {
        bySkill = null;
        // step() holds the same lock, so a scan is never dropped midway through a slice. The next
        // step() starts over from the starting pool.
        pending = null;
        // The increment is not atomic but happens under the lock. Readers see it through the
        // volatile field.
        generation++;
    }

    /** True once a scan has produced a result - including a result that is empty. */
    public static boolean ready() {
        return bySkill != null;
    }

    /** True if a scan is wanted but none has happened yet, so someone should call {@link #step}. */
    public static boolean wanted() {
        return wanted && bySkill == null;
    }

    public static long generation() {
        return generation;
    }

    /**
     * The entry for one skill, WITHOUT BUILDING.
     *
     * <p>Null means the scan has not run yet. {@link Grants#NONE} means the scan ran and found
     * nothing for this skill.
     */
    public static Grants ofIfReady(ResourceLocation skillId) {
        Map<String, Grants> index = bySkill;
        if (index == null) {
            // Only note the request; the scan itself runs elsewhere.
            wanted = true;
            return null;
        }
        // A null id on a ready index reads as NONE, the same as an unknown skill.
        Grants found = skillId == null ? null : index.get(skillId.toString());
        return found == null ? Grants.NONE : found;
    }

    /** Everything about how to GET a skill by becoming a race, running the scan to the end if needed. */
    public static Grants of(ResourceLocation skillId, LivingEntity self) {
        finish(self);
        Grants found = ofIfReady(skillId);
        return found == null ? Grants.NONE : found;
    }

    /** Run the scan to the end, in one go. */
    public static void finish(LivingEntity self) {
        // The budget is kept far below the long range so that adding it to nanoTime() is unlikely
        // to wrap to a negative deadline. Even a past deadline runs one unit per call, because run
        // loops do-while, so this loop always advances.
        while (bySkill == null && !step(self, Long.MAX_VALUE / 4)) {
            // loop until the scan reports done
        }
    }

    /**
     * Advance the scan until roughly {@code budgetNanos} have passed; it is resumed on the next call.
     *
     * @return true once the scan is complete, or has given up
     */
    public static synchronized boolean step(LivingEntity self, long budgetNanos) {
        if (bySkill != null) {
            return true;
        }
        if (pending == null) {
            pending = new Builder();
        }
        Builder builder = pending;
        long started = System.nanoTime();
        boolean done;
        try {
            // The deadline is absolute and is checked only after each unit. A slice can overrun
            // the budget by one unit, such as one race's 66 getIntrinsicSkills calls.
            done = builder.run(self, started + budgetNanos);
        } catch (RuntimeException | LinkageError e) {
            LOG.warn("Skill Numbers: the race scan for the obtain text failed; race grants are left out", e);
            builder.result = Map.of();
            done = true;
        }
        long spent = System.nanoTime() - started;
        // Time is added for unfinished slices too, so buildMillis is the sum of all slices, not
        // wall time since the first.
        builder.workNanos += spent;
        builder.slices++;
        builder.longestSlice = Math.max(builder.longestSlice, spent);
        if (!done) {
            return false;
        }
        // This counts every reached race, including those whose instance could not be made and
        // which therefore grant nothing.
        raceCount = builder.depth.size();
        buildMillis = builder.workNanos / 1_000_000L;
        buildSlices = builder.slices;
        longestSliceMillis = builder.longestSlice / 1_000_000L;
        // The diagnostics are written before the volatile bySkill, so a reader that sees the
        // result also sees them.
        bySkill = builder.result;
        pending = null;
        wanted = false;
        generation++;
        LOG.info("Skill Numbers: obtain race scan - {}", summary());
        return true;
    }

    /** Where the cost went: race count, total time, slices and the longest slice. */
    public static String summary() {
        return raceCount + " reachable races, scanned in " + buildMillis + " ms" + " ("
            + buildSlices + " slice" + (buildSlices == 1 ? "" : "s")
            + ", longest " + longestSliceMillis + " ms)";
    }

    /**
     * Resumable scan state.
     *
     * <p>Each call to {@link #run} does one unit of work at a time (a stage switch, one race walked,
     * or one race's grants) and stops as soon as the deadline has passed, keeping its place for the
     * next call.
     */
    private static final class Builder {
        /** The stage currently running. */
        private int phase;

        /** Each reached race and its depth from the starting pool, in the order they were discovered. */
        private final Map<ResourceLocation, Integer> depth = new LinkedHashMap<>();
        private final Map<ResourceLocation, ManasRace> races = new HashMap<>();
        private final Deque<ResourceLocation> queue = new ArrayDeque<>();

        /** Race instances are cached here, in the scan-local state, so they never outlive one scan. */
        private final Map<ResourceLocation, ManasRaceInstance> instances = new LinkedHashMap<>();
        private Map<ResourceLocation, List<ResourceLocation>> codeEdges = Map.of();
        private Map<ResourceLocation, String> names = Map.of();
        private boolean ascension;

        /** Over {@link #instances}, in the order the walk filled it. */
        private Iterator<Map.Entry<ResourceLocation, ManasRaceInstance>> grantCursor;
        private final Map<String, List<RaceRef>> intrinsic = new HashMap<>();
        private final Map<String, List<RaceRef>> rolled = new HashMap<>();
        private final Map<String, List<RaceRef>> learnable = new HashMap<>();

        private Map<String, Grants> result;

        private long workNanos;
        private int slices;
        private long longestSlice;

        /** Run units of work until the deadline passes, or until the index is built. */
        boolean run(LivingEntity self, long deadline) {
            do {
                switch (phase) {
                    case 0 -> {
                        for (ManasRace seed : RaceGrantScan.startingPool(self)) {
                            ResourceLocation id = seed.getRegistryName();
                            // putIfAbsent keeps the first depth seen, so a race listed twice in
                            // the pool is queued once.
                            if (id != null && depth.putIfAbsent(id, 0) == null) {
                                races.put(id, seed);
                                queue.add(id);
                            }
                        }
                        // Extra edges are read once, at the start, and used for the whole walk.
                        codeEdges = ObtainData.INSTANCE.raceEdges();
                        phase = 1;
                    }
                    case 1 -> {
                        if (queue.isEmpty()) {
                            phase = 2;
                        } else {
                            // FIFO order makes the walk breadth-first, so a race's recorded depth
                            // is its fewest evolutions from the pool.
                            walk(queue.poll(), self);
                        }
                    }
                    case 2 -> {
                        // Names are made once for every reached race, before any grant needs them.
                        names = RaceGrantScan.uniqueNames(races);
                        ascension = ModList.get() != null && ModList.get().isLoaded("ascension");
                        // Only races with an instance are visited. The cursor stays valid because
                        // instances is not changed after phase 1.
                        grantCursor = instances.entrySet().iterator();
                        phase = 3;
                    }
                    case 3 -> {
                        if (grantCursor.hasNext()) {
                            grants(grantCursor.next(), self);
                        } else {
                            phase = 4;
                        }
                    }
                    default -> {
                        // Only skills that some race grants or can learn get an entry.
                        Set<String> skills = new HashSet<>(intrinsic.keySet());
                        skills.addAll(rolled.keySet());
                        skills.addAll(learnable.keySet());
                        Map<String, Grants> built = new HashMap<>();
                        for (String skill : skills) {
                            built.put(skill, new Grants(
                                RaceGrantScan.sorted(intrinsic.get(skill)),
                                RaceGrantScan.sorted(rolled.get(skill)),
                                RaceGrantScan.sorted(learnable.get(skill))));
                        }
                        result = Map.copyOf(built);
                        return true;
                    }
                }
            } while (System.nanoTime() < deadline);
            return false;
        }

        /** One race of the walk: build its instance, keep it, and find where it evolves to. */
        private void walk(ResourceLocation current, LivingEntity self) {
            int d = depth.get(current);
            ManasRace race = races.get(current);
            ManasRaceInstance instance = RaceGrantScan.instance(race);
            if (instance == null) {
                return;
            }
            // This is stored before the depth check, so races at MAX_DEPTH still get their grants
            // even though their evolutions are not followed.
            instances.put(current, instance);
            if (d >= MAX_DEPTH) {
                return;
            }
            List<ManasRace> targets = new ArrayList<>();
            try {
                targets.addAll(instance.getNextEvolutions(self));
            } catch (RuntimeException | LinkageError ignored) {
                // one race's tree never loses the rest
            }
            // Targets may repeat across these three sources; the putIfAbsent below drops the
            // duplicates.
            if (race instanceof TensuraRace tensura) {
                ManasRace pure = AwakeningOverrides.effectiveAwakening(tensura, instance, self);
                if (pure != null) {
                    targets.add(pure);
                }
            }
            for (ResourceLocation next : codeEdges.getOrDefault(current, List.of())) {
                // Ids missing from the race registry are skipped.
                ManasRace code = RaceAPI.getRaceRegistry().get(next);
                if (code != null) {
                    targets.add(code);
                }
            }
            for (ManasRace next : targets) {
                ResourceLocation targetId = next == null ? null : next.getRegistryName();
                // Only a first discovery sets d + 1. A race reached again by a longer path keeps
                // its shallower depth.
                if (targetId != null && depth.putIfAbsent(targetId, d + 1) == null) {
                    races.put(targetId, next);
                    queue.add(targetId);
                }
            }
        }

        /** One race's grants. Calls getIntrinsicSkills twice, and more often if the two calls differ. */
        private void grants(Map.Entry<ResourceLocation, ManasRaceInstance> entry, LivingEntity self) {
            ResourceLocation id = entry.getKey();
            ManasRace race = races.get(id);
            ManasRaceInstance instance = entry.getValue();
            RaceRef ref = new RaceRef(id, names.get(id), depth.get(id), ascension);

            // A skill that is ALWAYS there, or only sometimes: if two calls agree, everything counts
            // as always; otherwise the call is sampled again and a skill is "always" only if every
            // single call returned it.
            Set<String> first = intrinsicIds(race, instance, self);
            Set<String> second = intrinsicIds(race, instance, self);
            // Set equality ignores order, so the same skills in another order count as agreement,
            // and no extra samples are taken.
            if (first.equals(second)) {
                RaceGrantScan.add(intrinsic, first, ref);
            } else {
                // Example: first {a, b} and second {a, c} give always {a} and ever {a, b, c}. If
                // any sample lacks a, then a moves to rolled. A skill first seen in a later sample
                // also ends up rolled. always and ever end disjoint, so one race never lands in
                // both lists for one skill.
                Set<String> always = new LinkedHashSet<>(first);
                always.retainAll(second);
                Set<String> ever = new LinkedHashSet<>(first);
                ever.addAll(second);
                for (int i = 0; i < ROLL_SAMPLES; i++) {
                    Set<String> sample = intrinsicIds(race, instance, self);
                    always.retainAll(sample);
                    ever.addAll(sample);
                }
                ever.removeAll(always);
                RaceGrantScan.add(intrinsic, always, ref);
                RaceGrantScan.add(rolled, ever, ref);
            }

            // Learnable skills are asked of the race itself.
            if (race instanceof TensuraRace tensura) {
                Set<String> learn = new LinkedHashSet<>();
                try {
                    // On a throw, the skills collected before it still count. Non-Tensura races
                    // get no learnable entries.
                    for (TensuraSkill skill : tensura.getIntrinsicLearnable(instance, self)) {
                        ResourceLocation skillId = skill == null ? null : skill.getRegistryName();
                        if (skillId != null) {
                            learn.add(skillId.toString());
                        }
                    }
                } catch (RuntimeException | LinkageError ignored) {
                }
                RaceGrantScan.add(learnable, learn, ref);
            }
        }
    }

    /**
     * Who can start the game.
     *
     * <p>For a player, the races the reincarnation screen offers ({@code getRacePool()}). For a
     * non-player, or when that pool is empty or cannot be read, Tensura's own {@code startingRaces}
     * config.
     */
    private static List<ManasRace> startingPool(LivingEntity self) {
        if (self instanceof Player player) {
            try {
                // The menu is built only to read the pool that screen would offer this player.
                List<ManasRace> offered = new ReincarnationMenu(-1, player.getInventory(), player, false, 0, 0f, 0f).getRacePool();
                if (offered != null && !offered.isEmpty()) {
                    return offered.stream().filter(Objects::nonNull).toList();
                }
            } catch (RuntimeException | LinkageError e) {
                LOG.debug("Skill Numbers: the reincarnation race pool could not be read, using startingRaces: {}", e.toString());
            }
        }
        // Reached for every caller without a usable pool, players included.
        List<ManasRace> out = new ArrayList<>();
        // Anything other than a collection, including an absent value, leaves the pool empty. The
        // scan then finishes with an empty result.
        if (ConfigValues.raw("reincarnation.Races.startingRaces") instanceof Collection<?> ids) {
            for (Object entry : ids) {
                // Entries that do not parse, or are not registered, are skipped.
                ResourceLocation id = entry == null ? null : ResourceLocation.tryParse(entry.toString());
                ManasRace race = id == null ? null : RaceAPI.getRaceRegistry().get(id);
                if (race != null) {
                    out.add(race);
                }
            }
        }
        return out;
    }

    /** A fresh default instance of the race, or null if none can be made. */
    private static ManasRaceInstance instance(ManasRace race) {
        try {
            return race == null ? null : race.createDefaultInstance();
        } catch (RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    private static Set<String> intrinsicIds(ManasRace race, ManasRaceInstance instance, LivingEntity self) {
        Set<String> ids = new LinkedHashSet<>();
        try {
            // A throw partway keeps the skills gathered before it, down to an empty set. Since
            // always is narrowed by every sample, one failing sample moves that race's always
            // skills into rolled.
            for (ManasSkill skill : race.getIntrinsicSkills(instance, self)) {
                ResourceLocation id = skill == null ? null : skill.getRegistryName();
                if (id != null) {
                    ids.add(id.toString());
                }
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
        return ids;
    }

    /** Record one race against each of its skills. */
    private static void add(Map<String, List<RaceRef>> index, Set<String> skills, RaceRef race) {
        for (String skillId : skills) {
            index.computeIfAbsent(skillId, key -> new ArrayList<>()).add(race);
        }
    }

    /** Shallowest race first, then by name. */
    private static List<RaceRef> sorted(List<RaceRef> races) {
        if (races == null) {
            return List.of();
        }
        List<RaceRef> copy = new ArrayList<>(races);
        // The sort is stable, so races with equal depth and name keep discovery order. Names are
        // never null because uniqueNames covered every reached race.
        copy.sort(Comparator.comparingInt(RaceRef::depth).thenComparing(r -> r.name().toLowerCase(Locale.ROOT)));
        return List.copyOf(copy);
    }

    // ---- unique names ----

    /**
     * Never let two races render as the same word. When a display name collides, the name carries
     * the MOD; failing that, the words of the registry path it does not already say; failing that,
     * the full registry id.
     */
    private static Map<ResourceLocation, String> uniqueNames(Map<ResourceLocation, ManasRace> races) {
        // Example: "Slime" from two mods becomes "Slime (<mod display name>)" for each. Two
        // "Slime" races in one mod with paths slime and metal_slime become "Slime" and "Slime
        // (Metal)". All comparisons ignore case.
        Map<ResourceLocation, String> plain = new HashMap<>();
        Map<String, Integer> plainCount = new HashMap<>();
        for (Map.Entry<ResourceLocation, ManasRace> entry : races.entrySet()) {
            String name = plainName(entry.getKey(), entry.getValue());
            plain.put(entry.getKey(), name);
            plainCount.merge(name.toLowerCase(Locale.ROOT), 1, Integer::sum);
        }
        Map<ResourceLocation, String> modded = new HashMap<>();
        Map<String, Integer> moddedCount = new HashMap<>();
        for (Map.Entry<ResourceLocation, String> entry : plain.entrySet()) {
            String rendered = entry.getValue();
            // Every name was counted in the first pass, so this lookup is never null.
            if (plainCount.get(rendered.toLowerCase(Locale.ROOT)) > 1) {
                rendered = rendered + " (" + modName(entry.getKey().getNamespace()) + ")";
            }
            modded.put(entry.getKey(), rendered);
            moddedCount.merge(rendered.toLowerCase(Locale.ROOT), 1, Integer::sum);
        }
        Map<ResourceLocation, String> out = new HashMap<>();
        Map<String, Integer> counts = new HashMap<>();
        for (Map.Entry<ResourceLocation, String> entry : modded.entrySet()) {
            String rendered = entry.getValue();
            if (moddedCount.get(rendered.toLowerCase(Locale.ROOT)) > 1) {
                // Same mod, same displayed name - the registry path is the remaining differentiator.
                String hint = pathHint(entry.getKey().getPath(), plain.get(entry.getKey()));
                // This starts again from the plain name, dropping the mod suffix; within one mod
                // the path hint alone separates them. An empty hint leaves the plain name.
                rendered = hint.isEmpty() ? plain.get(entry.getKey())
                    : plain.get(entry.getKey()) + " (" + hint + ")";
            }
            out.put(entry.getKey(), rendered);
            counts.merge(rendered.toLowerCase(Locale.ROOT), 1, Integer::sum);
        }
        for (Map.Entry<ResourceLocation, String> entry : out.entrySet()) {
            if (counts.get(entry.getValue().toLowerCase(Locale.ROOT)) > 1) {
                // Still colliding - fall back to the full registry id.
                entry.setValue(entry.getValue() + " (" + entry.getKey() + ")");
            }
        }
        return out;
    }

    /** The registry path with the words already spoken by the race's own name removed, title-cased. */
    static String pathHint(String path, String renderedName) {
        Set<String> shown = new HashSet<>();
        // Example: name "Demon Lord" and path demon_lord_seed give shown {demon, lord}, kept
        // [seed], and hint "Seed".
        for (String word : renderedName.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")) {
            shown.add(word);
        }
        List<String> kept = new ArrayList<>();
        for (String word : path.split("_")) {
            if (!word.isEmpty() && !shown.contains(word.toLowerCase(Locale.ROOT))) {
                kept.add(word);
            }
        }
        // Words are joined with "_" so titleCase splits them again and capitalises each one.
        return kept.isEmpty() ? "" : titleCase(String.join("_", kept));
    }

    private static String plainName(ResourceLocation id, ManasRace race) {
        String name = "";
        try {
            name = ResistanceObtain.plain(race.getName().getString());
        } catch (RuntimeException | LinkageError ignored) {
        }
        // A missing translation renders as a key; that must never reach a page.
        if (name.isBlank() || name.contains(":") || name.startsWith("race.") || name.contains(".race.")) {
            name = titleCase(id.getPath());
        }
        return name.trim();
    }

    /**
     * The MOD's display name for a namespace, from the mod list; the namespace itself where that is
     * unavailable.
     */
    static String modName(String namespace) {
        String name = namespace;
        try {
            name = ModList.get().getModContainerById(namespace)
                .map(mod -> mod.getModInfo().getDisplayName())
                .orElse(namespace);
        } catch (RuntimeException | LinkageError ignored) {
        }
        // A display name with a subtitle after a colon keeps only the part before it.
        int colon = name.indexOf(':');
        // colon > 0 keeps a name that starts with a colon whole. "Mod: Subtitle" gives "Mod".
        return colon > 0 ? name.substring(0, colon).trim() : name;
    }

    static String titleCase(String snake) {
        StringBuilder out = new StringBuilder();
        for (String part : snake.split("_")) {
            if (part.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            // Only the first letter changes and the rest keep their case. Empty parts from doubled
            // underscores are skipped, so an empty input gives "".
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.toString();
    }

    private RaceGrantScan() {
    }
}
