// Stand-in for NeoForge's NeoForgeRegistries: the registries NeoForge adds to the game.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.world.BiomeModifier;

public final class NeoForgeRegistries {
    /**
     * Only this one of the registries NeoForge adds is imitated.
     */
    public static final Registry<MapCodec<? extends BiomeModifier>> BIOME_MODIFIER_SERIALIZERS =
            Registry.register(BuiltInRegistries.REGISTRY, Keys.BIOME_MODIFIER_SERIALIZERS.location(),
                    new MappedRegistry<>(Keys.BIOME_MODIFIER_SERIALIZERS));

    private NeoForgeRegistries() {}

    public static final class Keys {
        public static final ResourceKey<Registry<MapCodec<? extends BiomeModifier>>> BIOME_MODIFIER_SERIALIZERS =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "biome_modifier_serializers"));

        private Keys() {}
    }
}
