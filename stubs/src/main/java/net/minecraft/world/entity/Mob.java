// Stand-in for Minecraft's Mob: a living entity with a target, persistence and NeoForge's spawn type.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;
    private boolean persistenceRequired;
    private MobSpawnType spawnType;
    protected final PathNavigation navigation = new PathNavigation();

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public PathNavigation getNavigation() { return navigation; }

    public LivingEntity getTarget() { return target; }

    /** Vanilla's setter with NeoForge's change-target hook. */
    public void setTarget(LivingEntity value) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, value,
                LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (!NeoForge.EVENT_BUS.post(event).isCanceled()) target = event.getNewAboutToBeSetTarget();
    }

    public boolean isPersistenceRequired() { return persistenceRequired; }

    public void setPersistenceRequired() { persistenceRequired = true; }

    public boolean requiresCustomPersistence() { return false; }

    public MobSpawnType getSpawnType() { return spawnType; }

    /** The part of vanilla's finalizeSpawn that the stand-in keeps: NeoForge records the spawn type. */
    public void finalizeSpawn(MobSpawnType type) { spawnType = type; }
}
