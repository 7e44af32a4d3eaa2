package com.chad.tensurarebalanced.util;

import com.chad.tensurarebalanced.skillfixes.bosses.BossRegenCap;

import io.github.manasmods.tensura.util.SubordinateHelper;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Centralized player-versus-player classification used by the player-safety gates. */
public final class PvpCheck {
    /**
     * Depth bound for the owner-chain walk in {@link #hasPlayerOwner}, so an ownership cycle
     * cannot recurse forever. Matches {@link ProtectedTargets}' cap.
     */
    private static final int OWNER_DEPTH = 5;

    private PvpCheck() {
    }

    /**
     * A PvP hit: a living attacker damages a player, and the attacker is another player or is
     * subordinated to a player other than the target.
     */
    public static boolean isPvp(LivingEntity target, DamageSource source) {
        // A source with no entity is not PvP, because the instanceof check fails on null.
        return isPvp(target, source.getEntity());
    }

    /** Same as {@link #isPvp(LivingEntity, DamageSource)} for callers that carry only the attacker. */
    public static boolean isPvp(LivingEntity target, Entity attacker) {
        if (!(target instanceof Player)) {
            return false;
        }
        // Self-damage is never PvP.
        if (!(attacker instanceof LivingEntity attackerLiving) || attackerLiving == target) {
            return false;
        }
        if (attackerLiving instanceof Player) {
            return true;
        }
        // Only the direct subordinate owner counts here, not the full chain. A pet hitting its own
        // owner is not PvP.
        LivingEntity owner = SubordinateHelper.getSubordinateOwner(attackerLiving);
        return owner instanceof Player && owner != target;
    }

    /**
     * Whether a non-player caster without a player owner acts against a player-side target. A
     * friendly sentient boss caster ({@link BossRegenCap#isFriendlySentientBoss}) does not count.
     */
    public static boolean isPlayerVsMob(LivingEntity caster, Entity target) {
        if (caster instanceof Player) {
            return false;
        }
        if (!(target instanceof LivingEntity living) || living == caster) {
            return false;
        }
        // Targets that are not living, and self-targeting, were excluded above. A caster with any
        // player owner up the chain is not a mob here.
        return isPlayerSide(living)
                && !hasPlayerOwner(caster)
                // Friendly sentient bosses are not treated as hostile mobs here.
                && !BossRegenCap.isFriendlySentientBoss(caster);
    }

    /**
     * Whether this entity is on the player's side: it is a player, or a living thing
     * subordinated to a player within the owner-depth bound.
     */
    public static boolean isPlayerSide(Entity entity) {
        if (entity instanceof Player) {
            return true;
        }
        return entity instanceof LivingEntity living && hasPlayerOwner(living);
    }

    /** Whether a living entity chains (through subordinate owners) up to a player. */
    public static boolean hasPlayerOwner(LivingEntity entity) {
        return hasPlayerOwner(entity, OWNER_DEPTH);
    }

    private static boolean hasPlayerOwner(LivingEntity entity, int depth) {
        // When depth runs out the answer is false, so a chain longer than five owners never counts
        // as player owned. A player passed in is not "owned".
        if (depth <= 0 || entity instanceof Player) {
            return false;
        }
        // Subordinate owner first, then the generic owner API.
        UUID ownerUuid = null;
        try {
            ownerUuid = SubordinateHelper.getSubordinateOwnerUUID(entity);
        } catch (RuntimeException ignored) {
            // Fall back to the generic owner API.
        }
        if (ownerUuid == null && entity instanceof OwnableEntity ownable) {
            ownerUuid = ownable.getOwnerUUID();
        }
        // An entity that names itself as owner has no player owner.
        if (ownerUuid == null || ownerUuid.equals(entity.getUUID())) {
            return false;
        }
        Level level = entity.level();
        // Covers a player owner present in this level.
        if (level.getPlayerByUUID(ownerUuid) != null) {
            return true;
        }
        if (level instanceof ServerLevel serverLevel) {
            Entity owner = serverLevel.getEntity(ownerUuid);
            if (owner instanceof Player) {
                return true;
            }
            // An entity-held owner extends the chain, so recurse rather than stopping here.
            if (owner instanceof LivingEntity ownerLiving) {
                // Each hop uses one depth, so the chain is followed at most five owners deep.
                return hasPlayerOwner(ownerLiving, depth - 1);
            }
            if (owner != null) {
                // A non-living resolved owner carries no player status and no further chain.
                return false;
            }
            // Not loaded: an online player is still a player; otherwise trust only the profile
            // cache.
            MinecraftServer server = serverLevel.getServer();
            // An owner not loaded here may still be an online player in another dimension.
            if (server.getPlayerList().getPlayer(ownerUuid) != null) {
                return true;
            }
            GameProfileCache profiles = server.getProfileCache();
            // Any UUID in the profile cache counts as a player, even if that player is offline. A
            // UUID never cached as a player stays false.
            return profiles != null && profiles.get(ownerUuid).isPresent();
        }
        // A client level with the owner absent gives false.
        return false;
    }
}
