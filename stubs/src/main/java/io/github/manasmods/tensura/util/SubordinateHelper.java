// Stand-in for Tensura's SubordinateHelper: who owns a subordinate.
package io.github.manasmods.tensura.util;

import java.util.UUID;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public final class SubordinateHelper {
    private SubordinateHelper() {}

    /** The permanent owner, else the temporary one, else null. */
    public static UUID getSubordinateOwnerUUID(LivingEntity entity) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        return existence.getPermanentOwner() != null ? existence.getPermanentOwner() : existence.getTemporaryOwner();
    }

    public static LivingEntity getSubordinateOwner(LivingEntity entity) {
        UUID owner = getSubordinateOwnerUUID(entity);
        return owner != null && entity.level() instanceof ServerLevel level && level.getEntity(owner) instanceof LivingEntity living
                ? living : null;
    }
}
