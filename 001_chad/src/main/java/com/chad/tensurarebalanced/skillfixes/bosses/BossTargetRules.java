package com.chad.tensurarebalanced.skillfixes.bosses;

import com.chad.tensurarebalanced.config.skillfixes.BossTargetingSection;
import com.chad.tensurarebalanced.skillfixes.bossbars.BossBarRules;
import com.chad.tensurarebalanced.world.TrackedBosses;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The [boss_targeting] rules: which mobs count as bosses, which targets a mob may pick, which
 * boss-on-boss damage is cancelled, and who recently attacked whom.
 */
public final class BossTargetRules {
    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/BossTargeting");
    private static final TagKey<EntityType<?>> C_BOSSES =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.parse("c:bosses"));
    private static final String CLONE_SUMMONER = "trnightmare_dragon_clone_summoner";

    /** Victim UUID to attacker UUID to the refresh count of the last attack. */
    private static final Map<UUID, Map<UUID, Long>> ATTACKERS = new HashMap<>();
    private static long ticks;

    private BossTargetRules() {
    }

    /**
     * Sentient bosses, dragon clones and tracked bosses always count; the c:bosses tag when
     * useCommonBossesTag is on; and the additionalBosses ids.
     */
    public static boolean isBoss(LivingEntity entity) {
        if (entity == null || entity instanceof Player) return false;
        if (BossRegenCap.isSentientBoss(entity) || entity.getPersistentData().hasUUID(CLONE_SUMMONER)
                || TrackedBosses.isTracked(entity.getType())) {
            return true;
        }
        if (BossTargetingSection.useCommonBossesTag() && entity.getType().is(C_BOSSES)) return true;
        String id = String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
        return BossTargetingSection.additionalBosses().stream().anyMatch(entry -> entry.trim().equals(id));
    }

    /** A boss no player owns, and, when friendly bosses are exempt, not friendly to one. */
    private static boolean isWildBoss(LivingEntity entity) {
        if (!isBoss(entity) || BossBarRules.isPlayerOwned(entity)) return false;
        return !BossTargetingSection.friendlyBossesExempt() || !BossBarRules.isFriendlyCached(entity);
    }

    /** True for a wild boss about to pick or attack another wild boss while the rule is on. */
    public static boolean blockedBossPair(LivingEntity self, LivingEntity target) {
        return BossTargetingSection.bossesIgnoreBosses() && wildPair(self, target);
    }

    private static boolean wildPair(LivingEntity self, LivingEntity target) {
        return self != null && target != null && self != target && BossTargetingSection.enabled()
                && isWildBoss(self) && isWildBoss(target);
    }

    /** Whether actor may pick target; see {@link #refusal} for the reason when not. */
    public static boolean mayTarget(LivingEntity actor, LivingEntity target) {
        return refusal(actor, target) == null;
    }

    /** The rule that refuses actor picking target, or null when the pick is allowed. */
    public static String refusal(LivingEntity actor, LivingEntity target) {
        if (actor == null || target == null || !BossTargetingSection.enabled()) return null;
        if (BossTargetingSection.ignoreCreative() && target instanceof Player player
                && (player.isCreative() || player.isSpectator())
                && (BossTargetingSection.creativeRuleAllMobs() || isBoss(actor))) {
            return "creative/spectator player";
        }
        if (blockedBossPair(actor, target)) return "wild boss -> wild boss";
        return null;
    }

    /** Damage one wild boss deals to another wild boss, cancelled when blockBossOnBossDamage is on. */
    public static boolean blocksDamage(LivingEntity attacker, LivingEntity victim) {
        return BossTargetingSection.blockBossOnBossDamage() && wildPair(attacker, victim);
    }

    /** Remembers that attacker hit victim, for attackerMemorySeconds. */
    public static void noteAttack(LivingEntity victim, LivingEntity attacker) {
        ATTACKERS.computeIfAbsent(victim.getUUID(), key -> new HashMap<>()).put(attacker.getUUID(), ticks);
    }

    /** Runs once per server tick: advances the clock and forgets attacks older than the memory. */
    public static void refresh() {
        ticks++;
        long oldest = ticks - BossTargetingSection.attackerMemorySeconds() * 20L;
        ATTACKERS.values().forEach(attackers -> attackers.values().removeIf(at -> at < oldest));
        ATTACKERS.values().removeIf(Map::isEmpty);
    }

    public static void trace(String hook, LivingEntity actor, LivingEntity target, String reason) {
        LOG.debug("{}: {} -> {} refused ({})", hook, actor, target, reason);
    }
}
