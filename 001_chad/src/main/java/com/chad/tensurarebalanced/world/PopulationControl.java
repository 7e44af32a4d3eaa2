/*
 * Limits natural Overworld monster spawns per player with a budget: a count of counted monsters
 * within 128 blocks, checked against a fractional ceiling that refills every tick. The level tick
 * recounts every 20 ticks and grows each ceiling. The placement, finalize and join listeners
 * reject a natural monster spawn whenever any nearby budget has no room. Joins and deaths adjust
 * the counts between recounts. Budgets are stored per level, then by player UUID, and are pruned
 * each tick to the non-spectator players present. A separate vanilla share limits
 * minecraft-namespace monsters where a common roster applies.
 */
package com.chad.tensurarebalanced.world;

import com.chad.tensurarebalanced.mixin.AccessorNaturalSpawnState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Budget-based hostile spawning for the Overworld: every player has a population budget
 * whose ceiling refills over time, and natural monster spawns near a player are only
 * allowed while that budget has room.
 */
public final class PopulationControl {
    /**
     * Types in this tag are never counted and are skipped by every spawn check.
     */
    private static final TagKey<EntityType<?>> BOSSES =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.parse("c:bosses"));
    /**
     * Weak keys let a level that is no longer referenced drop out; the unload listener in register
     * also removes it explicitly.
     */
    private static final Map<ServerLevel, Map<UUID, Budget>> LEVELS = new WeakHashMap<>();
    /**
     * Half-width of the cube used as a prefilter in count; mobs are then kept only within a true
     * 128-block sphere.
     */
    private static final int RADIUS = 128;

    /**
     * Spawn listeners use LOWEST priority so they run after other listeners on the same events.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(PopulationControl::tick);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, PopulationControl::placement);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, PopulationControl::finalizeSpawn);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, PopulationControl::join);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, PopulationControl::death);
        NeoForge.EVENT_BUS.addListener((LevelEvent.Unload unload) -> LEVELS.remove(unload.getLevel()));
    }

    /**
     * Returns the configured hostile cap instead of the vanilla cap while enabled; this check is
     * global, not limited to the Overworld.
     */
    public static int cap(int vanillaCap) {
        return PopulationConfig.enabled() ? PopulationConfig.HOSTILE_CAP.get() : vanillaCap;
    }

    /**
     * A chunk needs monster attempts only if the last vanilla spawn state allows MONSTER there and
     * some non-spectator budget within 8 chunks on both axes has room. For example, population 5
     * with ceiling 5.6 gives 6 > 5.6, so there is no room.
     */
    public static boolean needsRefill(ServerLevel level, ChunkPos chunk) {
        if (!active(level)) return false;
        // With no spawn state from the last spawn pass there is nothing to check, so the answer is
        // false.
        NaturalSpawner.SpawnState state = level.getChunkSource().getLastSpawnState();
        if (state == null
                || !((AccessorNaturalSpawnState) state).tensuraRebalanced$canSpawnForCategory(MobCategory.MONSTER, chunk)) {
            return false;
        }
        // This is a 17×17 chunk square around each player, not the 128-block sphere used by the
        // other checks.
        return states(level).values().stream().anyMatch(state2 -> !state2.player.isSpectator()
                && state2.population < PopulationConfig.HOSTILE_CAP.get()
                && state2.population + 1 <= state2.ceiling + 1.0E-7
                && Math.abs(state2.player.chunkPosition().x - chunk.x) <= 8
                && Math.abs(state2.player.chunkPosition().z - chunk.z) <= 8);
    }

    private static boolean active(ServerLevel level) {
        return PopulationConfig.enabled() && level.dimension() == Level.OVERWORLD;
    }

    /**
     * Persistent and boss monsters neither use up nor free budget.
     */
    private static boolean counted(Mob mob) {
        return mob.isAlive() && mob.getClassification(true) == MobCategory.MONSTER
                && !mob.isPersistenceRequired() && !mob.requiresCustomPersistence()
                && !mob.getType().is(BOSSES);
    }

    private static boolean vanilla(Mob mob) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).getNamespace().equals("minecraft");
    }

    /**
     * Decides whether the vanilla share applies. It does when the biome at pos has a monster entry
     * of weight 10 or more whose full id is in COMMON_MOBS.
     */
    private static boolean commonRoster(ServerLevel level, BlockPos pos) {
        return ((Biome) level.getBiome(pos).value()).getMobSettings().getMobs(MobCategory.MONSTER)
                .unwrap().stream().anyMatch(data -> data.getWeight().asInt() >= 10
                        && data.type.getCategory() == MobCategory.MONSTER
                        && !data.type.is(BOSSES)
                        && PopulationConfig.COMMON_MOBS.get()
                        .contains(BuiltInRegistries.ENTITY_TYPE.getKey(data.type).toString()));
    }

    /**
     * Vanilla limit = floor(min(cap, ceiling) × share). For example, cap 70, ceiling 40.5 and
     * share 0.5 give floor(20.25) = 20. The epsilon stops a product that lands just below a whole
     * number from flooring one lower.
     */
    private static boolean vanillaFull(Budget budget) {
        int ceiling = (int) Math.floor(Math.min(
                PopulationConfig.HOSTILE_CAP.get(), budget.ceiling) * PopulationConfig.VANILLA_SHARE.get() + 1.0E-7);
        return budget.vanilla >= ceiling;
    }

    /**
     * Counts total and vanilla mobs in one query, so both come from the same mob list.
     */
    private static Population count(ServerLevel level, ServerPlayer player) {
        List<Mob> mobs = level.getEntitiesOfClass(Mob.class,
                new AABB(player.position(), player.position()).inflate(RADIUS),
                mob -> counted(mob) && mob.distanceToSqr(player) <= 128.0 * 128.0);
        return new Population(mobs.size(),
                (int) mobs.stream().filter(PopulationControl::vanilla).count());
    }

    private static Map<UUID, Budget> states(ServerLevel level) {
        return LEVELS.computeIfAbsent(level, ignored -> new HashMap<>());
    }

    /**
     * Disabled or non-Overworld levels drop their budgets, so stale values are not reused when the
     * feature comes back on.
     */
    private static void tick(LevelTickEvent.Pre event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!active(level)) {
            LEVELS.remove(level);
            return;
        }
        Map<UUID, Budget> states = states(level);
        Set<UUID> online = new HashSet<>();
        long time = level.getGameTime();
        int cap = PopulationConfig.HOSTILE_CAP.get();
        int seconds = level.isDay()
                ? PopulationConfig.DAY_REFILL_SECONDS.get()
                : PopulationConfig.NIGHT_REFILL_SECONDS.get();

        for (ServerPlayer player : level.players()) {
            // Spectators get no budget and are removed by retainAll below.
            if (player.isSpectator()) continue;
            online.add(player.getUUID());
            // A new budget's ceiling equals the current count, so natural spawns wait until the
            // refill adds room.
            Budget state = states.computeIfAbsent(player.getUUID(), uuid -> new Budget(player, count(level, player), time));
            // Stores the player object the level reports now, so distance checks elsewhere use it.
            state.player = player;
            // A full recount runs once per 20 game ticks; in between, joins and deaths keep the
            // counts current.
            if (time % 20L == 0L) {
                Population population = count(level, player);
                int current = population.total;
                state.vanilla = population.vanilla;
                state.moddedArea = commonRoster(level, player.blockPosition());
                // Moving 64+ blocks since the last sample resets the ceiling to the current count.
                state.ceiling = player.position().distanceToSqr(state.sampledPosition) >= 64.0 * 64.0
                        ? current : Math.max(current, Math.min(cap, state.ceiling));
                state.sampledPosition = player.position();
                state.population = current;
            }
            // Usually 1 tick. It is clamped to 0 if game time is below the stored time, so the
            // ceiling never shrinks here.
            long elapsed = Math.max(0L, time - state.time);
            state.time = time;
            // Each refill period adds 0.9 × cap. For example, cap 70 and 60 seconds (1200 ticks)
            // give 63/1200 = 0.0525 per tick, so an empty ceiling reaches 63 in a minute.
            state.ceiling = Math.min(cap, state.ceiling + elapsed * (cap * 0.90D) / (seconds * 20D));
        }
        // Drops budgets of players who left the level or became spectators.
        states.keySet().retainAll(online);
    }

    /**
     * A mob can fall within several players' radius, so all their budgets are returned.
     */
    private static List<Budget> nearby(ServerLevel level, Mob mob) {
        List<Budget> result = new ArrayList<>();
        for (Budget budget : states(level).values()) {
            if (!budget.player.isSpectator() && budget.player.distanceToSqr(mob) <= 128.0 * 128.0) {
                result.add(budget);
            }
        }
        return result;
    }

    /**
     * Every nearby budget must have room, and an empty list permits the spawn. A vanilla mob is
     * also blocked when the vanilla share is full and either the player's sampled biome or the
     * mob's biome has a common roster.
     */
    private static boolean permitted(List<Budget> budgets, Mob mob) {
        boolean vanillaMob = vanilla(mob);
        for (Budget budget : budgets) {
            if (budget.population >= PopulationConfig.HOSTILE_CAP.get()) return false;
            if (budget.population + 1 > budget.ceiling + 1.0E-7) return false;
            if (vanillaMob && vanillaFull(budget)
                    && (budget.moddedArea || commonRoster((ServerLevel) mob.level(), mob.blockPosition()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Earliest veto: it runs before the mob exists and measures distance from the centre of the
     * block column.
     */
    private static void placement(MobSpawnEvent.SpawnPlacementCheck event) {
        if (event.getSpawnType() != MobSpawnType.NATURAL
                || event.getEntityType().getCategory() != MobCategory.MONSTER
                || event.getEntityType().is(BOSSES)
                || !(event.getLevel() instanceof ServerLevel level) || !active(level)) return;
        // Same namespace test as vanilla(), applied to the type because there is no mob yet.
        boolean vanillaEntity = BuiltInRegistries.ENTITY_TYPE.getKey(event.getEntityType())
                .getNamespace().equals("minecraft");
        for (Budget budget : states(level).values()) {
            if (budget.player.distanceToSqr(event.getPos().getX() + 0.5D,
                    event.getPos().getY(), event.getPos().getZ() + 0.5D) <= 128.0 * 128.0
                    && (budget.population >= PopulationConfig.HOSTILE_CAP.get()
                    || budget.population + 1 > budget.ceiling + 1.0E-7
                    || vanillaEntity && vanillaFull(budget)
                    && (budget.moddedArea || commonRoster(level, event.getPos())))) {
                event.setResult(MobSpawnEvent.SpawnPlacementCheck.Result.FAIL);
                return;
            }
        }
    }

    /**
     * Checks again once the mob is built, and only for counted mobs, so persistent or boss mobs
     * pass.
     */
    private static void finalizeSpawn(FinalizeSpawnEvent event) {
        if (event.getSpawnType() == MobSpawnType.NATURAL && !event.isSpawnCancelled()
                && event.getLevel() instanceof ServerLevel level && active(level)
                && counted(event.getEntity())
                && !permitted(nearby(level, event.getEntity()), event.getEntity())) {
            event.setSpawnCancelled(true);
        }
    }

    /**
     * Mobs loaded from disk are not counted here; the 20-tick recount picks them up.
     */
    private static void join(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !active(level) || event.loadedFromDisk()
                || !(event.getEntity() instanceof Mob mob) || !counted(mob)) return;
        List<Budget> budgets = nearby(level, mob);
        boolean natural = mob.getSpawnType() == MobSpawnType.NATURAL;
        if (natural && !permitted(budgets, mob)) {
            event.setCanceled(true);
            return;
        }

        // Counting right away lets later checks within the same 20 ticks see this mob.
        for (Budget budget : budgets) {
            budget.population += 1;
            if (vanilla(mob)) budget.vanilla += 1;
            // Non-natural spawns are always allowed and lift the ceiling so they don't use up the budget.
            if (!natural) budget.ceiling = Math.max(budget.ceiling, budget.population);
        }
    }

    /**
     * Conditions match counted() except for the alive check.
     */
    private static void death(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Mob mob)
                || !(mob.level() instanceof ServerLevel level)
                || !active(level) || mob.getClassification(true) != MobCategory.MONSTER
                || mob.isPersistenceRequired() || mob.requiresCustomPersistence()
                || mob.getType().is(BOSSES)) return;
        for (Budget budget : nearby(level, mob)) {
            // Clamped at zero because incremental counts can drift from the last recount.
            budget.population = Math.max(0, budget.population - 1);
            if (vanilla(mob)) budget.vanilla = Math.max(0, budget.vanilla - 1);
            DamageSource source = event.getSource();
            Entity entity = source.getEntity();
            // A kill counts as player-caused if a player dealt it, holds kill credit, or owns the
            // killer, or if the damage is a generic kill.
            boolean player = entity instanceof Player
                    || mob.getKillCredit() instanceof Player
                    || entity instanceof OwnableEntity ownable && ownable.getOwner() instanceof Player
                    || source.is(DamageTypes.GENERIC_KILL);
            if (player) {
                // Lowers the ceiling but never below population. For example, population 10 drops
                // to 9 and ceiling 12 becomes 11, so a kill frees no room.
                budget.ceiling = Math.max(budget.population, budget.ceiling - 1.0D);
            }
        }
    }

    private PopulationControl() {
    }

    private record Population(int total, int vanilla) {
    }

    private static final class Budget {
        ServerPlayer player;
        int population;
        int vanilla;
        boolean moddedArea;
        /**
         * Fractional, so small per-tick refills add up; a non-natural join can push it above the
         * cap.
         */
        double ceiling;
        /**
         * Game time when refill was last applied.
         */
        long time;
        /**
         * Position at the last recount; moving 64 blocks from it resets the ceiling.
         */
        Vec3 sampledPosition;

        Budget(ServerPlayer player, Population population, long time) {
            this.player = player;
            this.population = population.total;
            this.vanilla = population.vanilla;
            this.ceiling = population.total;
            this.time = time;
            this.sampledPosition = player.position();
            this.moddedArea = commonRoster((ServerLevel) player.level(), player.blockPosition());
        }
    }
}
