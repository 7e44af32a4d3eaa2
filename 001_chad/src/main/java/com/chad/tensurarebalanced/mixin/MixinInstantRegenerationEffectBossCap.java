/*
 * Limits how much instant regeneration heals capped entities by changing two values the effect's
 * tick reads, rather than the heal code itself: the health it starts from and the spiritual
 * maximum it heals toward. BossRegenCap decides which entities and amplifiers are capped, grants
 * heal pulses through claimPulse, and supplies the per-pulse budgets. A third hook withdraws the
 * effect's death stop when BossRegenCap says the entity should not keep it.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.skillfixes.bosses.BossRegenCap;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.tensura.effect.ability.InstantRegenerationEffect;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.effect.EffectStorage;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = InstantRegenerationEffect.class, remap = false)
public abstract class MixinInstantRegenerationEffectBossCap {

    @WrapOperation(
            method = "applyEffectTick(Lnet/minecraft/world/entity/LivingEntity;I)Z",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getHealth()F"),
            remap = false)
    private float tensuraRebalanced$capHeal(LivingEntity living, Operation<Float> original,
            @Local(argsOnly = true) int amplifier) {
        float health = original.call(living);
        // Uncapped entities or amplifiers see their real health, so the original heal runs
        // unchanged.
        if (!BossRegenCap.isCapped(living, amplifier)) return health;
        var severance = EffectStorage.getSeveranceMaxHealth(living);
        // With no pulse claimed, health is reported as at least the severance maximum, so by the
        // same reasoning as the next step no heal fits in.
        if (!BossRegenCap.claimPulse(living)) return Math.max(health, severance);
        // Lowering the severance max by the cap bounds a single heal at healCap().
        return Math.max(health, severance - BossRegenCap.healCap(living));
    }

    @WrapOperation(
            method = "applyEffectTick(Lnet/minecraft/world/entity/LivingEntity;I)Z",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;getAttributeValue(Lnet/minecraft/core/Holder;)D"),
            remap = false)
    private double tensuraRebalanced$capSpiritualHeal(LivingEntity living, Holder<Attribute> attribute,
            Operation<Double> original, @Local(argsOnly = true) int amplifier) {
        double max = original.call(living, attribute);
        // Only reads of the max spiritual health attribute are changed; other attribute reads in
        // the tick pass through.
        if (!isMaxSpiritualHealth(attribute)) return max;
        if (!BossRegenCap.isCapped(living, amplifier)) return max;

        // Cap the effective spiritual max to the current value plus one pulse's budget.
        double current = TensuraStorages.getExistenceFrom(living).getSpiritualHealth();
        // A failed claim gives a zero budget, so the maximum equals the current value and no
        // spiritual healing fits. Example: max 200, current 150, budget 30 gives 180; budget 0
        // gives 150; a budget of 80 is clipped back to 200.
        double budget = BossRegenCap.claimPulse(living) ? BossRegenCap.spiritualCap(living, max) : 0.0;
        return Math.min(max, current + budget);
    }

    @Unique
    private static boolean isMaxSpiritualHealth(Holder<Attribute> attribute) {
        // Identity is checked first, then the underlying attributes are compared, so two different
        // holders of the same attribute still match; a null holder matches only when the
        // registered holder is also null.
        Holder<Attribute> maxSpiritualHealth = TensuraAttributes.MAX_SPIRITUAL_HEALTH;
        return attribute == maxSpiritualHealth
                || (attribute != null && maxSpiritualHealth != null
                && attribute.value() == maxSpiritualHealth.value());
    }

    // A death stop only stays in effect when BossRegenCap allows it for this entity.
    @ModifyReturnValue(
            method = "canStopDeath(Lnet/minecraft/world/damagesource/DamageSource;Lnet/minecraft/world/entity/LivingEntity;)Z",
            at = @At("RETURN"), remap = false)
    private static boolean tensuraRebalanced$noDeathStopOnCappedBoss(boolean vanilla, DamageSource source,
            LivingEntity living) {
        // The original result is checked first, so the boss rule can only turn a true into false.
        return vanilla && BossRegenCap.keepsDeathStop(living);
    }
}
