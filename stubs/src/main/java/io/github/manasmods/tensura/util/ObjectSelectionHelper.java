// Stand-in for Tensura's ObjectSelectionHelper: finds the creature a skill user aims at (the stand-in has no view direction, so the nearest one in range).
package io.github.manasmods.tensura.util;

import java.util.Comparator;

import net.minecraft.world.entity.LivingEntity;

public final class ObjectSelectionHelper {
    private ObjectSelectionHelper() {}

    public static LivingEntity getTargetingEntity(LivingEntity user, double range, boolean strict) {
        return user.level().getEntitiesOfClass(LivingEntity.class, user.getBoundingBox().inflate(range),
                        entity -> entity != user && entity.isAlive() && entity.distanceTo(user) <= range)
                .stream().min(Comparator.comparingDouble(entity -> entity.distanceTo(user))).orElse(null);
    }
}
