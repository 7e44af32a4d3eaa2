// Stand-in for NeoForge's NeoForgeMod: the attributes NeoForge adds to the game.
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class NeoForgeMod {
    /** Above 0, the player may fly as in creative mode. */
    public static final Holder<Attribute> CREATIVE_FLIGHT = register("creative_flight",
            new RangedAttribute("neoforge.creative_flight", 0.0, 0.0, 1.0));

    private NeoForgeMod() {}

    private static Holder<Attribute> register(String name, Attribute attribute) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("neoforge", name);
        Registry.register(BuiltInRegistries.ATTRIBUTE, id, attribute);
        return BuiltInRegistries.ATTRIBUTE.getHolder(id).orElseThrow();
    }
}
