// Stand-in for Tensura's DefaultRace: a race whose body comes from its default health, attack and attack-speed values.
package io.github.manasmods.tensura.race.template;

import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.TensuraRace;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class DefaultRace extends TensuraRace {
    private final RaceConfig.Default config;

    public DefaultRace(double health, double attackDamage) { this(new RaceConfig.Default(health, attackDamage, 0)); }

    public DefaultRace(RaceConfig.Default config) { this.config = config; }

    /** Puts the defaults, over the vanilla player base, into the race's attribute template. */
    public void applyDefaultAttributeModifiers() {
        ResourceLocation id = getRegistryName();
        addAttributeModifier(Attributes.MAX_HEALTH, new AttributeModifier(id, config.getHealth() - 20, AttributeModifier.Operation.ADD_VALUE));
        addAttributeModifier(Attributes.ATTACK_DAMAGE, new AttributeModifier(id, config.getAttackDamage() - 1, AttributeModifier.Operation.ADD_VALUE));
        addAttributeModifier(Attributes.ATTACK_SPEED, new AttributeModifier(id, config.getAttackSpeed(), AttributeModifier.Operation.ADD_VALUE));
    }
}
