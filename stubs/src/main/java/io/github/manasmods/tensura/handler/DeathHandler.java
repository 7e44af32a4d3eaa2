// Stand-in for Tensura's DeathHandler: what a kill gives the killer.
package io.github.manasmods.tensura.handler;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public final class DeathHandler {
    private DeathHandler() {}

    /** Raises the killer's base max aura and max magicule by half the EP each. */
    public static void gainEPEntity(LivingEntity killer, LivingEntity killed, double ep) {
        if (ep <= 0) return;
        raise(killer, TensuraAttributes.MAX_AURA, ep / 2);
        raise(killer, TensuraAttributes.MAX_MAGICULE, ep / 2);
    }

    private static void raise(LivingEntity entity, Holder<Attribute> attribute, double amount) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance != null) instance.setBaseValue(instance.getBaseValue() + amount);
    }
}
