package com.chad.tensurarebalanced.skillfixes.bossbars;

import com.chad.tensurarebalanced.compat.ForeignConfig;
import com.chad.tensurarebalanced.util.PvpCheck;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decides which bosses show a boss bar, based on whether they are friendly to or owned by a player.
 */
public final class BossBarRules {

	private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/BossBars");

	/** nightmareutils' ally flags in the entity's persistent data. */
	private static final String[] ALLY_FLAGS = {
			"trnightmare_yuuki_ally",
			"trnightmare_masayuuki_ally",
			"trnightmare_milim_ally",
			"trnightmare_milim_calmed",
			"trnightmare_dragon_clone_ally",
	};

	/**
	 * Held as a name only, so the class is loaded only when ownerTree probes for it.
	 */
	private static final String OWNER_TREE = "dev.shadowako.nightmareutils.service.ownership.OwnershipTreeService";

	/** nightmareutils' owner collector when available, null otherwise. Reflective so that this
	 *  mod does not depend on nightmareutils. */
	private static Method collectOwners;
	/** Set once the lookup has run, so a missing mod is probed only once. */
	private static boolean ownerTreeLookedUp;

	/**
	 * Weak keys let entities that are no longer referenced drop out. The value holds {game time
	 * stored, 1 if friendly}.
	 */
	private static final Map<LivingEntity, long[]> FRIENDLY_CACHE = Collections.synchronizedMap(new WeakHashMap<>());

	private BossBarRules() {
	}

	public static boolean sentientFixEnabled() {
		return ForeignConfig.read("bugfixes", "BossBarsSection", "FIX_SENTIENT_BARS", true);
	}

	/** False when friendly bosses' bars are hidden and this boss is friendly. */
	public static boolean shouldShow(LivingEntity boss) {
		// With hiding off, the bar shows and friendliness is never computed.
		return !ForeignConfig.read("bugfixes", "BossBarsSection", "HIDE_WHEN_FRIENDLY", true)
				|| !isFriendly(boss);
	}

	/** {@link #isFriendly} memoised per entity for 10 ticks of game time. */
	public static boolean isFriendlyCached(LivingEntity boss) {
		long now = boss.level().getGameTime();
		long[] hit = FRIENDLY_CACHE.get(boss);
		// Stored at 100, reused from 100 through 109, recomputed at 110. An entry from a later
		// time than now is ignored.
		if (hit != null && now >= hit[0] && now - hit[0] < 10) {
			return hit[1] != 0;
		}
		boolean answer = isFriendly(boss);
		FRIENDLY_CACHE.put(boss, new long[] { now, answer ? 1 : 0 });
		return answer;
	}

	/** True when the boss is in ask mode, carries an ally flag, is a non-trial dragon clone, or is player-owned. */
	public static boolean isFriendly(LivingEntity boss) {
		CompoundTag data = boss.getPersistentData();

		// Any nonzero ask mode counts as friendly.
		if (data.getInt("trnightmare_ask_mode") != 0) return true;

		for (String flag : ALLY_FLAGS) {
			if (data.getBoolean(flag)) return true;
		}

		// A summoned dragon clone counts as friendly unless it is a trial clone.
		if (data.hasUUID("trnightmare_dragon_clone_summoner")
				&& !data.getBoolean("trnightmare_dragon_clone_trial")) {
			return true;
		}

		if (boss instanceof TamableAnimal tamable && tamable.isTame()) {
			return true;
		}

		if (PvpCheck.hasPlayerOwner(boss)) return true;

		// Always false when nightmareutils is absent.
		return ownerTreeNamesPlayer(boss);
	}

	/**
	 * True when the mob is tamed, has a player owner, or names a player anywhere in
	 * nightmareutils' owner tree.
	 */
	public static boolean isPlayerOwned(LivingEntity mob) {
		// Same owner checks as isFriendly, without the persistent-data flags.
		if (mob instanceof TamableAnimal tamable && tamable.isTame()) return true;
		return PvpCheck.hasPlayerOwner(mob) || ownerTreeNamesPlayer(mob);
	}

	/** Whether any owner nightmareutils reports for the mob is a known player. */
	private static boolean ownerTreeNamesPlayer(LivingEntity mob) {
		Method collect = ownerTree();
		if (collect == null) return false;
		Collection<?> owners;
		try {
			owners = (Collection<?>) collect.invoke(null, mob);
		} catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
			return false;
		}
		if (owners == null || owners.isEmpty()) return false;
		MinecraftServer server = mob.getServer();
		for (Object owner : owners) {
			// Only UUID entries are checked; owners of any other type are skipped.
			if (owner instanceof UUID id && isPlayer(server, mob, id)) {
				return true;
			}
		}
		return false;
	}

	/** Without a server to ask, a same-level hit is the only evidence available. */
	private static boolean isPlayer(MinecraftServer server, LivingEntity mob, UUID id) {
		// Checked first because it needs no server.
		if (mob.level().getPlayerByUUID(id) != null) return true;
		if (server == null) return false;
		if (server.getPlayerList().getPlayer(id) != null) return true;
		// The profile cache also knows players who are currently offline.
		GameProfileCache cache = server.getProfileCache();
		return cache != null && cache.get(id).isPresent();
	}

	/**
	 * Synchronized so the probe and its log line run at most once.
	 */
	private static synchronized Method ownerTree() {
		if (!ownerTreeLookedUp) {
			// Set before probing, so a failed lookup is never retried.
			ownerTreeLookedUp = true;
			try {
				collectOwners = Class.forName(OWNER_TREE).getMethod("collectEffectiveOwners", LivingEntity.class);
			} catch (ReflectiveOperationException | LinkageError e) {
				LOG.info("nightmareutils owner tree not available ({}); boss bars use Tensura ownership only", e.toString());
				collectOwners = null;
			}
		}
		return collectOwners;
	}
}
