package com.chad.tensurarebalanced.skillfixes.bosses;

import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.skillfixes.BossesSection;
import com.chad.tensurarebalanced.modules.RebalancePolicies;
import com.chad.tensurarebalanced.skillfixes.bossbars.BossBarRules;
import com.chad.tensurarebalanced.util.PvpCheck;

import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Gates and scales the Instant Regeneration boss cap. An entity counts as a boss when it extends the
 * {@code AbstractTrNightmareSentientBossEntity} base class (resolved by class name), when it carries the {@code c:bosses}
 * entity-type tag and that option is on, or when it is listed in {@code extraCappedBosses}. Entities not owned by
 * {@link RebalancePolicies}, players, client-side entities, player-owned entities and friendly sentient bosses are never capped.
 */
public final class BossRegenCap {

    /** Fully qualified name of the sentient boss base class, matched by name so no compile dependency is needed. */
    private static final String SENTIENT_BASE =
            "com.github.hvnbael.trnightmare.main.entity.sentientboss.AbstractTrNightmareSentientBossEntity";
    private static final net.minecraft.tags.TagKey<net.minecraft.world.entity.EntityType<?>> C_BOSSES =
            net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ENTITY_TYPE,
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("c", "bosses"));
    /** Memoized per class so the is-a test is not a hierarchy walk every time. */
    private static final ClassValue<Boolean> IS_SENTIENT_BOSS = new ClassValue<Boolean>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            // Only superclasses are walked, and interfaces are not checked. Matching by name needs
            // no compile dependency on the base class.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                if (SENTIENT_BASE.equals(c.getName())) {
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Entries accepted by the {@code extraCappedBosses} config, parsed and memoized per raw list so a reloaded list is re-parsed.
     */
    private static volatile List<? extends String> extraRaw;
    private static volatile Set<ResourceLocation> extraIds = Set.of();

    private BossRegenCap() {
    }

    /**
     * Whether this entity's type is on the {@code extraCappedBosses} list.
     */
    public static boolean isExtraCapped(LivingEntity living) {
        List<? extends String> raw = BossesSection.extraCappedBosses();
        Set<ResourceLocation> ids = extraIds;
        // Compared by identity, so the list is only re-parsed when the config returns a different
        // list object, as it does after a reload. If two threads parse at once, both store the
        // same result for the same list.
        if (raw != extraRaw) {
            Set<ResourceLocation> fresh = new HashSet<>();
            if (raw != null) {
                for (Object entry : raw) {
                    if (entry instanceof String value) {
                        // Entries are trimmed and lowercased before parsing, so "
                        // Minecraft:Zombie" becomes minecraft:zombie. Unparseable and non-string
                        // entries are dropped without a log.
                        ResourceLocation id = ResourceLocation.tryParse(value.trim().toLowerCase(java.util.Locale.ROOT));
                        if (id != null) {
                            fresh.add(id);
                        }
                    }
                }
            }
            ids = Collections.unmodifiableSet(fresh);
            extraIds = ids;
            extraRaw = raw;
        }
        // An empty list skips the registry lookup.
        return !ids.isEmpty() && ids.contains(BuiltInRegistries.ENTITY_TYPE.getKey(living.getType()));
    }

    /** The game time of the last pulse each entity was allowed to claim. */
    private static final Map<LivingEntity, Long> LAST_CAPPED_PULSE = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Whether a capped pulse may heal now. When the one-pulse-per-10-ticks option is on, only one pulse per 10 ticks on an entity
     * is allowed; further pulses on the same game tick share that claim.
     */
    public static boolean claimPulse(LivingEntity boss) {
        if (!SkillFixesConfig.get(BossesSection.ONE_PULSE_PER_10_TICKS, true)) {
            return true;
        }
        long now = boss.level().getGameTime();
        Long last = LAST_CAPPED_PULSE.get(boss);
        if (last != null) {
            // Later pulses on the claiming tick also heal, and the stored time is left unchanged.
            if (last == now) {
                return true;
            }
            // A pulse within 10 ticks of the last claim is refused. For example, with last = 100,
            // tick 105 is refused and tick 110 is claimed and recorded. The now > last test lets a
            // clock that went backwards claim again instead of locking out.
            if (now - last < 10L && now > last) {
                return false;
            }
        }
        LAST_CAPPED_PULSE.put(boss, now);
        return true;
    }

    /** {@code true} when the entity's class extends the sentient boss base class. */
    public static boolean isSentientBoss(LivingEntity living) {
        return IS_SENTIENT_BOSS.get(living.getClass());
    }

    /** {@code true} when the regeneration cap applies to this entity. */
    public static boolean isCapped(LivingEntity living) {
        // Ownership is checked first, so entity types the policies do not own are never capped,
        // whatever the other options say.
        if (!RebalancePolicies.owns(BuiltInRegistries.ENTITY_TYPE.getKey(living.getType()).toString())) {
            return false; // not owned by the rebalance policies
        }
        if (living instanceof Player || living.level().isClientSide()) {
            return false;
        }
        if (!SkillFixesConfig.get(BossesSection.REGEN_CAP_ENABLED, true)) {
            return false;
        }
        // The tag is read only when the option is on. The config list is parsed only when the
        // cheaper tests fail.
        boolean isBoss = isSentientBoss(living)
                || (SkillFixesConfig.get(BossesSection.INCLUDE_BOSSES_TAG, false) && living.getType().is(C_BOSSES))
                || isExtraCapped(living);
        if (!isBoss) {
            return false;
        }
        if (PvpCheck.hasPlayerOwner(living)) {
            return false;
        }
        return !isFriendlySentientBoss(living);
    }

    /**
     * {@code true} for a server-side sentient boss that {@link BossBarRules} reports as friendly, when friendly bosses are
     * treated like owned ones.
     */
    public static boolean isFriendlySentientBoss(LivingEntity living) {
        return BossesSection.friendlyBossesLikeOwned()
                && !living.level().isClientSide()
                && isSentientBoss(living)
                && BossBarRules.isFriendlyCached(living);
    }

    /** {@code true} when this instant-regen amplifier reaches the configured minimum and the entity is capped. */
    public static boolean isCapped(LivingEntity living, int amplifier) {
        // The amplifier threshold is checked first, so weaker effects skip the entity checks.
        return amplifier >= SkillFixesConfig.get(BossesSection.MIN_AMPLIFIER, 1) && isCapped(living);
    }

    /** The heal cap: the {@link BossRegenTiers#percentFor} percentage of the entity's max health. */
    public static float healCap(LivingEntity living) {
        // A negative percent clamps to 0, meaning no healing. For example, 0.2 percent of 1000 max
        // health gives a cap of 2.0.
        return (float) (Math.max(0.0, BossRegenTiers.percentFor(living)) / 100.0 * living.getMaxHealth());
    }

    /** That same percentage cap applied to a resource whose full value is {@code maxValue}. */
    public static double spiritualCap(LivingEntity living, double maxValue) {
        if (!SkillFixesConfig.get(BossesSection.CAP_SPIRITUAL, true)) {
            // Infinity means the caller's limit never binds.
            return Double.POSITIVE_INFINITY; // no ceiling
        }
        return Math.max(0.0, BossRegenTiers.percentFor(living)) / 100.0 * maxValue;
    }

    /** {@link #spiritualCap(LivingEntity, double)} without an entity: uses the configured regen cap percent. */
    public static double spiritualCap(double maxValue) {
        if (!SkillFixesConfig.get(BossesSection.CAP_SPIRITUAL, true)) {
            return Double.POSITIVE_INFINITY;
        }
        // This overload ignores tiers, so a strong boss gets the normal percent here.
        return Math.max(0.0, SkillFixesConfig.get(BossesSection.REGEN_CAP_PERCENT, 0.2)) / 100.0 * maxValue;
    }

    /**
     * Whether the death stop should be kept for this entity: never when {@link BossRevives} replaces it, always when the
     * keep-death-stop option is on, otherwise only when the entity's current Instant Regeneration is not capped.
     */
    public static boolean keepsDeathStop(LivingEntity living) {
        // The revive check runs first, so KEEP_DEATH_STOP cannot override a configured revive.
        if (BossRevives.replacesDeathStop(living)) {
            return false; // the configured-revive path handles this death
        }
        if (SkillFixesConfig.get(BossesSection.KEEP_DEATH_STOP, false)) {
            return true;
        }
        MobEffectInstance regen = living.getEffect(TensuraMobEffects.getReference(TensuraMobEffects.INSTANT_REGENERATION));
        // With no Instant Regeneration the amplifier counts as 0, which is below the default
        // minimum of 1. The death stop is then kept.
        return !isCapped(living, regen == null ? 0 : regen.getAmplifier());
    }
}
