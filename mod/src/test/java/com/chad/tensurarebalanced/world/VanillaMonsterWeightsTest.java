/*
 * Checks the biome modifier JSON shipped with the mod. shipped reads the resource, picks the codec
 * by its type field and decodes it. applied copies a test biome's spawn settings, runs the
 * modifier through every phase and lists each monster entry as "id weight min-max". The test
 * registers one spawn list under two biome ids and compares the results. It then turns diversity
 * off and checks that a multiplier above 1 fails to decode.
 */
package com.chad.tensurarebalanced.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestHost;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

/**
 * The shipped biome modifier, decoded through the codec the mod registers and run on a biome's spawn list the way
 * NeoForge applies biome modifiers at server start (every phase in order on a copy of the biome's info). The
 * stand-in server has no biomes of its own, so the test makes them.
 */
class VanillaMonsterWeightsTest {
    /**
     * A registry of the test's own that holds the two test biomes, from which applied takes the
     * holders it passes to the modifier.
     */
    static final MappedRegistry<Biome> BIOMES = new MappedRegistry<>(Registries.BIOME);

    static MobSpawnSettings.SpawnerData spawn(String id, int weight, int min, int max) {
        // The factory returns null because no entity is ever created; only the type is needed as
        // spawn data.
        EntityType<Monster> type = EntityType.Builder.<Monster>of((t, level) -> null, MobCategory.MONSTER).build(id);
        // Registered in the built-in entity-type registry, so EntityType.getKey in applied gives
        // back the same id.
        return new MobSpawnSettings.SpawnerData(Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.parse(id), type),
                weight, min, max);
    }

    static BiomeModifier shipped() throws Exception {
        try (var reader = new InputStreamReader(VanillaMonsterWeightsTest.class.getResourceAsStream(
                "/data/tensura_rebalanced/neoforge/biome_modifier/vanilla_monster_weights.json"), StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(reader);
            // The codec is looked up by the JSON's type field, so decoding goes through whatever
            // serializer the mod registered under that id.
            var codec = NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS.get(ResourceLocation.parse(
                    json.getAsJsonObject().get("type").getAsString()));
            // getOrThrow fails the test if the JSON does not decode.
            return codec.decode(JsonOps.INSTANCE, json).getOrThrow();
        }
    }

    static List<String> applied(BiomeModifier modifier, String biome) {
        Holder<Biome> holder = BIOMES.getHolder(ResourceLocation.parse(biome)).orElseThrow();
        // Works on a copy, so each call starts from the registered biome's original spawn list.
        var builder = ModifiableBiomeInfo.BiomeInfo.Builder.copyOf(new ModifiableBiomeInfo.BiomeInfo(holder.value().getMobSettings()));
        // Runs every phase in declaration order, as happens at server start.
        for (BiomeModifier.Phase phase : BiomeModifier.Phase.values()) modifier.modify(holder, phase, builder);
        // Formats each monster entry as "id weight min-max", for example "tensura:slime 83 1-3".
        return builder.build().mobSpawnSettings().getMobs(MobCategory.MONSTER).unwrap().stream()
                .map(data -> EntityType.getKey(data.type) + " " + data.getWeight().asInt() + " " + data.minCount + "-" + data.maxCount).toList();
    }

    @Test
    void scalesVanillaAndFlattensCommonHostilesInOverworldBiomes() throws Exception {
        StandInLauncher launcher = TestHost.start("monsterweights");
        MobSpawnSettings.Builder monsters = new MobSpawnSettings.Builder();
        // Expected results: vanilla zombie weight 100 becomes 60 and the witch stays at 1. The two
        // tensura hostiles are pulled together, slime from 100 to 83 with its max group going from
        // 4 to 3, and giant ant from 25 to 42. zz_test:orc is untouched.
        for (var data : List.of(spawn("minecraft:zombie", 100, 4, 4), spawn("minecraft:witch", 1, 1, 1),
                spawn("tensura:slime", 100, 1, 4), spawn("tensura:giant_ant", 25, 2, 2), spawn("zz_test:orc", 50, 1, 5))) {
            monsters.addSpawn(MobCategory.MONSTER, data);
        }
        // The same spawn list goes in under two ids, and only meadow is changed by the modifier.
        BIOMES.register(ResourceLocation.parse("zz_test:meadow"), new Biome.BiomeBuilder().mobSpawnSettings(monsters.build()).build());
        BIOMES.register(ResourceLocation.parse("zz_test:void"), new Biome.BiomeBuilder().mobSpawnSettings(monsters.build()).build());
        BiomeModifier modifier = shipped();

        assertEquals(List.of("minecraft:zombie 60 4-4", "minecraft:witch 1 1-1", "tensura:slime 83 1-3",
                "tensura:giant_ant 42 2-2", "zz_test:orc 50 1-5"), applied(modifier, "zz_test:meadow"));
        // A biome outside #minecraft:is_overworld is left alone.
        assertEquals(List.of("minecraft:zombie 100 4-4", "minecraft:witch 1 1-1", "tensura:slime 100 1-4",
                "tensura:giant_ant 25 2-2", "zz_test:orc 50 1-5"), applied(modifier, "zz_test:void"));

        // With diversity off only the vanilla scaling stays, so the zombie is still 60 while the
        // tensura entries are back to their original values.
        TestHost.edit("tensura_rebalanced/population.toml", "diversity-enabled = true", "diversity-enabled = false");
        launcher.reloadConfigs();
        assertEquals(List.of("minecraft:zombie 60 4-4", "minecraft:witch 1 1-1", "tensura:slime 100 1-4",
                "tensura:giant_ant 25 2-2", "zz_test:orc 50 1-5"), applied(modifier, "zz_test:meadow"));
        // The codec only lowers vanilla weights: multipliers above 1 do not decode.
        assertTrue(VanillaMonsterWeights.CODEC.decode(JsonOps.INSTANCE, JsonParser.parseString("{\"weight_multiplier\": 1.5}")).isError());
    }
}
