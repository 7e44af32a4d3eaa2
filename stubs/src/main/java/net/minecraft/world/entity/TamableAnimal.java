// Stand-in for Minecraft's TamableAnimal: a mob that a player can tame and own.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Taming here only sets the flag and owner. setTame ignores its side-effects flag, unlike vanilla,
 * and isOwnedBy compares UUIDs instead of comparing with getOwner().
 */
public abstract class TamableAnimal extends PathfinderMob implements OwnableEntity {
    private UUID ownerUUID;
    private boolean tame;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    public boolean isTame() { return tame; }

    public void setTame(boolean value, boolean applyTamingSideEffects) { tame = value; }

    @Override
    public UUID getOwnerUUID() { return ownerUUID; }

    public void setOwnerUUID(UUID value) { ownerUUID = value; }

    public void tame(Player player) {
        setTame(true, true);
        setOwnerUUID(player.getUUID());
    }

    @Override
    public LivingEntity getOwner() {
        if (ownerUUID == null) return null;
        LivingEntity player = level().getPlayerByUUID(ownerUUID);
        if (player != null) return player;
        return level() instanceof ServerLevel server && server.getEntity(ownerUUID) instanceof LivingEntity living
                ? living : null;
    }

    public boolean isOwnedBy(LivingEntity entity) { return entity.getUUID().equals(ownerUUID); }
}
