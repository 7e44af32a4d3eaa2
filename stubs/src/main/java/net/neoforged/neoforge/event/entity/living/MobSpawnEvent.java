// Stand-in for NeoForge's MobSpawnEvent: the mob spawn events, including the placement check of a natural spawn.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class MobSpawnEvent extends EntityEvent {
    private final ServerLevelAccessor level;

    /**
     * The x, y and z arguments are ignored here, whereas NeoForge keeps them for getX, getY and
     * getZ.
     */
    protected MobSpawnEvent(Mob mob, ServerLevelAccessor level, double x, double y, double z) {
        super(mob);
        this.level = level;
    }

    @Override
    public Mob getEntity() { return (Mob) super.getEntity(); }

    public ServerLevelAccessor getLevel() { return level; }

    /** Whether an entity type may spawn at a position; FAIL or SUCCEED override the vanilla placement rules. */
    public static class SpawnPlacementCheck extends Event {
        private final EntityType<?> entityType;
        private final ServerLevelAccessor level;
        private final MobSpawnType spawnType;
        private final BlockPos pos;
        private final boolean defaultResult;
        private Result result = Result.DEFAULT;

        public SpawnPlacementCheck(EntityType<?> entityType, ServerLevelAccessor level, MobSpawnType spawnType,
                BlockPos pos, boolean defaultResult) {
            this.entityType = entityType;
            this.level = level;
            this.spawnType = spawnType;
            this.pos = pos;
            this.defaultResult = defaultResult;
        }

        public EntityType<?> getEntityType() { return entityType; }

        public ServerLevelAccessor getLevel() { return level; }

        public MobSpawnType getSpawnType() { return spawnType; }

        public BlockPos getPos() { return pos; }

        public void setResult(Result value) { result = value; }

        public boolean getPlacementCheckResult() {
            return result == Result.DEFAULT ? defaultResult : result == Result.SUCCEED;
        }

        public enum Result { SUCCEED, DEFAULT, FAIL }
    }
}
