// Stand-in for ManasCore's ManasCoreAttributes: the attributes ManasCore adds.
package io.github.manasmods.manascore.attribute.api;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class ManasCoreAttributes {
    public static final Holder<Attribute> CRITICAL_DAMAGE_MULTIPLIER = register("critical_damage_multiplier", 1.5, 0, 1024);

    private ManasCoreAttributes() {}

    private static Holder<Attribute> register(String name, double base, double min, double max) {
        return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, ResourceLocation.fromNamespaceAndPath("manascore", name),
                new RangedAttribute("attribute.name.manascore." + name, base, min, max));
    }
}
