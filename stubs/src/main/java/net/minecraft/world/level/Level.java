// Stand-in for Minecraft's Level: one dimension of the world, with its entities, time, rules and randomness.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Registry<Level>> DIMENSION_KEY =
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension"));
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION_KEY,
            ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION_KEY,
            ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(DIMENSION_KEY,
            ResourceLocation.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    /** The entities in the level by network id; removed entities are dropped as they are met. */
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    public final RandomSource random = RandomSource.create();
    protected long gameTime;
    protected long dayTime;
    private DamageSources damageSources;
    /**
     * Each level holds its own rules here; in Minecraft every dimension reads one shared set from
     * the world data.
     */
    private final GameRules gameRules = new GameRules();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    @Override
    public boolean isClientSide() { return clientSide; }

    @Override
    public MinecraftServer getServer() { return null; }

    /**
     * Goes through getServer here, which is null unless a subclass overrides it; Minecraft's level
     * keeps its own registry access, also on the client.
     */
    public RegistryAccess registryAccess() { return getServer().registryAccess(); }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    public RandomSource getRandom() { return random; }

    public GameRules getGameRules() { return gameRules; }

    public long getGameTime() { return gameTime; }

    public long getDayTime() { return dayTime; }

    public boolean isDay() { return !isNight(); }

    /** Vanilla's sky darkens enough to count as night from about 13000 to 23000 ticks into the day. */
    public boolean isNight() {
        // Uses the clock in every dimension here; in Minecraft, dimensions with fixed time such as
        // the Nether count as neither day nor night.
        long time = Math.floorMod(dayTime, 24000L);
        return time >= 13000L && time < 23000L;
    }

    public Entity getEntity(int id) {
        Entity entity = entities.get(id);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : List.copyOf(entities.values())) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(area) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getEntities(null, area, type::isInstance)) {
            T cast = type.cast(entity);
            if (filter.test(cast)) found.add(cast);
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    public List<? extends Player> players() {
        return entities.values().stream().filter(entity -> entity instanceof Player && !entity.isRemoved())
                .map(Player.class::cast).toList();
    }

    public Player getPlayerByUUID(UUID id) {
        for (Player player : players()) if (player.getUUID().equals(id)) return player;
        return null;
    }

    /** A sound at a position; the stand-in has no listeners, so it is not played anywhere. */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {}
}
