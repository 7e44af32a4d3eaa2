package com.chad.tensurarebalanced.skillfixes.addons;

import com.chad.tensurarebalanced.gates.GateHelper;
import com.chad.tensurarebalanced.skillfixes.bosses.BossTargetRules;
import com.chad.tensurarebalanced.util.ProtectedTargets;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.data.TensuraEntityTags;
import io.github.manasmods.tensura.data.TensuraSkillTags;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.npc.Npc;
import net.minecraft.world.entity.player.Player;

/**
 * Target classification shared by the AddOn skill fixes.
 */
public final class AddonTargetRules {

	/** The common-convention boss entity type tag (c:bosses). */
	public static final TagKey<EntityType<?>> C_BOSSES =
			TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.parse("c:bosses"));

	private AddonTargetRules() {
	}

	/** Boss by the c:bosses tag, by vanilla boss class, or by BossTargetRules. */
	public static boolean isBoss(Entity entity) {
		// Any single test is enough. The c:bosses tag lets other mods' bosses count without code
		// here.
		return entity != null
				&& (entity.getType().is(C_BOSSES)
				|| entity instanceof EnderDragon
				|| entity instanceof WitherBoss
				|| (entity instanceof LivingEntity living && BossTargetRules.isBoss(living)));
	}

	/** NPCs and armour stands. */
	public static boolean isBystander(Entity entity) {
		return entity instanceof Npc || entity instanceof ArmorStand;
	}

	/** True when the entity has any owner in its owner chain. */
	public static boolean ownedByAnyone(Entity entity) {
		if (entity == null) return false;
		// An empty owner chain means the entity is unowned.
		return !ProtectedTargets.ownerChain(entity).isEmpty();
	}

	/** Entity types in Tensura's no_skill_plunder tag. */
	public static boolean noSkillPlunder(Entity entity) {
		return entity != null && entity.getType().is(TensuraEntityTags.NO_SKILL_PLUNDER);
	}

	/**
	 * Whether the skill is in Tensura's no_plundering skill tag, looked up through the skill
	 * registry by registry name.
	 */
	public static boolean noPlundering(ManasSkill skill) {
		if (skill == null) return false;
		try {
			ResourceLocation id = skill.getRegistryName();
			if (id == null) return false;
			// Tag membership is read from the registry holder, so the skill's registry name must
			// resolve first.
			Holder<ManasSkill> holder = SkillAPI.getSkillRegistry().getHolder(id);
			return holder != null && holder.is(TensuraSkillTags.NO_PLUNDERING);
		} catch (RuntimeException e) {
			// A failed lookup counts as plunderable.
			return false;
		}
	}

	/** Instance form; falls back to the registry lookup if the instance check fails. */
	public static boolean noPlundering(ManasSkillInstance instance) {
		try {
			return instance != null && instance.is(TensuraSkillTags.NO_PLUNDERING);
		} catch (RuntimeException e) {
			// The instance is never null here, because a null instance returns false before any
			// call that could throw.
			return noPlundering(instance == null ? null : instance.getSkill());
		}
	}

	/** Only Common, Extra and Intrinsic Tensura skills count as stealable. */
	public static boolean plunderableTier(ManasSkill skill) {
		// Non-Tensura skills and all other Tensura skill types are never stealable.
		if (!(skill instanceof Skill tensura)) return false;
		Skill.SkillType type = tensura.getType();
		return type == Skill.SkillType.COMMON || type == Skill.SkillType.EXTRA || type == Skill.SkillType.INTRINSIC;
	}

	/**
	 * One predicate for "may this caster not devour that target": protected, owned, a
	 * bystander, or immune to skill plunder.
	 */
	public static boolean mayNotDevour(Entity caster, Entity target) {
		// A true result refuses the target. The first matching rule ends the check.
		return ProtectedTargets.isProtected(caster, target)
				|| ownedByAnyone(target)
				|| isBystander(target)
				|| noSkillPlunder(target);
	}

	/**
	 * EP gate through GateHelper. Passes when the percentage is not positive or when the
	 * check throws.
	 */
	public static boolean withinEp(LivingEntity caster, LivingEntity target, double epPercent) {
		// Zero or a negative percentage disables the gate. NaN fails this test and goes on to
		// GateHelper.
		if (epPercent <= 0) return true;
		try {
			return GateHelper.targetWithinEp(caster, target, epPercent);
		} catch (RuntimeException e) {
			return true; // EP unavailable - do not block combat on missing data
		}
	}

	/** Copy of the list with anything the predicate refuses removed; the same list if nothing is. */
	public static <T> List<T> without(List<T> list, Predicate<? super T> refused) {
		if (list == null || list.isEmpty()) return list;
		// kept stays null until the first refused item, so a list with nothing refused costs no
		// allocation.
		List<T> kept = null;
		for (int i = 0; i < list.size(); i++) {
			T item = list.get(i);
			if (refused.test(item)) {
				if (kept == null) {
					kept = new ArrayList<>(list.size());
					// Back-fills the items before i, all of which passed.
					kept.addAll(list.subList(0, i));
				}
			} else if (kept != null) {
				kept.add(item);
			}
		}
		// Example: [a, b, c] with b refused gives a new [a, c]. Otherwise the caller's own list
		// comes back, and null or empty input is returned as is.
		return kept == null ? list : kept;
	}

	/** Red action-bar note, shown only when the caster is a player. */
	public static void tell(LivingEntity caster, String key, Object... args) {
		// Same behaviour as SkillFixMessages.actionBar.
		if (caster instanceof Player player) {
			player.displayClientMessage(Component.translatable(key, args).withStyle(ChatFormatting.RED), true);
		}
	}
}
