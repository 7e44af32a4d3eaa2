package com.chad.tensurarebalanced.util;

import com.chad.tensurarebalanced.party.compat.FtbTeamParty;

import io.github.manasmods.tensura.util.SubordinateHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Decides which targets a caster's harmful actions must spare. */
public final class ProtectedTargets {
    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced");
    /** Bound on owner-chain walks. */
    private static final int MAX_OWNER_DEPTH = 5;

    /**
     * Once set, FTB ally checks stay off for the rest of the session. It is volatile so every
     * thread sees the switch.
     */
    private static volatile boolean ftbBroken;

    private ProtectedTargets() {
    }

    /** Whether the entity is a spectator, creative or invulnerable player. */
    public static boolean isCreativeOrSpectator(Entity entity) {
        return entity instanceof Player player
                && (player.isSpectator() || player.isCreative() || player.getAbilities().invulnerable);
    }

    /** Convenience overload for a single intended target. */
    public static boolean isProtected(Entity caster, Entity target) {
        // Builds a fresh Caster on each call. Use forCaster once when checking many targets.
        return forCaster(caster).protects(target);
    }

    /**
     * Returns the targets the caster does not protect; the input list itself when nothing is
     * removed, otherwise a new list.
     */
    public static <T extends Entity> List<T> without(Entity caster, List<T> targets) {
        // A null or empty input is returned as is.
        if (targets == null || targets.isEmpty()) {
            return targets;
        }
        Caster protector = forCaster(caster);
        List<T> retained = null;
        for (int index = 0; index < targets.size(); index++) {
            T target = targets.get(index);
            if (protector.protects(target)) {
                if (retained == null) {
                    // Copy on first removal so the input list is never modified.
                    retained = new ArrayList<>(targets.size());
                    // Example: for [a, b, c] with b protected, retained gets [a] here and c is
                    // added later, giving [a, c].
                    retained.addAll(targets.subList(0, index));
                }
                continue;
            }
            if (retained != null) {
                retained.add(target);
            }
        }
        return retained == null ? targets : retained;
    }

    /**
     * Snapshots immutable caster protection data so repeated target checks do not recompute it.
     */
    public static Caster forCaster(Entity caster) {
        return new Caster(caster);
    }

    /**
     * Ordered UUID owner chain, nearest owner first. Stops at a missing owner, the entity itself,
     * a repeated UUID or the depth bound.
     */
    public static List<UUID> ownerChain(Entity entity) {
        List<UUID> result = new ArrayList<>(2);
        if (entity == null) {
            return result;
        }
        Entity current = entity;
        // The UUID comes from directOwnerId and the walk moves on via directOwner. For A owned by
        // B owned by C this gives [B, C]. An owner that is not loaded ends the walk after its UUID
        // is recorded.
        for (int depth = 0;
             depth < MAX_OWNER_DEPTH && current != null;
             current = directOwner(current), depth++) {
            UUID owner = directOwnerId(current);
            // Stops on a cycle back to the start or a repeated owner, so ownership loops end
            // before the depth bound.
            if (owner == null || owner.equals(entity.getUUID()) || result.contains(owner)) {
                return result;
            }
            result.add(owner);
        }
        return result;
    }

    private static UUID directOwnerId(Entity entity) {
        // The subordinate owner takes precedence over the OwnableEntity owner.
        if (entity instanceof LivingEntity living) {
            try {
                UUID owner = SubordinateHelper.getSubordinateOwnerUUID(living);
                if (owner != null) {
                    return owner;
                }
            } catch (RuntimeException absent) {
                // A degraded dependency must not prevent using the generic owner API below.
            }
        }
        return entity instanceof OwnableEntity ownable ? ownable.getOwnerUUID() : null;
    }

    private static Entity directOwner(Entity entity) {
        if (entity instanceof LivingEntity living) {
            try {
                LivingEntity owner = SubordinateHelper.getSubordinateOwner(living);
                if (owner != null) {
                    return owner;
                }
            } catch (RuntimeException absent) {
                // Fall back to the generic owner API below.
            }
        }
        return entity instanceof OwnableEntity ownable ? ownable.getOwner() : null;
    }

    private static boolean allied(Entity first, Entity second) {
        try {
            return first.isAlliedTo(second) || second.isAlliedTo(first);
        } catch (RuntimeException ignored) {
            // A single incompatible vanilla or modded method cannot poison combat resolution.
            return false;
        }
    }

    private static boolean ftbAllied(UUID first, UUID second) {
        // Equal UUIDs report false here. protects already catches a shared root through its id
        // checks.
        if (ftbBroken || first.equals(second) || !ModList.get().isLoaded("ftbteams")) {
            return false;
        }
        try {
            return FtbTeamParty.isTeammateOrAlly(first, second);
        } catch (RuntimeException | LinkageError error) {
            ftbBroken = true;
            LOG.warn("ProtectedTargets: FTB Teams no longer answers as expected, "
                    + "FTB ally protection is off for this session: {}", error.toString());
            return false;
        }
    }

    /** Caster-scoped protector retaining every protected identity, not only the nearest owner. */
    public static final class Caster {
        private final Entity caster;
        private final List<UUID> ids = new ArrayList<>(3);
        private final UUID rootId;
        private final Entity root;
        private final boolean pvpOffShieldsPlayers;

        private Caster(Entity caster) {
            this.caster = caster;
            if (caster == null) {
                rootId = null;
                root = null;
                pvpOffShieldsPlayers = false;
                return;
            }
            // ids holds the caster plus every owner in its chain, so a target owned by any of them
            // is spared.
            ids.add(caster.getUUID());
            List<UUID> owners = ownerChain(caster);
            ids.addAll(owners);
            // rootId is the furthest owner UUID, or the caster's own UUID when it has no owner.
            rootId = owners.isEmpty() ? caster.getUUID() : owners.get(owners.size() - 1);
            Entity current = caster;
            // root is the furthest owner entity that resolves. It can stop short of rootId when a
            // further owner is not loaded.
            for (int depth = 0; depth < MAX_OWNER_DEPTH; depth++) {
                Entity owner = directOwner(current);
                // Stopping on owner == current or owner == caster ends self-ownership and cycles
                // back to the caster.
                if (owner == null || owner == caster || owner == current) {
                    break;
                }
                current = owner;
            }
            root = current;

            // A player, or an entity owned by an online player, counts as player side; while
            // global PvP is off such a caster never harms players.
            MinecraftServer server = caster.level().getServer();
            boolean casterPlayerSide = caster instanceof Player;
            if (!casterPlayerSide) {
                // Any online player anywhere in the chain makes the caster player side, not just
                // the nearest owner.
                for (UUID owner : owners) {
                    boolean playerOwner;
                    if (server != null) {
                        playerOwner = server.getPlayerList().getPlayer(owner) != null;
                    } else {
                        playerOwner = caster.level().getPlayerByUUID(owner) != null;
                    }
                    if (playerOwner) {
                        casterPlayerSide = true;
                        break;
                    }
                }
            }
            // Without a server this is always false, so the PvP-off shield never applies.
            pvpOffShieldsPlayers = casterPlayerSide && server != null && !server.isPvpAllowed();
        }

        /** Reports whether the target should be excluded from a harmful action. */
        public boolean protects(Entity target) {
            if (target == null) {
                return false;
            }
            // Creative, spectator and invulnerable players are spared even when the caster is
            // null.
            if (isCreativeOrSpectator(target)) {
                return true;
            }
            if (caster == null) {
                return false;
            }
            // The caster itself, and any owner in its chain, is never a target.
            if (ids.contains(target.getUUID())) {
                return true;
            }
            Boolean exactCombatVerdict = NativeTeamsCombat.protectedPair(caster, target);
            // A Teams verdict overrides every later check, including the PvP-off shield.
            if (exactCombatVerdict != null) {
                return exactCombatVerdict;
            }
            List<UUID> targetOwners = ownerChain(target);
            if (containsAny(ids, targetOwners)) {
                return true;
            }
            // root is checked separately only when it differs from the caster, to avoid repeating
            // the caster check.
            if (allied(caster, target) || (root != null && root != caster && allied(root, target))) {
                return true;
            }
            // Unowned non-player targets skip the FTB check. The target's root is its furthest
            // owner, or itself when it has none.
            if (rootId != null && (target instanceof Player || !targetOwners.isEmpty())) {
                UUID targetRoot = targetOwners.isEmpty()
                        ? target.getUUID() : targetOwners.get(targetOwners.size() - 1);
                if (ftbAllied(rootId, targetRoot)) {
                    return true;
                }
            }
            // While global PvP is disabled, a player-side caster never harms a player.
            return pvpOffShieldsPlayers && target instanceof Player;
        }

        private static boolean containsAny(Collection<UUID> first, Collection<UUID> second) {
            for (UUID owner : second) {
                if (first.contains(owner)) {
                    return true;
                }
            }
            return false;
        }
    }
}
