// Stand-in for SmartBrainLib's BrainUtils: brain memory helpers.
package net.tslat.smartbrainlib.util;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public final class BrainUtils {
    private BrainUtils() {}

    /** Sets or, with null, clears the attack target memory, and the mob's target. */
    public static void setTargetOfEntity(LivingEntity entity, LivingEntity target) {
        if (entity instanceof Mob mob) mob.setTarget(target);
        if (target == null) entity.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
        else entity.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, target);
    }
}
