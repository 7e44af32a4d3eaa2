package com.chad.tensurarebalance.trnightmare.world;

import com.chad.tensurarebalanced.config.WorldConfig;
import com.chad.tensurarebalanced.world.BossCommands;
import com.chad.tensurarebalanced.world.BossNames;
import com.chad.tensurarebalanced.world.BossRegistry;
import com.chad.tensurarebalanced.world.TrackedBosses;
import com.chad.tensurarebalanced.world.net.BossMarkerNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BossSightingHandler {
    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced");
    private static final String ANNOUNCED_TAG = "tensura_rebalanced_sighted";

    /**
     * How long until the periodic presence sweep next runs.
     */
    private static int ticksUntilSweep;

    private BossSightingHandler() {
    }

    /**
     * Whether this feature is active at all.
     */
    private static boolean active() {
        // The spec check keeps config values from being read before the config has loaded.
        return WorldConfig.SPEC.isLoaded() && WorldConfig.enabled.get();
    }

    /** Persistence pinning is independent of whether anything is actually being remembered. */
    private static boolean tracking() {
        return active() && WorldConfig.trackingEnabled.get();
    }

    // REGISTRATION

    @SubscribeEvent
    public static void onEntityJoin(final EntityJoinLevelEvent event) {
        // Client-side joins are ignored; the registry exists only on the server.
        if (!active() || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        final TrackedBosses.TrackedBoss boss = TrackedBosses.get(mob.getType());
        if (boss == null) {
            return;
        }
        final MinecraftServer server = level.getServer();
        if (server == null) {
            return;
        }

        // With tracking off, bosses are still pinned but are never capped, registered or
        // announced.
        if (!tracking()) {
            applyPersistence(mob, boss);
            return;
        }

        final BossRegistry registry = BossRegistry.get(server);

        // Entities loaded from disk are reconciled, never cap-checked.
        if (event.loadedFromDisk()) {
            reconcileFromDisk(server, level, mob, boss, registry);
            return;
        }

        // Prove what is still alive first, so a stale record cannot cap-block a boss that is gone.
        sweep(server, false);

        // A cap of 0 or less means the group is unlimited.
        if (WorldConfig.enforceCap.get() && boss.cap() > 0) {
            final int count = registry.countGroup(boss.group(), mob.getUUID());
            // For example, with a cap of 1 and one live entry in the group, the new boss is
            // refused.
            if (count >= boss.cap()) {
                // Cancelling the join keeps the entity out of the level, and the registry is left
                // untouched.
                event.setCanceled(true);
                LOG.info("Boss cap: discarded a {} at {} {} {} in {} - group '{}' is already at its cap of {} ({})",
                    boss.id(), mob.getBlockX(), mob.getBlockY(), mob.getBlockZ(),
                    level.dimension().location(), boss.group(), boss.cap(), describeGroup(registry, boss.group()));
                return;
            }
        }

        // Persistence is applied before the entry is stored, so the logged flag reflects it.
        applyPersistence(mob, boss);
        registry.put(new BossRegistry.Entry(
            mob.getUUID(),
            boss.id(),
            boss.group(),
            level.dimension(),
            mob.blockPosition(),
            level.getGameTime(),
            System.currentTimeMillis()
        ));
        LOG.info("Boss registry: tracking {} {} at {} {} {} in {} (group '{}', persistent={})",
            boss.id(), mob.getUUID(), mob.getBlockX(), mob.getBlockY(), mob.getBlockZ(),
            level.dimension().location(), boss.group(), mob.isPersistenceRequired());

        if (WorldConfig.broadcastSightings.get()) {
            final CompoundTag persistentData = mob.getPersistentData();
            // The flag lives on the entity itself, so a boss that joins a level again is not
            // announced a second time.
            if (!persistentData.getBoolean(ANNOUNCED_TAG)) {
                persistentData.putBoolean(ANNOUNCED_TAG, true);
                announceSighting(level, mob);
            }
        }

        // Markers are resent even when no chat announcement was made.
        BossMarkerNetwork.broadcast(server);
    }

    /**
     * A tracked boss has been loaded from disk. An existing entry under its uuid is updated to the
     * entity's current location; otherwise the boss is adopted into the registry if its group has room.
     */
    private static void reconcileFromDisk(final MinecraftServer server, final ServerLevel level,
                                          final Mob mob, final TrackedBosses.TrackedBoss boss,
                                          final BossRegistry registry) {
        applyPersistence(mob, boss);

        final BossRegistry.Entry byUuid = registry.get(mob.getUUID());
        if (byUuid != null) {
            // The live entity is authoritative for where the entry now is.
            byUuid.dimension = level.dimension();
            byUuid.moveTo(mob.blockPosition());
            // Long.MIN_VALUE means "not missing", so any grace period in progress ends here.
            byUuid.missingSince = Long.MIN_VALUE;
            registry.setDirty();
            BossMarkerNetwork.broadcast(server);
            return;
        }

        final int existing = registry.countGroup(boss.group(), mob.getUUID());
        // The same cap rule as a fresh spawn, but here it only skips registration.
        if (boss.cap() > 0 && existing >= boss.cap()) {
            // Not enforcing the cap here is deliberate: a saved boss is never deleted automatically.
            LOG.warn("Boss registry: found an untracked {} at {} {} {} in {} but group '{}' is already full ({}/{}). "
                    + "Leaving the entity alone - a saved boss is never deleted. Use /trb bosses clear if the record is stale.",
                boss.id(), mob.getBlockX(), mob.getBlockY(), mob.getBlockZ(),
                level.dimension().location(), boss.group(), existing, boss.cap());
            return;
        }

        // The adopted entry starts its timestamps now, not when the boss was first saved.
        registry.put(new BossRegistry.Entry(
            mob.getUUID(),
            boss.id(),
            boss.group(),
            level.dimension(),
            mob.blockPosition(),
            level.getGameTime(),
            System.currentTimeMillis()
        ));
        LOG.info("Boss registry: adopted an existing {} {} in {}",
            boss.id(), mob.getUUID(), level.dimension().location());
        BossMarkerNetwork.broadcast(server);
    }

    /**
     * Marks the mob persistent when both its boss profile and the config ask for it.
     */
    private static void applyPersistence(final Mob mob, final TrackedBosses.TrackedBoss boss) {
        if (boss.persist()
            && WorldConfig.persistBosses.get()
            && !mob.isPersistenceRequired()) {
            mob.setPersistenceRequired();
        }
    }

    // REMOVAL

    @SubscribeEvent
    public static void onLivingDeath(final LivingDeathEvent event) {
        if (!tracking() || !(event.getEntity().level() instanceof ServerLevel level)) {
            return;
        }
        final Entity entity = event.getEntity();
        if (!TrackedBosses.isTracked(entity.getType())) {
            return;
        }
        final MinecraftServer server = level.getServer();
        if (server == null) {
            return;
        }

        final BossRegistry.Entry removed = BossRegistry.get(server).remove(entity.getUUID());
        // This is null for a boss that was never registered, such as one left untracked because
        // its group was full.
        if (removed == null) {
            return;
        }
        LOG.info("Boss registry: {} {} died in {}; entry cleared",
            removed.type, removed.id, removed.dimension.location());

        announceEnd(server, removed, "tensura_rebalanced.world.boss_slain", entity);
        BossMarkerNetwork.broadcast(server);
    }

    @SubscribeEvent
    public static void onEntityLeave(final EntityLeaveLevelEvent event) {
        if (!tracking() || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        final Entity entity = event.getEntity();
        if (!TrackedBosses.isTracked(entity.getType())) {
            return;
        }
        final Entity.RemovalReason reason = entity.getRemovalReason();
        // Unloading with its chunk is frequent and completely ordinary, so only actual destruction counts.
        if (reason == null || !reason.shouldDestroy()) {
            return;
        }
        final MinecraftServer server = level.getServer();
        if (server == null) {
            return;
        }

        // A boss that died has already been removed in onLivingDeath, so this returns null and
        // nothing is announced twice.
        final BossRegistry.Entry removed = BossRegistry.get(server).remove(entity.getUUID());
        if (removed == null) {
            return;
        }
        LOG.info("Boss registry: {} {} was removed ({}) in {}; entry cleared",
            removed.type, removed.id, reason, removed.dimension.location());
        announceEnd(server, removed, "tensura_rebalanced.world.boss_lost", entity);
        BossMarkerNetwork.broadcast(server);
    }

    // PRESENCE SWEEP

    /**
     * Runs the presence sweep once every {@code updateIntervalSeconds}.
     */
    @SubscribeEvent
    public static void onServerTick(final ServerTickEvent.Post event) {
        if (!tracking()) {
            return;
        }
        // The pre-decrement counts this tick, so an interval of N ticks sweeps on every Nth tick.
        if (--ticksUntilSweep > 0) {
            return;
        }
        // Seconds are converted to ticks, e.g. 30 s gives 600. The floor of 1 makes a zero or
        // negative setting sweep every tick.
        ticksUntilSweep = Math.max(1, WorldConfig.updateIntervalSeconds.get() * 20);

        final MinecraftServer server = event.getServer();
        if (sweep(server, true)) {
            BossMarkerNetwork.broadcast(server);
        }
    }

    /**
     * Walk every entry and reconcile it with reality.
     *
     * @param announce whether entries dropped for staying missing broadcast the loss message
     * @return whether any entry was moved or removed
     */
    public static boolean sweep(final MinecraftServer server, final boolean announce) {
        final BossRegistry registry = BossRegistry.get(server);
        if (registry.isEmpty()) {
            return false;
        }

        // Widened to long before multiplying so a large setting cannot overflow; 60 s gives 1200
        // ticks.
        final long graceTicks = WorldConfig.graceSeconds.get() * 20L;
        final List<BossRegistry.Entry> dropped = new ArrayList<>();
        boolean changed = false;

        // Iterates over a copy because entries are removed from the registry inside the loop.
        for (final BossRegistry.Entry entry : new ArrayList<>(registry.all())) {
            final ServerLevel level = server.getLevel(entry.dimension);
            if (level == null) {
                // DIMENSION REMOVED

                LOG.warn("Boss registry: dimension {} no longer exists; dropping the {} entry",
                    entry.dimension.location(), entry.type);
                // An entry dropped for a vanished dimension is not added to the announced list.
                registry.remove(entry.id);
                changed = true;
                continue;
            }

            final long now = level.getGameTime();
            final Entity entity = level.getEntity(entry.id);

            // PRESENT

            if (entity != null && entity.isAlive() && !entity.isRemoved()) {
                final BlockPos current = entity.blockPosition();
                // Only an actual move or the end of a grace period writes, so a quiet sweep leaves
                // the registry clean.
                if (!current.equals(entry.pos()) || entry.missingSince != Long.MIN_VALUE) {
                    entry.moveTo(current);
                    entry.missingSince = Long.MIN_VALUE;
                    registry.setDirty();
                    changed = true;
                }
                continue;
            }

            // NOT VISIBLE

            // Absence is only evidence when we are actually able to look. Do not start a grace period
            // for an unloaded chunk - the boss is probably fine and we simply cannot see it.
            if (!level.isPositionEntityTicking(entry.pos())) {
                // Resetting means a boss whose chunk unloads mid-grace gets the full period again
                // once it can be seen.
                if (entry.missingSince != Long.MIN_VALUE) {
                    entry.missingSince = Long.MIN_VALUE;
                    registry.setDirty();
                }
                continue;
            }

            // The first miss only starts the clock. It does not count as a change, so markers stay
            // as they are.
            if (entry.missingSince == Long.MIN_VALUE) {
                entry.missingSince = now;
                registry.setDirty();
                LOG.info("Boss registry: {} {} is missing from a loaded chunk in {}; grace period started",
                    entry.type, entry.id, entry.dimension.location());
            } else if (now - entry.missingSince >= graceTicks) {
                // No single miss is enough; the boss has to stay missing for the whole grace period.
                registry.remove(entry.id);
                changed = true;
                dropped.add(entry);
                LOG.info("Boss registry: {} {} was not found for {} s; entry cleared",
                    entry.type, entry.id, WorldConfig.graceSeconds.get());
            }
        }

        // Announcements wait until the loop is done. The join-time sweep passes false, so its
        // drops stay silent.
        if (announce) {
            for (final BossRegistry.Entry entry : dropped) {
                announceEnd(server, entry, "tensura_rebalanced.world.boss_lost");
            }
        }
        return changed;
    }

    // SYNC

    @SubscribeEvent
    public static void onLogin(final PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The full snapshot is sent even when tracking is off, so clients stay consistent.
        final MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        // The client clears its markers on logout, so a joining player needs the full snapshot.
        BossMarkerNetwork.sendTo(player, BossMarkerNetwork.snapshot(server));
    }

    // COMMANDS

    @SubscribeEvent
    public static void onRegisterCommands(final RegisterCommandsEvent event) {
        // Registered regardless of config.
        BossCommands.register(event.getDispatcher());
    }

    // ANNOUNCEMENTS

    private static void announceSighting(final ServerLevel level, final Mob mob) {
        final MinecraftServer server = level.getServer();
        if (server == null) {
            return;
        }

        final int step = WorldConfig.broadcastRounding.get();
        // Rounds to the nearest multiple of step. With step 100, x = 1249.7 gives 1200, and x =
        // -1250 gives -1200 because Math.round rounds halves upward.
        final long x = Math.round(mob.getX() / step) * (long) step;
        final long z = Math.round(mob.getZ() / step) * (long) step;
        final ResourceLocation dimension = level.dimension().location();

        // The server log always carries the exact coords. Rounding is only about what players
        // on the same server get told in chat.
        LOG.info("Boss sighting: {} at x={} z={} in {} (exact {} {} {}, persistent={})",
            BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()), x, z, dimension,
            (int) mob.getX(), (int) mob.getY(), (int) mob.getZ(),
            mob.isPersistenceRequired());

        final Component name = BossNames.name(mob.getType(), mob);
        // The false flag sends the message to chat rather than the action bar.
        server.getPlayerList().broadcastSystemMessage(
            Component.translatable("tensura_rebalanced.world.boss_sighting",
                name, String.valueOf(x), String.valueOf(z), dimensionName(dimension)), false);
    }

    /** Announces the end of a boss without a live entity to take its name from. */
    private static void announceEnd(final MinecraftServer server, final BossRegistry.Entry entry,
                                    final String key) {
        // The sweep has no entity to pass, so entity is null on this path.
        announceEnd(server, entry, key, null);
    }

    /**
     * Tell the server that a boss is gone, if death broadcasts are enabled.
     */
    private static void announceEnd(final MinecraftServer server, final BossRegistry.Entry entry,
                                    final String key, final Entity entity) {
        // Registry removal has already happened; this setting only controls the chat message.
        if (!WorldConfig.broadcastDeaths.get()) {
            return;
        }
        final Component name = BossNames.name(entry.type, entity);
        server.getPlayerList().broadcastSystemMessage(Component.translatable(key,
            name, dimensionName(entry.dimension.location())), false);
    }

    /**
     * The translated name of a dimension, falling back to the location string if there is no
     * translation for it.
     */
    static Component dimensionName(final ResourceLocation dimension) {
        // The key has the form dimension.<namespace>.<path>, e.g. dimension.minecraft.the_nether.
        return Component.translatableWithFallback(
            dimension.toLanguageKey("dimension"), dimension.toString());
    }

    /**
     * Builds a log-only list of every entry in the group; it returns an empty string when there
     * are none.
     */
    private static String describeGroup(final BossRegistry registry, final String group) {
        final StringBuilder sb = new StringBuilder();
        for (final BossRegistry.Entry entry : registry.all()) {
            if (!entry.group.equals(group)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(entry.type).append(" at ").append(entry.x).append(' ').append(entry.y)
                .append(' ').append(entry.z).append(" in ").append(entry.dimension.location());
        }
        return sb.toString();
    }
}
