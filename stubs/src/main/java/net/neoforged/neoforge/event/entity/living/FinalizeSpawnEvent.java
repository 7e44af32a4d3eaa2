// Stand-in for NeoForge's FinalizeSpawnEvent: a mob is about to finish spawning; cancelling the spawn keeps it out.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.ICancellableEvent;

public class FinalizeSpawnEvent extends MobSpawnEvent implements ICancellableEvent {
    private final MobSpawnType spawnType;
    private boolean spawnCancelled;

    public FinalizeSpawnEvent(Mob mob, ServerLevelAccessor level, double x, double y, double z, MobSpawnType spawnType) {
        super(mob, level, x, y, z);
        this.spawnType = spawnType;
    }

    public MobSpawnType getSpawnType() { return spawnType; }

    public boolean isSpawnCancelled() { return spawnCancelled; }

    public void setSpawnCancelled(boolean cancel) { spawnCancelled = cancel; }
}
