/*
 * Keeps players of flying races from flying until their race reaches its unlock stage in an
 * evolution graph, checked on every player tick. RebalancePolicies lists seed a baseline graph of
 * evolution edges. Each world also gets a WorldGraph: it starts from those edges limited to
 * registered races and, the first time each player is seen there, grows with every race's reported
 * next evolutions before its FlightEvolutionGraph is rebuilt. enforce asks blocked, then removes
 * the racial flight modifier and clears mayfly and flying unless independentFlight finds another
 * source of flight. Server stop and tag reloads drop the world graphs, so they are rebuilt on the
 * next lookup.
 */
package com.chad.tensurarebalanced.skillfixes.races;

import com.chad.tensurarebalanced.modules.RebalancePolicies;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.data.TensuraRaceTags;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class BirthFlightPolicy {
    /**
     * Race ids treated as flying; each is also passed as a flight form to every graph built here,
     * so it gets a form even without edges.
     */
    private static final Set<String> FLYING = Set.copyOf(RebalancePolicies.strings("racialFlight"));
    /**
     * Fallback spirit-exempt ids, consulted only when a race can't be resolved or its default
     * instance throws.
     */
    private static final Set<String> SPIRITS = Set.copyOf(RebalancePolicies.strings("spiritFlight"));
    /**
     * Exact race ids that flightCallback accepts even when they are absent from FLYING.
     */
    private static final Set<String> CALLBACKS =
            Set.copyOf(RebalancePolicies.strings("flightCallbacks"));
    /**
     * Class names matched against a race's class and each of its superclasses.
     */
    private static final Set<String> CALLBACK_CLASSES =
            Set.copyOf(RebalancePolicies.strings("flightCallbackClasses"));
    /**
     * Policy evolution edges, with any source or target whose namespace mod isn't loaded dropped.
     */
    private static final Map<String, Set<String>> EDGES = readEdges();
    /**
     * Stage pins: ids with a pin are never blocked and report unlock stage 0.
     */
    private static final Map<String, Integer> STAGE_OVERRIDES = readStageOverrides();
    private static final FlightEvolutionGraph BASELINE =
            new FlightEvolutionGraph(EDGES, FLYING);
    /**
     * Weak keys let an unloaded level's graph be collected; reads and writes go through the
     * synchronized graph and clear methods.
     */
    private static final Map<Object, WorldGraph> WORLDS = new WeakHashMap<>();
    /**
     * Reflective lookups keyed by "owner#method"; a failed lookup is stored as empty so it is
     * never retried.
     */
    private static final Map<String, Optional<Method>> OPTIONAL_FLIGHT = new HashMap<>();

    private BirthFlightPolicy() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Post event) -> enforce(event.getEntity()));
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> clear());
        // Dropping the world graphs makes the next lookup in each world rebuild from its
        // registries and rescan every player.
        NeoForge.EVENT_BUS.addListener((TagsUpdatedEvent event) -> clear());
    }

    private static synchronized void clear() {
        WORLDS.clear();
    }

    private static Map<String, Set<String>> readEdges() {
        Map<String, Set<String>> result = new LinkedHashMap<>();
        RebalancePolicies.object("flightEvolutions").entrySet().forEach(entry -> {
            // A source from an unloaded mod is skipped with all its targets; a loaded source keeps
            // an entry even if every target is dropped, so it still becomes a graph node.
            if (!nativePresent(entry.getKey())) {
                return;
            }
            Set<String> targets = result.computeIfAbsent(entry.getKey(), key -> new LinkedHashSet<>());
            entry.getValue().getAsJsonArray().forEach(element -> {
                if (nativePresent(element.getAsString())) {
                    targets.add(element.getAsString());
                }
            });
        });
        return result;
    }

    private static boolean nativePresent(String id) {
        // An id without ':' or starting with ':' counts as absent; for "tensura:human" the check
        // is whether mod "tensura" is loaded.
        int separator = id.indexOf(':');
        return separator > 0 && ModList.get().isLoaded(id.substring(0, separator));
    }

    private static Map<String, Integer> readStageOverrides() {
        Map<String, Integer> result = new HashMap<>();
        RebalancePolicies.object("flightStageOverrides").entrySet().forEach(entry -> {
            // Values below 3 are ignored and larger ones are clamped to 3, the graph's highest
            // stage; 5 becomes 3 and 2 is dropped.
            if (RebalancePolicies.owns(entry.getKey())
                    && entry.getValue().getAsInt() >= 3) {
                result.put(entry.getKey(), 3);
            }
        });
        return Map.copyOf(result);
    }

    public static int stage(String id) {
        // Reads the baseline policy graph, so edges learned from live races in a world never
        // change this value.
        return STAGE_OVERRIDES.getOrDefault(id, BASELINE.form(id).stage());
    }

    /**
     * 0 means no restriction applies (pinned, not flying, spirit-exempt or unaffected); an
     * affected race whose whole chain is a single stage returns -1.
     */
    public static int unlockStage(String id) {
        if (STAGE_OVERRIDES.containsKey(id)) {
            return 0;
        }
        if (!FLYING.contains(id)) {
            return 0;
        }
        if (spiritExempt(id)) {
            return 0;
        }
        FlightEvolutionGraph.Form form = BASELINE.form(id);
        return form.affected() ? form.unlockStage() : 0;
    }

    /**
     * Only owned ids can match, by exact id or by any class from the race's own class up its
     * superclass chain.
     */
    public static boolean flightCallback(ManasRace race) {
        String id = id(race);
        if (!RebalancePolicies.owns(id)) {
            return false;
        }
        if (CALLBACKS.contains(id)) {
            return true;
        }

        Class<?> type = race.getClass();
        while (type != null) {
            if (CALLBACK_CLASSES.contains(type.getName())) {
                return true;
            }
            type = type.getSuperclass();
        }
        return false;
    }

    public static boolean blocked(ManasRace race, LivingEntity entity) {
        if (!(entity instanceof Player player) || player.isCreative() || player.isSpectator()) {
            return false;
        }
        // Players in spiritual form are exempt regardless of the spirit allowlist.
        if (TensuraStorages.getExistenceFrom(player).isSpiritualForm()) {
            return false;
        }
        String id = id(race);
        // && binds tighter than ||, so this returns false when the id isn't owned, or when it is
        // neither listed as flying nor a flight callback.
        if (!RebalancePolicies.owns(id)
                || !FLYING.contains(id) && !flightCallback(race)) {
            return false;
        }
        if (spiritExempt(race)) {
            return false;
        }
        if (STAGE_OVERRIDES.containsKey(id)) {
            return false;
        }
        // Uses the per-world graph, which can hold more edges than the baseline. Blocked when
        // unlock is -1 or the stage is below it; in A→B→C all three have unlock 3, so A and B are
        // blocked and C is not.
        FlightEvolutionGraph.Form form = graph(player).form(id);
        return form.unlockStage() < 1 || form.stage() < form.unlockStage();
    }

    private static boolean spiritExempt(ManasRace race) {
        try {
            // Builds a throwaway default instance only to read the spawn-as-spiritual tag.
            return race.createDefaultInstance().is(TensuraRaceTags.SPAWN_AS_SPIRITUAL);
        } catch (RuntimeException | LinkageError ignored) {
            return SPIRITS.contains(id(race));
        }
    }

    private static boolean spiritExempt(String id) {
        try {
            // A malformed id, or one missing from the registry, skips the tag check and uses
            // SPIRITS.
            var key = net.minecraft.resources.ResourceLocation.tryParse(id);
            var race = key == null ? null : RaceAPI.getRaceRegistry().get(key);
            if (race != null) {
                return spiritExempt(race);
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
        return SPIRITS.contains(id);
    }

    private static String id(ManasRace race) {
        return race.getRegistryName() == null ? "" : race.getRegistryName().toString();
    }

    private static synchronized FlightEvolutionGraph graph(Player player) {
        WorldGraph world = WORLDS.computeIfAbsent(player.level(), ignored -> new WorldGraph(player));
        // A player UUID triggers the evolution scan once per world graph; later calls reuse the
        // graph until clear drops it.
        if (!world.observed.add(player.getUUID())) {
            return world.graph;
        }
        boolean changed = false;
        for (ManasRace race : player.registryAccess().registryOrThrow(RaceAPI.getRaceRegistryKey())) {
            String from = id(race);
            try {
                // Evolutions are asked with this player, so different players can add different
                // edges, all merged into one graph; a race that throws is skipped without ending
                // the scan.
                Collection<ManasRace> next = race.createDefaultInstance().getNextEvolutions(player);
                if (next == null) {
                    continue;
                }
                for (ManasRace target : next) {
                    if (target == null) {
                        continue;
                    }
                    String to = id(target);
                    // Self-loops and targets not registered in this world are ignored.
                    if (!from.equals(to) && world.registered.contains(to)) {
                        changed |= world.edges.computeIfAbsent(from, ignored -> new LinkedHashSet<>()).add(to);
                    }
                }
            } catch (RuntimeException | LinkageError ignored) {
            }
        }
        // The graph is rebuilt only when the scan added at least one new edge.
        if (changed) {
            world.graph = new FlightEvolutionGraph(world.edges, FLYING);
        }
        return world.graph;
    }

    public static void enforce(Player player) {
        if (!(player instanceof ServerPlayer)) {
            return;
        }
        Optional<ManasRaceInstance> instance = RaceAPI.getRaceFrom(player).getRace();
        if (instance.isEmpty()) {
            return;
        }
        if (!blocked(instance.get().getRace(), player)) {
            return;
        }

        // Abilities are read before the modifier removal so they can be restored if flight still
        // comes from elsewhere.
        boolean stableMayFly = player.getAbilities().mayfly;
        boolean stableFlying = player.getAbilities().flying;
        boolean attributeRemoved = removeRacialAttribute(player);
        if (independentFlight(player)) {
            // With another flight source, only the removal's side effect is undone: if mayfly was
            // set before and is false now, mayfly and the earlier flying state are restored and
            // sent.
            if (attributeRemoved && stableMayFly && !player.getAbilities().mayfly) {
                player.getAbilities().mayfly = true;
                player.getAbilities().flying = stableFlying;
                player.onUpdateAbilities();
            }
            return;
        }
        // Skipping here avoids an ability update every tick once flight is already off.
        if (!player.getAbilities().mayfly && !player.getAbilities().flying) {
            return;
        }
        player.getAbilities().mayfly = false;
        player.getAbilities().flying = false;
        player.onUpdateAbilities();
    }

    private static boolean removeRacialAttribute(Player player) {
        // Returns true only when a modifier with that id was actually removed.
        if (!RebalancePolicies.owns("ascension:race_flight")) {
            return false;
        }
        AttributeInstance attribute = player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
        return attribute != null
                && attribute.removeModifier(ResourceLocation.parse("ascension:race_flight"));
    }

    public static boolean independentFlight(Player player) {
        // Any single source is enough. In enforce this runs after the racial modifier is removed,
        // so the attribute check sees only other modifiers.
        if (player.isCreative() || player.isSpectator()
                || player.getAttributeValue(NeoForgeMod.CREATIVE_FLIGHT) > 0.0D) {
            return true;
        }
        CompoundTag persisted = player.getPersistentData();
        if (persisted.getBoolean("ascension:timeless_mage_flight")
                || persisted.getBoolean("TensuraMoreOverlordDragonBodyFlight")) {
            return true;
        }

        Optional<ManasSkillInstance> nimbus = SkillAPI.getSkillsFrom(player)
                .getSkill(ResourceLocation.parse("trnightmare:trickster"));
        // The trickster skill counts only while its tag has NimbusHeld set.
        if (nimbus.isPresent() && nimbus.get().getOrCreateTag().getBoolean("NimbusHeld")) {
            return true;
        }
        if (optionalFlight("com.github.hvnbael.trnightmare.util.MindProjectionSessionHelper",
                "isProjecting", player)
                || optionalFlight("com.github.hvnbael.trnightmare.util.ConceptualExistenceHelper",
                "isHostMode", player)
                || optionalFlight("com.github.hvnbael.trnightmare.util.ManasHostSessionHelper",
                "isAwakened", player)) {
            return true;
        }

        for (String effect : new String[]{
                "trnightmare:beastgod",
                "trnightmare:liberation",
                "mysticism:awakened_foresight",
                "mysticism:revenants_horror"
        }) {
            // An effect id that isn't registered gives an empty holder and is skipped.
            Optional<Holder.Reference<MobEffect>> holder = BuiltInRegistries.MOB_EFFECT
                    .getHolder(ResourceLocation.parse(effect));
            if (holder.isPresent() && player.hasEffect(holder.get())) {
                return true;
            }
        }
        return SkillUtils.canFlyLegit(player);
    }

    private static boolean optionalFlight(String owner, String method, Player player) {
        Optional<Method> resolved = OPTIONAL_FLIGHT.computeIfAbsent(owner + "#" + method, ignored -> {
            try {
                // initialize=false only loads the class; a missing class or method leaves an empty
                // entry, so later calls return false at once.
                return Optional.of(Class.forName(owner, false, BirthFlightPolicy.class.getClassLoader())
                        .getMethod(method, Player.class));
            } catch (ReflectiveOperationException | LinkageError exception) {
                return Optional.empty();
            }
        });
        if (resolved.isEmpty()) {
            return false;
        }
        try {
            // Invoked as a static method; only Boolean TRUE counts, so null, other values and
            // reflective failures mean no flight.
            return Boolean.TRUE.equals(resolved.get().invoke(null, player));
        } catch (ReflectiveOperationException | LinkageError exception) {
            return false;
        }
    }

    /**
     * Per-level state: registered holds the level's race ids, edges starts as EDGES limited to
     * them and grows with each scanned player, observed records scanned UUIDs, and graph is built
     * from edges.
     */
    private static final class WorldGraph {
        final Map<String, Set<String>> edges = new HashMap<>();
        final Set<UUID> observed = new HashSet<>();
        final Set<String> registered = new HashSet<>();
        FlightEvolutionGraph graph;

        WorldGraph(Player probe) {
            for (ManasRace race : probe.registryAccess().registryOrThrow(RaceAPI.getRaceRegistryKey())) {
                registered.add(id(race));
            }
            EDGES.forEach((from, targets) -> {
                if (registered.contains(from)) {
                    // Unregistered targets are removed from a copy, leaving EDGES unchanged.
                    Set<String> retained = new LinkedHashSet<>(targets);
                    retained.retainAll(registered);
                    edges.put(from, retained);
                }
            });
            graph = new FlightEvolutionGraph(edges, FLYING);
        }
    }
}
