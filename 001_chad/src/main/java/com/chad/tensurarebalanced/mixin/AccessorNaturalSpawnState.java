/*
 * Exposes the spawn state's private per-category check, so code elsewhere can ask whether a mob
 * category may still spawn in a given chunk.
 */
package com.chad.tensurarebalanced.mixin;

import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NaturalSpawner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(NaturalSpawner.SpawnState.class)
public interface AccessorNaturalSpawnState {
    @Invoker("canSpawnForCategory")
    boolean tensuraRebalanced$canSpawnForCategory(MobCategory group, ChunkPos chunkPos);
}
