/*
 * Runs at the start of onActivateAbility in three Mysticism race classes and lets
 * RaceBalanceRules.blockBirthFlight veto flight activation for that race and entity. @Pseudo lets
 * the mixin name target classes that are absent from the compile classpath.
 */
package com.chad.tensurarebalance.mysticism.mixin;

import com.chad.tensurarebalanced.skillfixes.races.RaceBalanceRules;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Covers the Mysticism races that carry a copy of BirthFlightAbility. */
@Pseudo
@Mixin(targets = {
		"io.github.Memoires.mysticism.race.dragonoid.DragonoidRace",
		"io.github.Memoires.mysticism.race.angel.LesserAngelRace",
		"io.github.Memoires.mysticism.race.elemental.LesserElementalRace"
}, remap = false)
public abstract class MixinBirthFlightAbilityMysticism {
	@Inject(method = "onActivateAbility", at = @At("HEAD"), cancellable = true, remap = false)
	private void tensuraRebalanced$flightMinimum(ManasRaceInstance instance, LivingEntity entity,
			CallbackInfo info) {
		// The cast through Object is needed because the mixin class is unrelated to ManasRace at
		// compile time. At run time, this is the target race instance.
		if (RaceBalanceRules.blockBirthFlight((ManasRace) (Object) this, entity)) {
			// Cancelling at HEAD returns before any of the original activation body runs.
			info.cancel();
		}
	}
}
