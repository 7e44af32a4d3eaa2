// Stand-in for Minecraft's ServerChunkCache: a level's chunk source, here only its last spawn census.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.NaturalSpawner;

public class ServerChunkCache {
    private final ServerLevel level;

    ServerChunkCache(ServerLevel level) { this.level = level; }

    /** Counts the level's entities per spawn category over the 17x17 chunks around each player. */
    public NaturalSpawner.SpawnState getLastSpawnState() {
        NaturalSpawner.SpawnState state = new NaturalSpawner.SpawnState(level.players().size() * 289);
        for (Entity entity : level.getAllEntities()) {
            MobCategory category = entity.getClassification(true);
            if (category != MobCategory.MISC) state.getMobCategoryCounts().addTo(category, 1);
        }
        return state;
    }
}
