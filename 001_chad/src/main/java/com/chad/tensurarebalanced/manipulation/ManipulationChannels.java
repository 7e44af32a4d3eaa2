/*
 * Runs held, server-side channels for five skills, with at most one channel per player, kept in a
 * shared map keyed by UUID. press checks recovery, cooldown and a start cost, then opens a
 * Session. hold runs on each held tick, refreshes the touched time and pays upkeep once per tick.
 * The post-tick listener stops any session left untouched for two ticks or run past the duration
 * cap. stop removes the session, applies recovery to every mode and discards tracked projectiles.
 * Recovery ends are stored as overworld game times in the player's persistent data, so they
 * outlast the session.
 */
package com.chad.tensurarebalanced.manipulation;

import com.chad.tensurarebalanced.modules.RebalancePolicies;
import com.chad.tensurarebalanced.supersede.SupersedeRules;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.entity.TensuraProjectile;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Server-side, held-input channels for the Light/Flame/Water/Wind/Ice player
 * skills. Sessions are runtime-only and are stopped on logout, dimension
 * change, death, clone and server stop.
 */
public final class ManipulationChannels {
    /**
     * Skill ids, compared by their string form; a skill outside this set never gets a session.
     */
    private static final Set<String> IDS = Set.of(
            "mysticism:light_manipulation",
            "mysticism:ice_manipulation",
            "tensura:flame_manipulation",
            "tensura:water_manipulation",
            "tensura:wind_manipulation");
    /**
     * Persistent-data key holding the game time at which shared recovery ends; written by
     * cooldown() and read back as the later of two copies.
     */
    private static final String RECOVERY = "trb.manipulation_recovery_until";
    /**
     * Skill-tag key holding the recovery end time, checked by alternateCooldownBypass while it is
     * still in the future.
     */
    private static final String OWN_COOLDOWN = "trb.manipulation_native_cooldown_until";

    /**
     * Runtime state for one channel; mode is the key code that started it, and level is the
     * player's level at start, so cleanup can still find projectiles after a dimension change.
     */
    private static final class Session {
        final Player player; final ManasSkillInstance instance; final int mode; final long start; final Level level;
        /**
         * touched is the last tick hold ran; paid starts at Long.MIN_VALUE so the first hold
         * always pays, then holds the last tick upkeep was charged.
         */
        long touched; long paid = Long.MIN_VALUE;
        Session(final Player player, final ManasSkillInstance instance, final int mode, final long start) {
            this.player = player; this.instance = instance; this.mode = mode; this.start = start;
            this.touched = start; this.level = player.level();
        }
    }
    /**
     * At most one session per player UUID, whatever the skill; press refuses a second one.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private ManipulationChannels() {}

    public static void register(final ModContainer container) {
        container.registerConfig(ModConfig.Type.SERVER, ManipulationConfig.SPEC,
                "tensura_rebalanced/manipulations.toml");
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false,
                ServerTickEvent.Post.class, ManipulationChannels::tick);
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent event) ->
                stopPlayer(event.getEntity()));
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerChangedDimensionEvent event) ->
                stopPlayer(event.getEntity()));
        NeoForge.EVENT_BUS.addListener((LivingDeathEvent event) -> {
            if (event.getEntity() instanceof Player player) stopPlayer(player);
        });
        // The old entity's channel is stopped first, then the new entity keeps the later of both
        // recovery ends, so respawning cannot clear recovery.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.Clone event) -> {
            stopPlayer(event.getOriginal());
            long recovery = recovery(event.getOriginal());
            writeRecovery(event.getEntity(), Math.max(recovery, recovery(event.getEntity())));
        });
        // Drops anything left in the map once the server has stopped.
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> SESSIONS.clear());
        // Ends every session with recovery and cleanup while the server is stopping; the copy is
        // needed because stop removes map entries during the loop.
        NeoForge.EVENT_BUS.addListener((ServerStoppingEvent event) -> {
            for (Session session : List.copyOf(SESSIONS.values())) stop(session.instance, session.player);
        });
    }

    /** True for players using one of the five channel skills, when enabled and owned by the rebalance policies. */
    public static boolean applies(final ManasSkillInstance instance, final LivingEntity entity) {
        // A null instance or a non-player entity is never covered, and the config switch must be
        // on.
        return ManipulationConfig.enabled() && entity instanceof Player && instance != null
                && RebalancePolicies.owns(instance.getSkillId().toString())
                && IDS.contains(instance.getSkillId().toString());
    }

    /** Shift alternates keep their original instant routing and are not held. */
    private static boolean alternate(final ManasSkillInstance instance, final LivingEntity entity) {
        // Only Water and Wind have shift alternates; shift does not affect the other three here.
        final String id = instance.getSkillId().toString();
        return entity.isShiftKeyDown() && (id.equals("tensura:water_manipulation")
                || id.equals("tensura:wind_manipulation"));
    }

    /**
     * Uses overworld time so that start, touched and recovery values stay comparable across
     * dimensions; without a server it falls back to the player's own level.
     */
    private static long now(final Player player) {
        return player.getServer() == null ? player.level().getGameTime()
                : player.getServer().overworld().getGameTime();
    }

    /**
     * Returns the nested PlayerPersisted compound, creating it on first use so writes land in a
     * stored tag.
     */
    private static CompoundTag persisted(final Player player) {
        CompoundTag data = player.getPersistentData();
        if (!data.contains("PlayerPersisted")) data.put("PlayerPersisted", new CompoundTag());
        return data.getCompound("PlayerPersisted");
    }

    /**
     * Reads both copies and takes the later end; a missing key reads as 0.
     */
    private static long recovery(final Player player) {
        return Math.max(player.getPersistentData().getLong(RECOVERY),
                persisted(player).getLong(RECOVERY));
    }

    /**
     * Writes the same end time to both the root persistent data and the nested compound.
     */
    private static void writeRecovery(final Player player, final long until) {
        player.getPersistentData().putLong(RECOVERY, until);
        persisted(player).putLong(RECOVERY, until);
    }

    /**
     * Matches by skill id, not by instance identity; hold checks identity separately.
     */
    private static boolean same(final Session session, final ManasSkillInstance instance) {
        return session.instance.getSkillId().equals(instance.getSkillId());
    }

    /** Server-only query: whether the player has a running channel for this skill. */
    public static boolean active(final ManasSkillInstance instance, final LivingEntity entity) {
        // Client calls always get false, because sessions live only on the server.
        if (!(entity instanceof Player player) || instance == null || entity.level().isClientSide()) return false;
        Session session = SESSIONS.get(player.getUUID());
        return session != null && same(session, instance);
    }

    /** Starts a channel after validating that no relevant recovery is active. */
    public static boolean press(final ManasSkillInstance instance,
            final LivingEntity entity, final int keyCode) {
        // Returns true for calls this class does not gate (other skills, shift alternates, client
        // side); false means the channel was refused.
        if (!applies(instance, entity)) return true;
        if (alternate(instance, entity)) return true;   // Alternate path is not held.
        if (entity.level().isClientSide()) return true; // Entry gate is server-authoritative.
        if (SupersedeRules.isSuperseded(entity, instance.getSkillId())) return false;
        final Player player = (Player) entity;
        long now = now(player);
        // One session per player: a second press, even for another channel skill, is refused.
        if (SESSIONS.containsKey(player.getUUID())) return false;
        // Ticks left until recovery ends; for example, an end of 1245 at now 1200 leaves 45 ticks.
        long recovery = recovery(player) - now;
        if (recovery > 0L) {
            // Shows the remaining recovery on this key as a cooldown: 45 ticks becomes (45 + 19) /
            // 20 = 3 seconds, rounded up and capped at 300.
            instance.setCoolDown((int) Math.min(300L, (recovery + 19L) / 20L), keyCode);
            // Stamps the recovery end so that a shift alternate can bypass this cooldown.
            instance.getOrCreateTag().putLong(OWN_COOLDOWN, recovery(player));
            instance.markDirty();
            return false;
        }
        // The skill's own cooldown for this key still blocks a start after recovery has passed.
        if (instance.onCoolDown(keyCode)) return false;
        // The start cost is the larger of the floor and a fraction of max magicules: with 10000
        // max, 10000 × 0.02 = 200, which beats the 100 floor.
        double start = Math.max(ManipulationConfig.value(
                        ManipulationConfig.START_FLOOR, 100.0),
                pool(player) * ManipulationConfig.value(
                        ManipulationConfig.START_FRACTION, 0.02));
        // Failing to pay the start cost still triggers full recovery and clears tracked
        // projectiles.
        if (!pay(player, start)) {
            cooldown(player, instance, keyCode, now);
            cleanup(player, instance);
            return false;
        }
        // Clears stale beam or breath ids from an earlier use before the new session begins.
        cleanup(player, instance);
        // The session starts at now with mode set to keyCode; hold stops it if a different key
        // drives it.
        SESSIONS.put(player.getUUID(), new Session(player, instance, keyCode, now));
        return true;
    }

    /** Drives one held tick, paying upkeep, and stops the channel when it can no longer continue. */
    public static boolean hold(final ManasSkillInstance instance,
            final LivingEntity entity, final int remaining, final int keyCode) {
        // Same pass-through rule as press for skills and sides this class does not gate.
        if (!applies(instance, entity)) return true;
        if (entity.level().isClientSide()) return true;
        if (SupersedeRules.isSuperseded(entity, instance.getSkillId())) {
            stop(instance, entity);
            return false;
        }
        final Player player = (Player) entity;
        if (alternate(instance, entity)) {
            stop(instance, entity);   // Shift change cannot hand off to the alternate action.
            return false;
        }
        Session session = SESSIONS.get(player.getUUID());
        // A hold without a prior press starts the channel here and pays the start cost; at this
        // point press returns true only after storing a session.
        if (session == null && press(instance, entity, keyCode)) {
            session = SESSIONS.get(player.getUUID());
        }
        // A session for a different skill is left running; this hold just fails.
        if (session == null || !same(session, instance)) return false;
        // Same skill through a different instance object: the old session is stopped with
        // recovery, and this instance's projectiles are cleared.
        if (session.instance != instance) {
            stop(session.instance, player);
            cleanup(player, instance);
            return false;
        }
        long now = now(player);
        // The cap is measured from start, so a start at 1000 with 60 channel ticks ends at 1060,
        // and re-pressing cannot extend it. The channel also stops if the clock went backwards,
        // the entity changed under the same UUID, or another key drives it.
        if (now - session.start >= ManipulationConfig.channelTicks()
                || now < session.start || session.player != player
                || session.mode != keyCode) {
            stop(session.instance, player);
            return false;
        }
        // touched is refreshed before the per-tick check, so repeated callbacks still keep the
        // session alive for tick().
        session.touched = now;
        if (session.paid == now) return true;   // Multiple hold callbacks in one tick.
        // Per-tick upkeep is one twentieth of the per-second rate: 800 per second becomes 40 per
        // tick. Running out stops the channel and starts recovery.
        if (!pay(player, upkeepPerSecond(entity) / 20.0)) {
            stop(instance, player);
            return false;
        }
        session.paid = now;
        return true;
    }

    public static void stop(final ManasSkillInstance instance,
            final LivingEntity entity) {
        // Ignores client calls, non-players and null instances.
        if (!(entity instanceof Player player) || entity.level().isClientSide()
                || instance == null) return;
        final Session session = SESSIONS.get(player.getUUID());
        // Stops only when the session's skill id matches; a stop for another skill leaves the
        // session running.
        if (session == null || !same(session, instance)) return;
        SESSIONS.remove(player.getUUID());
        // Recovery is charged to the session's own player and instance, using the current time.
        cooldown(session.player, session.instance, session.mode,
                now(session.player));
        // Cleans up in the level where the session started, so projectiles left in a previous
        // dimension are still found.
        cleanup(session.player, session.instance, session.level);
        // When the caller is a different entity with the same UUID, it inherits the later recovery
        // end.
        if (player != session.player) writeRecovery(player, Math.max(recovery(player),
                recovery(session.player)));
        // A different instance of the same skill also has its tracked projectiles cleared.
        if (instance != session.instance) cleanup(player, instance);
    }

    private static void stopPlayer(final Player player) {
        // Stops whatever channel the player has, regardless of skill.
        Session session = SESSIONS.get(player.getUUID());
        if (session != null) stop(session.instance, player);
    }

    /**
     * Applies identical recovery to every mode bucket. The custom timestamp
     * prevents mode selection from bypassing it.
     */
    private static void cooldown(final Player player,
            final ManasSkillInstance instance, final int keyCode, final long now) {
        // Recovery in ticks is seconds × 20: 10 seconds at now 1000 ends at 1200. The max keeps
        // any later end already stored.
        final int seconds = ManipulationConfig.recoverySeconds();
        writeRecovery(player, Math.max(recovery(player), now + seconds * 20L));
        // Every mode index gets the cooldown, with at least index 0 when getModes is zero or less.
        for (int i = 0; i < Math.max(1, instance.getModes()); i++) {
            instance.setCoolDown(seconds, i);
        }
        instance.getOrCreateTag().putLong(OWN_COOLDOWN, now + seconds * 20L);
        instance.markDirty();
    }

    private static double pool(final Player player) {
        // A non-finite max becomes 0 and a negative one is clamped to 0, leaving only the
        // configured floors for start and upkeep.
        double max = EnergyHelper.getMaxMagicule(player);
        return Double.isFinite(max) ? Math.max(0.0, max) : 0.0;
    }

    public static double upkeepPerSecond(final LivingEntity entity) {
        if (!(entity instanceof Player player)) return 0.0;
        // Per-second upkeep is the larger of the floor and a fraction of max: 10000 max gives 800,
        // while 2000 max gives 160, so the 400 floor applies.
        return Math.max(ManipulationConfig.value(
                        ManipulationConfig.UPKEEP_FLOOR, 400.0),
                pool(player) * ManipulationConfig.value(
                        ManipulationConfig.UPKEEP_FRACTION, 0.08));
    }

    /** Sets the MP cost of this skill's tracked projectiles to the channel upkeep. */
    public static void refreshed(final ManasSkillInstance instance,
            final LivingEntity entity) {
        // Acts only while a server session for this skill exists.
        if (!active(instance, entity) || !applies(instance, entity)) return;
        CompoundTag tag = instance.getOrCreateTag();
        // Ids are read from the skill tag under these keys; only projectiles owned by this entity
        // and made by the same skill are changed.
        for (String key : List.of("BeamID", "BreathEntity")) {
            if (entity.level().getEntity(tag.getInt(key)) instanceof TensuraProjectile projectile &&
                    projectile.getOwner() == entity) {
                ManasSkillInstance source = projectile.getSkill();
                if (source != null && source.getSkillId().equals(instance.getSkillId())) {
                    projectile.setMpCost(upkeepPerSecond(entity));
                }
            }
        }
    }

    /** Deducts magicules if the player has enough, with a small tolerance. */
    private static boolean pay(final Player player, final double amount) {
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        double current = existence.getMagicule();
        // The 1e-7 tolerance lets a balance equal to the cost within rounding still pay;
        // non-finite balances never pay.
        if (!Double.isFinite(current) || current + 1.0e-7 < amount) return false;
        // Clamped at 0 so that the tolerance cannot leave a small negative balance.
        existence.setMagicule(Math.max(0.0, current - amount));
        existence.markDirty();
        return true;
    }

    /** Held channels pay their own upkeep; the native cost only applies to alternate actions. */
    public static double nativeCost(final ManasSkillInstance instance,
            final LivingEntity entity, final double original) {
        return applies(instance, entity) && !alternate(instance, entity) ? 0.0 : original;
    }

    /** Lets shift alternates bypass the native cooldown set by a channel's recovery. */
    public static boolean alternateCooldownBypass(final ManasSkillInstance instance,
            final LivingEntity entity) {
        // True only while the stamped recovery end is still ahead of the current time.
        return applies(instance, entity) && entity instanceof Player player
                && alternate(instance, entity)
                && instance.getOrCreateTag().getLong(OWN_COOLDOWN) > now(player);
    }

    /** Caps the raw per-hit damage input for Light and the breath channels. */
    public static float damage(final ManasSkillInstance instance,
            final LivingEntity entity, final float original) {
        if (!applies(instance, entity)) return original;
        final String id = instance.getSkillId().toString();
        final boolean mastered = instance.isMastered(entity);
        // Light caps at 4, or 6 when mastered, and the other four skills at 8, or 12 when
        // mastered. An input below the cap passes through; 10 against the unmastered breath cap of
        // 8 gives 8.
        if (id.equals("mysticism:light_manipulation")) {
            double cap = ManipulationConfig.value(mastered
                            ? ManipulationConfig.LIGHT_MASTERED_DAMAGE
                            : ManipulationConfig.LIGHT_DAMAGE,
                    mastered ? 6.0 : 4.0);
            return Math.min(original, (float) cap);
        }
        double cap = ManipulationConfig.value(mastered
                        ? ManipulationConfig.BREATH_MASTERED_DAMAGE
                        : ManipulationConfig.BREATH_DAMAGE,
                mastered ? 12.0 : 8.0);
        return Math.min(original, (float) cap);
    }

    /** Caps Light Manipulation's beam range. */
    public static float range(final ManasSkillInstance instance,
            final LivingEntity entity, final float original) {
        // Only Light is capped; by default a range of 30 becomes 18.
        if (!applies(instance, entity) ||
                !instance.getSkillId().toString().equals("mysticism:light_manipulation")) {
            return original;
        }
        return Math.min(original, (float) ManipulationConfig.value(
                ManipulationConfig.LIGHT_RANGE, 18.0));
    }

    /** Discards this skill's tracked beam/breath projectiles owned by the player and clears their ids. */
    private static void cleanup(final Player player, final ManasSkillInstance instance) {
        cleanup(player, instance, player.level());
    }

    private static void cleanup(final Player player, final ManasSkillInstance instance,
            final Level level) {
        // Missing keys read as 0 from the tag.
        CompoundTag tag = instance.getOrCreateTag();
        for (String key : List.of("BeamID", "BreathEntity")) {
            // Only projectiles owned by this player and made by the same skill are discarded.
            if (level.getEntity(tag.getInt(key)) instanceof TensuraProjectile projectile &&
                    projectile.getOwner() == player) {
                ManasSkillInstance source = projectile.getSkill();
                if (source != null && source.getSkillId().equals(instance.getSkillId())) {
                    projectile.discard();
                }
            }
            // The id is reset to 0 whether or not a matching projectile was found.
            tag.putInt(key, 0);
        }
        instance.markDirty();
    }

    /** Stops sessions that were released, expired or are no longer valid. */
    private static void tick(final ServerTickEvent.Post event) {
        // Iterates a copy because stop removes entries from the map.
        for (Session session : List.copyOf(SESSIONS.values())) {
            long now = now(session.player);
            // A session untouched for two ticks counts as released: touched at 100, it expires at
            // now 102. Death, removal, a disabled config or lost ownership, shift on Water or
            // Wind, and the duration cap also end it.
            boolean expired = !session.player.isAlive() || session.player.isRemoved()
                    || !applies(session.instance, session.player)
                    || alternate(session.instance, session.player)
                    || now - session.touched >= 2L
                    || now - session.start >= ManipulationConfig.channelTicks();
            if (expired) stop(session.instance, session.player);
        }
    }
}
