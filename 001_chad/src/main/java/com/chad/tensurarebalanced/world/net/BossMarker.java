package com.chad.tensurarebalanced.world.net;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/** One tracked boss's map marker: its entity id, type, dimension, (rounded) position and colour. */
public record BossMarker(UUID id, ResourceLocation type, ResourceLocation dimension, BlockPos pos, int color) {
}
