// Stand-in for Tensura's EnergyHelper: an entity's max magicule, aura and EP, and kill gains.
package io.github.manasmods.tensura.util;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.tensura.config.EnergyConfig;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public final class EnergyHelper {
    public static final EnergyConfig CONFIG = ConfigRegistry.registerConfig(new EnergyConfig());

    private EnergyHelper() {}

    public static double getMaxMagicule(LivingEntity entity) { return value(entity, TensuraAttributes.MAX_MAGICULE); }

    public static double getMaxAura(LivingEntity entity) { return value(entity, TensuraAttributes.MAX_AURA); }

    public static double getMaxEP(LivingEntity entity) { return getMaxMagicule(entity) + getMaxAura(entity); }

    public static double getBaseMaxEP(LivingEntity entity) {
        return base(entity, TensuraAttributes.MAX_MAGICULE) + base(entity, TensuraAttributes.MAX_AURA);
    }

    /** Whether the entity lacks the given aura or magicule. */
    public static boolean isOutOfEnergy(LivingEntity entity, double aura, double magicule) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        return existence.getAura() < aura || existence.getMagicule() < magicule;
    }

    /** A tenth of the dead's max aura and magicule, each scaled by its gain attribute in percent. */
    public static double getEPGain(LivingEntity dead, LivingEntity killer, boolean withGain) {
        if (!withGain) return (getMaxAura(dead) + getMaxMagicule(dead)) * 0.1;
        return (getMaxAura(dead) * value(dead, TensuraAttributes.AURA_GAIN)
                + getMaxMagicule(dead) * value(dead, TensuraAttributes.MAGICULE_GAIN)) / 100.0 * 0.1;
    }

    private static double value(LivingEntity entity, Holder<Attribute> attribute) {
        AttributeInstance instance = entity.getAttribute(attribute);
        return instance == null ? 0 : instance.getValue();
    }

    private static double base(LivingEntity entity, Holder<Attribute> attribute) {
        AttributeInstance instance = entity.getAttribute(attribute);
        return instance == null ? 0 : instance.getBaseValue();
    }
}
