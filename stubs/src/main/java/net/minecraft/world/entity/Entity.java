// Stand-in for Minecraft's Entity: a thing in a level, with an id, a type, a position and persistent data.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

public abstract class Entity implements CommandSource {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private Component customName;
    private boolean shiftKeyDown;
    private boolean invulnerable;
    private int remainingFireTicks;
    protected final RandomSource random = RandomSource.create();
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }

    public int getId() { return id; }

    public Level level() { return level; }

    public void setLevel(Level value) { level = value; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID value) { uuid = value; }

    public String getStringUUID() { return uuid.toString(); }

    public MinecraftServer getServer() { return level == null ? null : level.getServer(); }

    public RegistryAccess registryAccess() { return level.registryAccess(); }

    public RandomSource getRandom() { return random; }

    public DamageSources damageSources() { return level.damageSources(); }

    /** NeoForge's entity extension: the spawn category this entity counts in. */
    public MobCategory getClassification(boolean forSpawnCount) { return type.getCategory(); }

    /** NeoForge's entity extension: data kept with the entity, created when first asked for. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }

    public void setPos(Vec3 pos) { position = pos; }

    public Vec3 position() { return position; }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 value) { deltaMovement = value; }

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public int getBlockX() { return (int) Math.floor(position.x); }

    public int getBlockY() { return (int) Math.floor(position.y); }

    public int getBlockZ() { return (int) Math.floor(position.z); }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(position.x), (int) Math.floor(position.y), (int) Math.floor(position.z));
    }

    public ChunkPos chunkPosition() { return new ChunkPos(blockPosition()); }

    /**
     * Always 85% of the type's height here, ignoring pose and any eye height Minecraft lets a type
     * set.
     */
    public float getEyeHeight() { return type.getHeight() * 0.85f; }

    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(position.x - half, position.y, position.z - half,
                position.x + half, position.y + type.getHeight(), position.z + half);
    }

    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }

    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }

    public float distanceTo(Entity other) { return (float) position.distanceTo(other.position); }

    public Component getName() { return customName != null ? customName : type.getDescription(); }

    /**
     * Returns the bare name; Minecraft also applies team formatting and a hover event.
     */
    public Component getDisplayName() { return getName(); }

    public Component getCustomName() { return customName; }

    public boolean hasCustomName() { return customName != null; }

    public void setCustomName(Component name) { customName = name; }

    public String getScoreboardName() { return getStringUUID(); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean value) { shiftKeyDown = value; }

    public boolean isOnFire() { return remainingFireTicks > 0; }

    public void igniteForTicks(int ticks) { remainingFireTicks = Math.max(remainingFireTicks, ticks); }

    public void clearFire() { remainingFireTicks = 0; }

    /**
     * Always false in this stub; Minecraft compares the two entities' scoreboard teams.
     */
    public boolean isAlliedTo(Entity other) { return false; }

    public boolean isSpectator() { return false; }

    public boolean isAlive() { return !isRemoved(); }

    public boolean isRemoved() { return removalReason != null; }

    public RemovalReason getRemovalReason() { return removalReason; }

    public void remove(RemovalReason reason) { setRemoved(reason); }

    /** Vanilla's removal; NeoForge's leave event follows as the level stops tracking the entity. */
    public void setRemoved(RemovalReason reason) {
        if (removalReason != null) return;
        boolean tracked = level != null && level.getEntity(id) == this;
        removalReason = reason;
        if (tracked) NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(this, level));
    }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public void kill() { remove(RemovalReason.KILLED); }

    public boolean hurt(DamageSource source, float amount) { return false; }

    /**
     * Minecraft also lets creative players through and makes fire-immune and fall-immune types
     * immune to those kinds; this stub checks only removal and the invulnerable flag.
     */
    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved() || invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    public boolean isInvulnerable() { return invulnerable; }

    public void setInvulnerable(boolean value) { invulnerable = value; }

    /**
     * Only counts ticks, unlike Minecraft: fire never burns down and deltaMovement is never
     * applied, so isOnFire stays true until clearFire.
     */
    public void tick() { tickCount++; }

    @Override
    public void sendSystemMessage(Component message) {}

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", " + position + "]";
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() { return destroy; }

        public boolean shouldSave() { return save; }
    }
}
