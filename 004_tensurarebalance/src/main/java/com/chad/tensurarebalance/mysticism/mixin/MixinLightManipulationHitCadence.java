/*
 * Throttles hits from beam projectiles that belong to a managed Light Manipulation channel. At
 * HEAD of hitEntity, a hit is refused when the owner's channel is inactive or the owner hit the
 * same target less than 10 game ticks ago. At RETURN, each hit that reported success is stamped
 * with the current game time. Both hooks first call tensuraRebalanced$managedLight and leave every
 * other projectile untouched. The throttle state is one static map shared by all projectiles, so
 * the limit is per owner and target, not per beam.
 */
package com.chad.tensurarebalance.mysticism.mixin;

import com.chad.tensurarebalanced.manipulation.ManipulationChannels;
import com.chad.tensurarebalanced.manipulation.ManipulationTargets;

import io.github.manasmods.manascore.skill.api.EntityEvents;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.entity.TensuraProjectile;
import io.github.manasmods.tensura.entity.magic.beam.BeamProjectile;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Managed Light Manipulation beams only hit while their channel is active, and
 * each owner may hit a given target at most once every 10 ticks.
 */
@Mixin(value = TensuraProjectile.class, remap = false)
public abstract class MixinLightManipulationHitCadence {
	/**
	 * Maps each player to a map from target entity id to the game time of the last recorded hit.
	 * Being weak-keyed, an entry can be dropped once its ServerPlayer key is no longer strongly
	 * reachable elsewhere.
	 */
	@Unique
	private static final Map<ServerPlayer, Map<Integer, Long>> tensuraRebalanced$lightHits = new WeakHashMap<>();

	@Unique
	private ManasSkillInstance tensuraRebalanced$managedLight() {
		TensuraProjectile projectile = (TensuraProjectile) (Object) this;
		// Only beam projectiles owned by a server-side player qualify. Anything else returns null.
		if (!(projectile instanceof BeamProjectile) || !(projectile.getOwner() instanceof ServerPlayer player)) return null;
		ManasSkillInstance skill = projectile.getSkill();
		// The skill must be present, have the id "mysticism:light_manipulation", and have
		// ManipulationChannels.applies true for the owner. Otherwise the method returns null.
		return skill != null && skill.getSkillId().toString().equals("mysticism:light_manipulation")
				&& ManipulationChannels.applies(skill, player) ? skill : null;
	}

	@Inject(method = "hitEntity(Lnet/minecraft/world/entity/Entity;Lio/github/manasmods/manascore/skill/api/EntityEvents$ProjectileHitResult;)Z",
			at = @At("HEAD"), cancellable = true, remap = false)
	private void tensuraRebalanced$limit(Entity target, EntityEvents.ProjectileHitResult result,
			CallbackInfoReturnable<Boolean> returnable) {
		ManasSkillInstance skill = tensuraRebalanced$managedLight();
		if (skill == null) return;
		TensuraProjectile projectile = (TensuraProjectile) (Object) this;
		ServerPlayer player = (ServerPlayer) (Object) projectile.getOwner();
		Map<Integer, Long> hits = tensuraRebalanced$lightHits.get(player);
		// Both hooks key on the id of ManipulationTargets.parent(target), so a lookup here matches
		// what the record hook stored. With no map yet for this player, last is null and no
		// cadence limit applies.
		Long last = hits == null ? null : hits.get(ManipulationTargets.parent(target).getId());
		long time = projectile.level().getGameTime();
		// Example: with a last hit at tick 100, a hit at tick 105 is refused because 5 < 10, and
		// one at tick 110 proceeds. An inactive channel refuses the hit even when there is no
		// prior hit.
		if (!ManipulationChannels.active(skill, (ServerPlayer) (Object) projectile.getOwner())
				|| last != null && time - last < 10L) {
			returnable.setReturnValue(false);
		}
	}

	@Inject(method = "hitEntity(Lnet/minecraft/world/entity/Entity;Lio/github/manasmods/manascore/skill/api/EntityEvents$ProjectileHitResult;)Z",
			at = @At("RETURN"), remap = false)
	private void tensuraRebalanced$record(Entity target, EntityEvents.ProjectileHitResult result,
			CallbackInfoReturnable<Boolean> returnable) {
		// Only hits for which hitEntity returned true are recorded.
		if (!returnable.getReturnValueZ() || tensuraRebalanced$managedLight() == null) return;
		TensuraProjectile projectile = (TensuraProjectile) (Object) this;
		ServerPlayer player = (ServerPlayer) (Object) projectile.getOwner();
		long time = projectile.level().getGameTime();
		Map<Integer, Long> hits = tensuraRebalanced$lightHits.computeIfAbsent(player, value -> new HashMap<>());
		// Entries 10 or more ticks old are pruned before the new stamp is added. Example: at tick
		// 120, a stamp from 110 is removed and one from 111 is kept.
		hits.values().removeIf(value -> time - value >= 10L);
		hits.put(ManipulationTargets.parent(target).getId(), time);
	}
}
