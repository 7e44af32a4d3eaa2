// Stand-in for Mysticism's MysticismAttributes: the attributes Mysticism adds.
package io.github.Memoires.mysticism.registry.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class MysticismAttributes {
    public static final Holder<Attribute> MAX_SOUL_ENERGY = Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE,
            ResourceLocation.fromNamespaceAndPath("mysticism", "max_soul_energy"),
            new RangedAttribute("attribute.name.mysticism.max_soul_energy", 0, 0, Double.MAX_VALUE));

    private MysticismAttributes() {}
}
