// Stand-in for Tensura's RaceUtils: questions about an entity's race.
package io.github.manasmods.tensura.race;

import io.github.manasmods.tensura.storage.TensuraStorages;
import net.minecraft.world.entity.LivingEntity;

public final class RaceUtils {
    private RaceUtils() {}

    public static boolean isSpiritual(LivingEntity entity) { return TensuraStorages.getExistenceFrom(entity).isSpiritualForm(); }
}
