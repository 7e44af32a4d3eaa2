// Stand-in for Minecraft's NaturalSpawner: the natural spawn census and its per-category cap test.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import net.minecraft.world.entity.MobCategory;

public final class NaturalSpawner {
    private static final int MAGIC_NUMBER = 289;

    private NaturalSpawner() {}

    public static class SpawnState {
        private final int spawnableChunkCount;
        private final Object2IntOpenHashMap<MobCategory> mobCategoryCounts = new Object2IntOpenHashMap<>();

        public SpawnState(int spawnableChunkCount) { this.spawnableChunkCount = spawnableChunkCount; }

        public int getSpawnableChunkCount() { return spawnableChunkCount; }

        public Object2IntOpenHashMap<MobCategory> getMobCategoryCounts() { return mobCategoryCounts; }

        private boolean canSpawnForCategory(MobCategory category, ChunkPos chunkPos) {
            // Ignores chunkPos here; Minecraft also checks the per-player mob cap around that
            // chunk.
            int cap = category.getMaxInstancesPerChunk() * spawnableChunkCount / MAGIC_NUMBER;
            return mobCategoryCounts.getInt(category) < cap;
        }
    }
}
