// Stand-in for Tensura's TensuraDimensions: the keys of Tensura's dimensions.
package io.github.manasmods.tensura.registry.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class TensuraDimensions {
    public static final ResourceKey<Level> BOSS_AREA = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath("tensura", "boss_area"));

    private TensuraDimensions() {}
}
