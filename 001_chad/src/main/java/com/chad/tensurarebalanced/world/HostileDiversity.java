/*
 * Rewrites a biome's hostile spawn list in place; the list must therefore be mutable. It selects
 * entries that are MONSTER category, have weight 10 or more, are outside `c:bosses` and are listed
 * in `COMMON_MOBS`. When there are at least two, it shares their summed weight out in proportion
 * to the square root of each entry's weight, rounded so that the sum is unchanged. It also caps
 * their pack size at 3 and leaves every other entry as it was.
 */
package com.chad.tensurarebalanced.world;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;

/**
 * Flattens the weights of the listed common hostiles toward square-root proportions without changing their
 * combined weight.
 */
public final class HostileDiversity {
    private static final TagKey<EntityType<?>> BOSSES =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.parse("c:bosses"));

    public static void apply(List<MobSpawnSettings.SpawnerData> hostiles) {
        if (!PopulationConfig.enabled() || !PopulationConfig.DIVERSITY.get()) {
            return;
        }

        List<Integer> common = new ArrayList<>();
        int budget = 0;
        double curveSum = 0.0D;
        for (int i = 0; i < hostiles.size(); i++) {
            MobSpawnSettings.SpawnerData entry = hostiles.get(i);
            int weight = entry.getWeight().asInt();
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entry.type);
            // The id is compared as its full string, such as "tensura:slime", against the
            // configured list.
            if (entry.type.getCategory() == MobCategory.MONSTER
                    && weight >= 10
                    && !entry.type.is(BOSSES)
                    && PopulationConfig.COMMON_MOBS.get().contains(id.toString())) {
                common.add(i);
                budget += weight;
                curveSum += Math.sqrt(weight);
            }
        }
        // With fewer than two entries there is nothing to rebalance between, so the list is left
        // unchanged.
        if (common.size() < 2) {
            return;
        }

        int[] weights = new int[common.size()];
        double[] fraction = new double[weights.length];
        int allocated = 0;
        for (int i = 0; i < weights.length; i++) {
            int original = hostiles.get(common.get(i)).getWeight().asInt();
            // For example, weights 100 and 25 give a budget of 125 and square roots 10 and 5 (sum
            // 15). The exact shares are 83.33 and 41.67, which floor to 83 and 41, so 124 is
            // allocated at this point.
            double exact = budget * Math.sqrt(original) / curveSum;
            weights[i] = (int) Math.floor(exact);
            fraction[i] = exact - weights[i];
            allocated += weights[i];
        }

        // Hand out the rounding remainder to the largest fractional parts first.
        List<Integer> remainder = new ArrayList<>();
        for (int i = 0; i < weights.length; i++) {
            remainder.add(i);
        }
        // This sorts by fractional part from largest to smallest. List sort is stable, so ties go
        // to the earlier entry.
        remainder.sort(Comparator.comparingDouble((Integer index) -> fraction[index]).reversed());

        // The leftover is the sum of the fractional parts, each below one, so it is smaller than
        // the entry count. In the example, 1 unit goes to the 0.67 share, which gives 83 and 42.
        for (int i = 0; i < budget - allocated; i++) {
            weights[remainder.get(i)]++;
        }

        for (int i = 0; i < weights.length; i++) {
            int source = common.get(i);
            MobSpawnSettings.SpawnerData entry = hostiles.get(source);
            // Cap pack size at 3.
            int max = Math.min(entry.maxCount, 3);
            hostiles.set(source, new MobSpawnSettings.SpawnerData(
                    entry.type,
                    weights[i],
                    Math.min(entry.minCount, max),
                    max
            ));
        }
    }

    private HostileDiversity() {
    }
}
