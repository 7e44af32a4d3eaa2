/*
 * Event handlers that enforce BossTargetRules on the server. onChangeTarget refuses forbidden
 * target changes, onGameModeChange drops mobs' targets on a player entering creative or spectator,
 * and onEntityTick rechecks each mob's target every SANITIZE_EVERY ticks. onIncomingDamage cancels
 * damage the rules block, recordAttacker notes attackers even on canceled events, and onServerTick
 * calls BossTargetRules.refresh before each server tick. currentTarget and drop read and clear
 * both the Mob target field and the brain's ATTACK_TARGET memory, with drop also clearing
 * ANGRY_AT.
 */
package com.chad.tensurarebalanced.skillfixes.bosses;

import com.chad.tensurarebalanced.config.skillfixes.BossTargetingSection;
import com.chad.tensurarebalanced.modules.CombinedModuleScope;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Applies the boss targeting rules: refuses forbidden target changes, drops targets on
 * players switching to creative or spectator, periodically clears forbidden targets,
 * cancels damage the rules block and records attackers.
 */
public final class BossTargetEvents {
    /**
     * The player's box is grown by this many blocks on each side when looking for mobs.
     */
    private static final double SWEEP_RADIUS = 160.0;
    private static final int SANITIZE_EVERY = 10;

    private BossTargetEvents() {}

    /**
     * LOWEST priority lets this handler see the target that earlier listeners settled on.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity owner = event.getEntity();
        LivingEntity proposed = event.getNewAboutToBeSetTarget();
        if (proposed == null || owner.level().isClientSide() || BossTargetRules.mayTarget(owner, proposed)) {
            return;
        }
        LivingEntity existing = currentTarget(owner);
        String reason = BossTargetRules.refusal(owner, proposed);
        // Keep a valid existing target; otherwise clear the new one.
        if (existing != null && existing != proposed && existing.isAlive() && BossTargetRules.mayTarget(owner, existing)) {
            event.setCanceled(true);
        } else {
            event.setNewAboutToBeSetTarget(null);
        }
        BossTargetRules.trace("H2 " + event.getTargetType(), owner, proposed, reason);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onGameModeChange(PlayerEvent.PlayerChangeGameModeEvent event) {
        Player rawPlayer = event.getEntity();
        // Only server players switching into creative or spectator, with the section and
        // ignoreCreative enabled, trigger the sweep.
        if (!(rawPlayer instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) return;
        GameType destination = event.getNewGameMode();
        if (destination != GameType.CREATIVE && destination != GameType.SPECTATOR) return;
        if (!BossTargetingSection.enabled() || !BossTargetingSection.ignoreCreative()) return;
        boolean anyMob = BossTargetingSection.creativeRuleAllMobs();
        AABB area = player.getBoundingBox().inflate(SWEEP_RADIUS);
        // Only mobs currently targeting this player are collected; each must be in module scope
        // and be a boss unless the rule covers all mobs.
        for (Mob mob : level.getEntitiesOfClass(Mob.class, area, candidate -> targets(candidate, player))) {
            if (CombinedModuleScope.enabled(BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType())) && (anyMob || BossTargetRules.isBoss(mob))) {
                drop(mob, player);
                BossTargetRules.trace("H6 game mode " + destination.getName(), mob, player, "creative/spectator player");
            }
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        // Adding the entity id spreads checks across ticks. Example: a mob with id 7 is checked
        // when tickCount is 3, 13, 23 and so on.
        if (!(entity instanceof Mob mob) || (mob.tickCount + mob.getId()) % SANITIZE_EVERY != 0) return;
        if (mob.level().isClientSide() || !BossTargetingSection.enabled()) return;
        LivingEntity target = currentTarget(mob);
        if (target == null || BossTargetRules.mayTarget(mob, target)) return;
        String reason = BossTargetRules.refusal(mob, target);
        drop(mob, target);
        BossTargetRules.trace("H6 sanitizer", mob, target, reason);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity owner = event.getEntity();
        // Only damage whose source entity is a living attacker is considered.
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) return;
        if (!BossTargetRules.blocksDamage(attacker, owner)) return;
        event.setCanceled(true);
        BossTargetRules.trace("H7 damage", attacker, owner, "wild boss -> wild boss damage cancelled");
    }

    /**
     * receiveCanceled keeps recording attacks that were canceled, including ones canceled by
     * onIncomingDamage.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void recordAttacker(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) return;
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) return;
        if (BossTargetingSection.enabled() && (BossTargetingSection.passiveUntilAttacked()
                || BossTargetingSection.throttleIdleThreatScan())) {
            BossTargetRules.noteAttack(victim, attacker);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Pre event) {
        BossTargetRules.refresh();
    }

    static LivingEntity currentTarget(LivingEntity entity) {
        // The Mob target field takes precedence; otherwise the brain's ATTACK_TARGET memory is
        // used.
        if (entity instanceof Mob mob && mob.getTarget() != null) return mob.getTarget();
        Brain<?> brain = entity.getBrain();
        return brain.hasMemoryValue(MemoryModuleType.ATTACK_TARGET)
                ? brain.getMemory(MemoryModuleType.ATTACK_TARGET).orElse(null)
                : null;
    }

    private static boolean targets(Mob mob, LivingEntity target) {
        return currentTarget(mob) == target;
    }

    static void drop(Mob mob, LivingEntity target) {
        // Each memory is cleared only when it points at the given target, so a mob aimed elsewhere
        // keeps its aim; ANGRY_AT is matched by UUID.
        if (mob.getTarget() == target) mob.setTarget(null);

        Brain<?> brain = mob.getBrain();
        if (brain.hasMemoryValue(MemoryModuleType.ATTACK_TARGET)
                && brain.getMemory(MemoryModuleType.ATTACK_TARGET).orElse(null) == target) {
            brain.eraseMemory(MemoryModuleType.ATTACK_TARGET);
        }
        if (brain.hasMemoryValue(MemoryModuleType.ANGRY_AT)) {
            UUID angryAt = brain.getMemory(MemoryModuleType.ANGRY_AT).orElse(null);
            if (target.getUUID().equals(angryAt)) brain.eraseMemory(MemoryModuleType.ANGRY_AT);
        }
    }

}
