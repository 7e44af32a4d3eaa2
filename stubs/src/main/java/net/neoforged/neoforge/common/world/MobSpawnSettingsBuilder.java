// Stand-in for NeoForge's MobSpawnSettingsBuilder: an editable copy of a biome's spawn settings.
package net.neoforged.neoforge.common.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class MobSpawnSettingsBuilder extends MobSpawnSettings.Builder {
    public MobSpawnSettingsBuilder(MobSpawnSettings original) {
        for (MobCategory category : MobCategory.values()) {
            List<MobSpawnSettings.SpawnerData> mobs = original.getMobs(category).unwrap();
            if (!mobs.isEmpty()) spawners.put(category, new ArrayList<>(mobs));
        }
    }

    /** The live, editable spawn list of one category. */
    public List<MobSpawnSettings.SpawnerData> getSpawner(MobCategory category) {
        return spawners.computeIfAbsent(category, key -> new ArrayList<>());
    }
}
