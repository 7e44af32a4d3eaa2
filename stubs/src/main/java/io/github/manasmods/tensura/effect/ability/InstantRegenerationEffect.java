// Stand-in for Tensura's InstantRegenerationEffect: heals health up to the severance max and spiritual health to its max each tick.
package io.github.manasmods.tensura.effect.ability;

import io.github.manasmods.tensura.effect.template.TensuraMobEffect;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.effect.EffectStorage;
import io.github.manasmods.tensura.storage.ep.IExistence;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class InstantRegenerationEffect extends TensuraMobEffect {
    public InstantRegenerationEffect(MobEffectCategory category, int color) { super(category, color); }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return true; }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        float health = entity.getHealth();
        float max = EffectStorage.getSeveranceMaxHealth(entity);
        if (health < max) entity.heal(max - health);
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        double spiritualMax = entity.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
        if (existence.getSpiritualHealth() < spiritualMax) existence.setSpiritualHealth(spiritualMax);
        return true;
    }

    /** Whether the effect keeps the entity alive through this damage. */
    public static boolean canStopDeath(DamageSource source, LivingEntity entity) {
        return entity.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.INSTANT_REGENERATION));
    }
}
