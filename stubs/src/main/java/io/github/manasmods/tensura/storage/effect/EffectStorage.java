// Stand-in for Tensura's EffectStorage: effect-driven state such as the severance cap on max health.
package io.github.manasmods.tensura.storage.effect;

import net.minecraft.world.entity.LivingEntity;

public final class EffectStorage {
    public static final String SEVERANCE_MAX_HEALTH = "SeveranceMaxHealth";

    private EffectStorage() {}

    /** The max health severance leaves the entity, read from its persistent data; its max health when none. */
    public static float getSeveranceMaxHealth(LivingEntity entity) {
        return entity.getPersistentData().contains(SEVERANCE_MAX_HEALTH)
                ? entity.getPersistentData().getFloat(SEVERANCE_MAX_HEALTH) : entity.getMaxHealth();
    }
}
