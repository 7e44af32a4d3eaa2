/*
 * A biome modifier that lowers or zeroes the spawn weights of minecraft-namespace monster entries
 * in Overworld biomes by a multiplier between 0 and 1. It then passes the edited monster list to
 * HostileDiversity.apply. It acts only in the AFTER_EVERYTHING phase, so entries added by other
 * modifiers in earlier phases are included.
 */
package com.chad.tensurarebalanced.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Biome modifier that scales the spawn weights of vanilla monsters in Overworld biomes,
 * then hands the monster list to {@link HostileDiversity}.
 */
public record VanillaMonsterWeights(double multiplier) implements BiomeModifier {
    /**
     * Data packs supply weight_multiplier; the codec rejects values outside 0 to 1.
     */
    public static final MapCodec<VanillaMonsterWeights> CODEC = Codec.doubleRange(0.0D, 1.0D)
            .fieldOf("weight_multiplier").xmap(VanillaMonsterWeights::new, VanillaMonsterWeights::multiplier);

    /**
     * Registers the serializer under the id vanilla_monster_weights on the given mod bus, so
     * data-pack modifiers of that type can be decoded.
     */
    public static void register(IEventBus modEventBus) {
        DeferredRegister<MapCodec<? extends BiomeModifier>> serializers =
                DeferredRegister.create(
                        NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS,
                        "tensura_rebalanced");
        serializers.register("vanilla_monster_weights", () -> CODEC);
        serializers.register(modEventBus);
    }

    @Override
    public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // Biomes that also carry the Nether or End tag are skipped.
        if (phase != Phase.AFTER_EVERYTHING || !biome.is(BiomeTags.IS_OVERWORLD)
                || biome.is(BiomeTags.IS_NETHER) || biome.is(BiomeTags.IS_END)) {
            return;
        }

        List<MobSpawnSettings.SpawnerData> spawners = builder.getMobSpawnSettings().getSpawner(MobCategory.MONSTER);
        spawners.replaceAll(data -> {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(data.type);
            // Modded entries keep their weights.
            if (!id.getNamespace().equals("minecraft")) return data;
            int original = data.getWeight().asInt();
            // A zero weight stays zero, and a nonzero weight drops to 0 only when the multiplier
            // is 0. For example, 100 × 0.25 = 25, while 5 × 0.05 = 0.25 rounds to 0 and is raised
            // to 1.
            int weight = original == 0 || multiplier == 0.0D
                    ? 0 : Math.max(1, (int) Math.round(original * multiplier));
            // Builds a new entry with the new weight and the same group sizes.
            return new MobSpawnSettings.SpawnerData(data.type, weight, data.minCount, data.maxCount);
        });
        HostileDiversity.apply(spawners);
    }

    @Override
    public MapCodec<? extends BiomeModifier> codec() {
        return CODEC;
    }
}
