/*
 * Gives listed non-player bosses a limited number of server-side revives. When one would die,
 * tryRevive finds its entry through entryFor and the cached table(), checks the revive count and
 * entry key stored in the entity's persistent data, pays the magicule cost, restores health up to
 * the Severance cap and records the server tick in REVIVED_TICK. While that tick is no more than
 * reviveGraceTicks old, ticksSinceRevive reports its age, and tryRevive and absorbZeroHealth
 * absorb further lethal or zero-health events instead of spending another revive. Reflection
 * cached per class reads an optional getPhase() for phase-selected entries and finds boss-bar
 * fields whose progress is refreshed after each revive.
 */
package com.chad.tensurarebalanced.skillfixes.bosses;

import com.chad.tensurarebalanced.config.skillfixes.BossRevivesSection;
import com.chad.tensurarebalanced.modules.RebalancePolicies;
import com.chad.tensurarebalanced.skillfixes.bossbars.BossBarRules;
import com.chad.tensurarebalanced.skillfixes.trnightmare.TrnGuards;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.effect.EffectStorage;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives configured bosses a number of revives. Each revive costs magicules, restores health
 * up to the Severance cap and is followed by a short grace window in which further lethal
 * events are absorbed.
 */
public final class BossRevives {
    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/BossRevives");

    /** Persistent-data key counting the revives used. */
    public static final String NBT_USED = "tensura_rebalanced_revives_used";
    /** Persistent-data key of the entry the count belongs to; a count stored for another entry
     *  is not carried over. */
    public static final String NBT_ENTRY = "tensura_rebalanced_revives_entry";
    /** Players within this many blocks see the revive message. */
    public static final double ANNOUNCE_RADIUS = 64.0;

    /**
     * announce picks one of these by revives left: MSG_REVIVED_LAST at 0, MSG_REVIVED_ONE at 1,
     * otherwise MSG_REVIVED with the count as a second argument.
     */
    public static final String MSG_REVIVED = "tensura_rebalanced.skillfixes.boss_revives.revived";
    public static final String MSG_REVIVED_ONE = "tensura_rebalanced.skillfixes.boss_revives.revived_one";
    public static final String MSG_REVIVED_LAST = "tensura_rebalanced.skillfixes.boss_revives.revived_last";

    /** Max-health modifiers that are lifted during a revive when they are negative. */
    private static final ResourceLocation[] MAX_HEALTH_CUTS = {
            ResourceLocation.fromNamespaceAndPath("trnightmare", "susanoo"),
            ResourceLocation.fromNamespaceAndPath("trnightmare", "nuclear_max_hp")};

    /** Server tick of each entity's latest revive. */
    private static final Map<LivingEntity, Integer> REVIVED_TICK =
            Collections.synchronizedMap(new WeakHashMap<>());

    // Resolved once per class: a public, non-static int getPhase() if the entity has one.
    private static final ClassValue<Method> PHASE_GETTER = new ClassValue<>() {
        @Override
        protected Method computeValue(Class<?> type) {
            // getMethod finds only public methods, inherited ones included; the return type must
            // be the primitive int, so a getter returning Integer is not used.
            try {
                Method getter = type.getMethod("getPhase");
                return getter.getReturnType() == int.class
                        && !Modifier.isStatic(getter.getModifiers())
                        ? getter : null;
            } catch (NoSuchMethodException | RuntimeException | LinkageError e) {
                // A missing method or a class that fails to link yields null, which phaseOf turns
                // into -1.
                return null;
            }
        }
    };

    /** Parsed table of the [boss_revives] bosses list, rebuilt when the list changes. */
    private static volatile List<? extends String> cachedRaw;
    /**
     * table() compares the config list against cachedRaw to decide whether cachedTable is still
     * valid; with both starting empty or null, a null config list returns this empty map without
     * parsing.
     */
    private static volatile Map<ResourceLocation, List<BossRevivesSection.Entry>> cachedTable = Map.of();

    // Instance fields holding a ServerBossEvent, collected per class up to Object.
    private static final ClassValue<Field[]> BAR_FIELDS = new ClassValue<>() {
        @Override
        protected Field[] computeValue(Class<?> type) {
            // Walks from the entity's class up through its superclasses, stopping before Object,
            // so bar fields declared in parent classes are found too.
            List<Field> fields = new ArrayList<>();
            for (Class<?> current = type; current != null && current != Object.class;
                    current = current.getSuperclass()) {
                Field[] declared;
                try {
                    declared = current.getDeclaredFields();
                } catch (RuntimeException | LinkageError e) {
                    // The continue still runs the loop's update step, so the walk carries on to
                    // the superclass.
                    continue;
                }
                for (Field field : declared) {
                    if (!Modifier.isStatic(field.getModifiers())
                            && ServerBossEvent.class.isAssignableFrom(field.getType())) {
                        try {
                            // A field that refuses access is left out, so refreshBossBars never
                            // tries to read it.
                            field.setAccessible(true);
                            fields.add(field);
                        } catch (RuntimeException e) {
                        }
                    }
                }
            }
            return fields.toArray(new Field[0]);
        }
    };

    private BossRevives() {
    }

    /**
     * The configured entry for this entity: the first phase- or flag-selected entry that
     * matches, otherwise the first entry without a selector.
     */
    public static BossRevivesSection.Entry entryFor(LivingEntity entity) {
        // Types not owned by RebalancePolicies get no entry, which makes isHostileListed and
        // tryRevive return false for them.
        if (!RebalancePolicies.owns(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString())) {
            return null;
        }
        List<BossRevivesSection.Entry> matching = table().get(
                BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
        if (matching == null) {
            return null;
        }
        // Phase and persistent data are read lazily, at most once per call; MIN_VALUE marks the
        // phase as not yet read. Example: entries [A no selector, B phase 2, C flag x wanted
        // true]; an entity at phase 2 gets B even though A comes first, one at phase 1 with x set
        // gets C, and one with neither gets A.
        BossRevivesSection.Entry phaseFallback = null;
        CompoundTag persistent = null;
        int phase = Integer.MIN_VALUE;
        for (BossRevivesSection.Entry candidate : matching) {
            if (!candidate.hasSelector()) {
                if (phaseFallback == null) {
                    phaseFallback = candidate;
                }
                continue;
            }
            // A selector without a flag selects by phase.
            if (candidate.flag() == null) {
                if (phase == Integer.MIN_VALUE) {
                    phase = phaseOf(entity);
                }
                if (phase == candidate.phase()) {
                    return candidate;
                }
                continue;
            }
            if (persistent == null) {
                persistent = entity.getPersistentData();
            }
            // A missing key reads as false, so an entry wanting the flag false also matches
            // entities that never had it set.
            if (persistent.getBoolean(candidate.flag()) == candidate.flagWanted()) {
                return candidate;
            }
        }
        return phaseFallback;
    }

    /** The fight phase the entity is in, -1 when a mob offers no reader for it. */
    public static int phaseOf(LivingEntity entity) {
        Method getter = PHASE_GETTER.get(entity.getClass());
        if (getter == null) {
            return -1;
        }
        try {
            // A null or non-Integer result, or any exception from the getter, gives -1.
            return getter.invoke(entity) instanceof Integer phase ? phase : -1;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return -1;
        }
    }

    private static Map<ResourceLocation, List<BossRevivesSection.Entry>> table() {
        List<? extends String> raw = BossRevivesSection.bosses();
        // The identity check is the cheap path; the equals check below avoids reparsing a list
        // with the same content, and anything else rebuilds the table.
        if (raw == cachedRaw) {
            return cachedTable;
        }
        if (raw != null && raw.equals(cachedRaw)) {
            // A fresh list with the same content: keep the parsed table.
            cachedRaw = raw;
            return cachedTable;
        }
        Map<ResourceLocation, List<BossRevivesSection.Entry>> table = new HashMap<>();
        if (raw != null) {
            for (Object line : raw) {
                // Elements are tested as String because the list's element type is a wildcard;
                // non-strings and lines that fail to parse are logged and skipped.
                BossRevivesSection.Entry entry = line instanceof String text
                        ? BossRevivesSection.parse(text) : null;
                if (entry == null) {
                    LOG.warn("[boss_revives] ignoring invalid entry '{}' "
                            + "(expected <entity id>|<revives>|<cost>)", line);
                    continue;
                }
                table.computeIfAbsent(entry.type(), type -> new ArrayList<>()).add(entry);
            }
        }
        // Entries keep their config order per entity type.
        table.replaceAll((type, entries) -> Collections.unmodifiableList(entries));
        // cachedTable is written before cachedRaw, and both are volatile, so a thread that sees
        // the new raw list also sees the table parsed from it.
        cachedTable = Collections.unmodifiableMap(table);
        cachedRaw = raw;
        return cachedTable;
    }

    private static boolean candidate(LivingEntity entity) {
        // Players, client-side entities and a disabled section are never revived.
        return !(entity instanceof Player) && !entity.level().isClientSide()
                && BossRevivesSection.enabled();
    }

    /**
     * Whether the entity is a non-player, server-side entity with a configured entry that is
     * not marked friendly.
     */
    public static boolean isHostileListed(LivingEntity entity) {
        if (!candidate(entity) || entryFor(entity) == null) {
            return false;
        }
        return !BossBarRules.isFriendlyCached(entity);
    }

    /**
     * Uses the same test as isHostileListed.
     */
    public static boolean replacesDeathStop(LivingEntity entity) {
        return isHostileListed(entity);
    }

    /**
     * Revives the entity if it has revives and magicules left.
     *
     * @return true when the entity came back or the lethal event fell into the grace window
     * of its last revive
     */
    public static boolean tryRevive(LivingEntity entity, DamageSource source,
                                        boolean coveredByCeiling) {
        // Entities flagged as kill targets by TrnGuards are never revived or absorbed.
        if (coveredByCeiling || entity.isRemoved() || !candidate(entity)) {
            return false;
        }
        if (TrnGuards.isKillTarget(entity)) {
            return false;
        }
        // The grace check comes before the entry lookup, so an event in the window is absorbed
        // even if the entry or friendliness has changed. Example: max health 500, Severance cap
        // 300; at age 0 health goes back to 300, at age 3 to the grace floor of 1.
        int revivedAgo = ticksSinceRevive(entity);
        if (revivedAgo >= 0) {
            // Still inside the grace window of the last revive: absorb this lethal event.
            if (!(entity.getHealth() > 0.0F)) {
                entity.setHealth(revivedAgo == 0
                        ? Math.max(1.0F,
                        Math.min(EffectStorage.getSeveranceMaxHealth(entity), entity.getMaxHealth()))
                        : graceFloor(entity));
            }
            LOG.info("[boss_revives] {}: another lethal event ({}) {} - covered by that revive",
                    entity.getName().getString(), source == null ? "?" : source.getMsgId(),
                    revivedAgo == 0 ? "in the tick of its last revive"
                            : revivedAgo + " ticks after its last revive");
            return true;
        }
        BossRevivesSection.Entry entry = entryFor(entity);
        if (entry == null || BossBarRules.isFriendlyCached(entity)) {
            return false;
        }
        CompoundTag persisted = entity.getPersistentData();
        // The stored count only applies to the entry it was recorded for.
        int revives = entry.key().equals(persisted.getString(NBT_ENTRY))
                ? Math.max(0, persisted.getInt(NBT_USED)) : 0;
        String name = entity.getName().getString();

        // An entry configured with zero revives dies here at once.
        if (revives >= entry.revives()) {
            LOG.info("[boss_revives] {} ({}) dies: all {} revives used",
                    name, entry.key(), entry.revives());
            return false;
        }

        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        double magicules = existence.getMagicule();
        double capacity = EnergyHelper.getMaxMagicule(entity);
        double cost = entry.cost(capacity);
        // A positive percentage that works out to no cost, as with zero max magicules, counts as
        // unable to pay; an entry with amount 0 revives for free.
        if (entry.amount() > 0.0 && !(cost > 0.0)) {
            LOG.info("[boss_revives] {} ({}) dies: {}% of {} max magicules leaves nothing to pay with",
                    name, entry.key(), entry.amount(), (long) capacity);
            return false;
        }
        // The negated comparison also refuses a NaN balance or cost.
        if (!(magicules >= cost)) {
            LOG.info("[boss_revives] {} ({}) dies: {} magicules, a revive costs {}",
                    name, entry.key(), (long) magicules, (long) Math.ceil(cost));
            return false;
        }

        // Cuts are lifted before Severance and max health are read so the restored health uses the
        // raised maximum; they are put back only if the revive aborts and stay removed on success.
        List<AttributeModifier> lifted = liftMaxHealthCuts(entity);
        // The health a revive restores is capped by Severance.
        float ceiling = EffectStorage.getSeveranceMaxHealth(entity);
        if (!(ceiling > 0.0F)) {
            putBackMaxHealthCuts(entity, lifted);
            LOG.info("[boss_revives] {} ({}) dies: Severance covers its whole max health", name, entry.key());
            return false;
        }
        if (cost > 0.0) {
            // A payment that would empty the pool leaves one magicule instead.
            existence.setMagicule(magicules - cost > 0.0 || magicules < 1.0 ? magicules - cost : 1.0);
        }
        entity.setHealth(Math.min(ceiling, entity.getMaxHealth()));
        // Spiritual health is refilled only for entities that have the attribute.
        if (entity.getAttributes().hasAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH)) {
            existence.setSpiritualHealth(entity.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH));
        }
        existence.markDirty();
        entity.clearFire();
        // The count and entry key are written before markRevived so a later call sees this revive.
        // Example: 3 revives allowed, used becomes 1, so announce gets 2 and shows the generic
        // message; at used 3 it gets 0 and shows the last-revive message.
        int used = revives + 1;
        persisted.putInt(NBT_USED, used);
        persisted.putString(NBT_ENTRY, entry.key());
        // Recording the tick makes further lethal events in this tick and the following grace
        // ticks take the absorb path instead of paying again.
        markRevived(entity);
        refreshBossBars(entity);
        announce(entity, entry.revives() - used);
        LOG.info("[boss_revives] {} ({}) revived {}/{} by {}: paid {} magicules ({} -> {}), health {}{}",
                name, entry.key(), used, entry.revives(), source == null ? "?" : source.getMsgId(),
                (long) Math.ceil(cost), (long) magicules, (long) existence.getMagicule(),
                entity.getHealth(),
                lifted.isEmpty() ? "" : ", lifted max-health cuts " + describe(lifted));
        return true;
    }

    /**
     * Whether a zero-health event falls into the grace window of the entity's last revive;
     * after the revive tick the health is raised to the grace floor.
     */
    public static boolean absorbZeroHealth(LivingEntity entity) {
        // Acts only on the server and only while health is still above zero; at age 0 health is
        // left as set by the revive, later it is raised to the grace floor.
        if (!(entity.getHealth() > 0.0F) || entity.level().isClientSide()) {
            return false;
        }
        int revivedAgo = ticksSinceRevive(entity);
        if (revivedAgo < 0 || !BossRevivesSection.enabled() || TrnGuards.isKillTarget(entity)) {
            return false;
        }
        if (revivedAgo > 0) {
            float floor = graceFloor(entity);
            if (entity.getHealth() < floor) {
                entity.setHealth(floor);
            }
        }
        return true;
    }

    /**
     * The floor is at most 1 health, lower when the Severance-capped or plain max health is below
     * 1; when Severance leaves nothing, plain max health bounds it. Example: max health 0.5 gives
     * a floor of 0.5.
     */
    private static float graceFloor(LivingEntity entity) {
        float bound = Math.min(EffectStorage.getSeveranceMaxHealth(entity), entity.getMaxHealth());
        return bound > 0.0F ? Math.min(1.0F, bound) : Math.min(1.0F, entity.getMaxHealth());
    }

    /**
     * Removes only the listed modifier ids, and only when their amount is negative; returns the
     * removed modifiers so an aborted revive can hand them to putBackMaxHealthCuts.
     */
    private static List<AttributeModifier> liftMaxHealthCuts(LivingEntity entity) {
        if (!BossRevivesSection.restoreMaxHealthCuts()) {
            return List.of();
        }
        AttributeInstance maxHealth = entity.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth == null) {
            return List.of();
        }
        List<AttributeModifier> lifted = null;
        for (ResourceLocation id : MAX_HEALTH_CUTS) {
            AttributeModifier modifier = maxHealth.getModifier(id);
            if (modifier != null && modifier.amount() < 0.0) {
                maxHealth.removeModifier(id);
                if (lifted == null) {
                    lifted = new ArrayList<>(MAX_HEALTH_CUTS.length);
                }
                lifted.add(modifier);
            }
        }
        return lifted == null ? List.of() : lifted;
    }

    /**
     * Re-adds each lifted modifier as permanent unless a modifier with the same id is already
     * present.
     */
    private static void putBackMaxHealthCuts(LivingEntity entity, List<AttributeModifier> lifted) {
        if (lifted.isEmpty()) {
            return;
        }
        AttributeInstance maxHealth = entity.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth == null) {
            return;
        }
        for (AttributeModifier modifier : lifted) {
            if (!maxHealth.hasModifier(modifier.id())) {
                maxHealth.addPermanentModifier(modifier);
            }
        }
    }

    /**
     * Builds "id amount" pairs joined by commas for the revive log line.
     */
    private static String describe(List<AttributeModifier> modifiers) {
        StringBuilder text = new StringBuilder();
        for (AttributeModifier modifier : modifiers) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(modifier.id()).append(' ').append(modifier.amount());
        }
        return text.toString();
    }

    private static void refreshBossBars(LivingEntity entity) {
        // Health over max health, clamped to 0..1, or 1 when max health is not positive. Example:
        // 300 of 500 gives 0.6.
        float progress = entity.getMaxHealth() > 0.0F
                ? Math.max(0.0F, Math.min(1.0F, entity.getHealth() / entity.getMaxHealth())) : 1.0F;
        // Fields that cannot be read are skipped without stopping the loop.
        for (Field field : BAR_FIELDS.get(entity.getClass())) {
            try {
                if (field.get(entity) instanceof ServerBossEvent bar) {
                    bar.setProgress(progress);
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
            }
        }
    }

    private static void announce(LivingEntity entity, int left) {
        if (!(entity.level() instanceof ServerLevel world)) {
            return;
        }
        Component message = switch (left) {
            case 0 -> Component.translatable(MSG_REVIVED_LAST, entity.getDisplayName());
            case 1 -> Component.translatable(MSG_REVIVED_ONE, entity.getDisplayName());
            default -> Component.translatable(MSG_REVIVED, entity.getDisplayName(), left);
        };
        MutableComponent styled = message.copy().withStyle(ChatFormatting.GOLD);
        // Squared distances are compared to avoid a square root; 64 blocks gives 4096.
        double maxDistance = ANNOUNCE_RADIUS * ANNOUNCE_RADIUS;
        for (ServerPlayer player : world.players()) {
            if (player.distanceToSqr(entity) <= maxDistance) {
                // The true flag shows the message on the action bar instead of in chat.
                player.displayClientMessage(styled, true);
            }
        }
    }

    private static void markRevived(LivingEntity entity) {
        MinecraftServer server = entity.getServer();
        // Without a server no tick is recorded, so there is no grace window.
        if (server == null) {
            return;
        }
        int now = server.getTickCount();
        int grace = BossRevivesSection.reviveGraceTicks();
        synchronized (REVIVED_TICK) {
            // Prune expired entries while holding the map's lock.
            REVIVED_TICK.values().removeIf(tick -> now - tick > grace || now < tick);
            REVIVED_TICK.put(entity, now);
        }
    }

    /** Ticks since the entity's last revive, or -1 outside the grace window. */
    private static int ticksSinceRevive(LivingEntity entity) {
        Integer tick = REVIVED_TICK.get(entity);
        if (tick == null) {
            return -1;
        }
        MinecraftServer server = entity.getServer();
        if (server == null) {
            return -1;
        }
        int now = server.getTickCount();
        int age = now - tick;
        // Ages from 0 to the grace inclusive count as inside. Example: with grace 20, ticks 0
        // through 20 after the revive.
        return age < 0 || age > BossRevivesSection.reviveGraceTicks() ? -1 : age;
    }

}
