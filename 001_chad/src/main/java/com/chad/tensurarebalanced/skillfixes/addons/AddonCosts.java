package com.chad.tensurarebalanced.skillfixes.addons;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

/**
 * AddOn skill costs expressed as a fraction of the user's maximum energy.
 */
public final class AddonCosts {

	private AddonCosts() {
	}

	/**
	 * Checks {@code share} of the caster's max magicule against Tensura's out-of-energy test.
	 * Returns false when the caster lacks that much magicule. No caster or a non-positive
	 * share always passes.
	 */
	public static boolean payMaxMagiculeShare(LivingEntity caster, double share) {
		// The negated comparison also lets a NaN share pass.
		if (caster == null || !(share > 0.0)) {
			return true;
		}
		// Example: max magicule 10000 with share 0.25 requires 2500.
		double cost = EnergyHelper.getMaxMagicule(caster) * share;
		// Zero max magicule gives zero cost, which passes.
		if (!(cost > 0.0)) {
			return true;
		}
		// This only tests the amount; nothing is deducted here.
		return !EnergyHelper.isOutOfEnergy(caster, 0.0, cost);
	}

	/**
	 * Whether the caster holds at least {@code share} of their max aura. Read-only.
	 *
	 * <p>Skipped when there is no caster, when the caster has infinite materials, or when the
	 * share is not positive.
	 */
	public static boolean hasAuraShare(LivingEntity caster, double share) {
		if (caster == null || caster.hasInfiniteMaterials() || !(share > 0.0)) {
			return true;
		}
		try {
			// Example: max aura 400 with share 0.1 needs at least 40 aura. Exactly 40 passes.
			return TensuraStorages.getExistenceFrom(caster).getAura() >= EnergyHelper.getMaxAura(caster) * share;
		} catch (RuntimeException e) {
			return true; // aura could not be read - never block on missing data
		}
	}
}
