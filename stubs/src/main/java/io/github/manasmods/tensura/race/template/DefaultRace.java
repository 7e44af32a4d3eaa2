// Stand-in for Tensura's DefaultRace: a race whose body comes from default health and attack values.
package io.github.manasmods.tensura.race.template;

import io.github.manasmods.tensura.race.TensuraRace;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class DefaultRace extends TensuraRace {
    private final double health;
    private final double attackDamage;

    public DefaultRace(double health, double attackDamage) {
        this.health = health;
        this.attackDamage = attackDamage;
    }

    /** Puts the defaults, over the vanilla player base, into the race's attribute template. */
    public void applyDefaultAttributeModifiers() {
        ResourceLocation id = getRegistryName();
        addAttributeModifier(Attributes.MAX_HEALTH, new AttributeModifier(id, health - 20, AttributeModifier.Operation.ADD_VALUE));
        addAttributeModifier(Attributes.ATTACK_DAMAGE, new AttributeModifier(id, attackDamage - 1, AttributeModifier.Operation.ADD_VALUE));
    }
}
