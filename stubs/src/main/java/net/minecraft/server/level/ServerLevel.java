// Stand-in for Minecraft's ServerLevel: a dimension run by the server, holding its entities, players, time,
// game rules and saved data.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private static final Holder<Biome> EMPTY_BIOME = Holder.direct(new Biome.BiomeBuilder().build());

    private final MinecraftServer server;
    private final GameRules gameRules;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        ServerLevel overworld = dimension == OVERWORLD ? null : server.overworld();
        this.gameRules = overworld == null ? new GameRules() : overworld.getGameRules();
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public ServerLevel getLevel() { return this; }

    @Override
    public GameRules getGameRules() { return gameRules; }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    /** Saved data of this dimension, kept in its data folder inside the world folder. */
    public DimensionDataStorage getDataStorage() {
        if (dataStorage == null) {
            Path root = server.getWorldPath(LevelResource.ROOT);
            Path folder = dimension() == OVERWORLD ? root : dimension() == NETHER ? root.resolve("DIM-1")
                    : dimension() == END ? root.resolve("DIM1") : root.resolve("dimensions")
                    .resolve(dimension().location().getNamespace()).resolve(dimension().location().getPath());
            dataStorage = new DimensionDataStorage(folder.resolve("data").toFile(), registryAccess());
        }
        return dataStorage;
    }

    public void setDayTime(long time) { dayTime = time; }

    /** Adds a new entity; NeoForge's join event may keep it out. */
    public boolean addFreshEntity(Entity entity) { return addEntity(entity); }

    public void addNewPlayer(ServerPlayer player) {
        if (addEntity(player)) players.add(player);
    }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
        players.remove(player);
        entities.remove(player.getId());
    }

    /** Entities read back from a saved chunk join with NeoForge's loadedFromDisk flag set. */
    public void addLegacyChunkEntities(Stream<Entity> loaded) { loaded.forEach(entity -> addEntity(entity, true)); }

    private boolean addEntity(Entity entity) { return addEntity(entity, false); }

    private boolean addEntity(Entity entity, boolean fromDisk) {
        if (entity.isRemoved() || getEntity(entity.getUUID()) != null) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, fromDisk)).isCanceled()) return false;
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        return true;
    }

    public Entity getEntity(UUID id) {
        for (Entity entity : entities.values()) if (!entity.isRemoved() && entity.getUUID().equals(id)) return entity;
        return null;
    }

    public Iterable<Entity> getAllEntities() {
        return entities.values().stream().filter(entity -> !entity.isRemoved()).toList();
    }

    @Override
    public List<ServerPlayer> players() { return players; }

    /**
     * Ignores the position and gives the first biome in the registry, or an empty biome when there
     * is none, where Minecraft looks up the biome at that position.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return registryAccess().<Biome>registry(Registries.BIOME).flatMap(ServerLevel::firstBiome).orElse(EMPTY_BIOME);
    }

    private static java.util.Optional<Holder<Biome>> firstBiome(Registry<Biome> registry) {
        return registry.keySet().stream().findFirst().flatMap(registry::getHolder).map(holder -> holder);
    }

    /** Every loaded position ticks entities; the stand-in keeps the whole level loaded. */
    public boolean isPositionEntityTicking(BlockPos pos) { return true; }

    /** One level tick: time advances and every entity ticks between NeoForge's entity tick events. */
    public void tick(BooleanSupplier hasTimeLeft) {
        // Only time and entities move here; Minecraft's tick also runs weather, chunks, block
        // ticks and raids.
        gameTime++;
        if (gameRules.getBoolean(GameRules.RULE_DAYLIGHT)) dayTime++;
        // Ticks every live entity, while Minecraft ticks only entities in entity-ticking chunks
        // and lets each vehicle tick its passengers.
        for (Entity entity : List.copyOf(entities.values())) {
            if (entity.isRemoved()) continue;
            if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
                entity.tick();
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            }
        }
        entities.values().removeIf(entity -> entity.isRemoved() && !(entity instanceof ServerPlayer));
    }
}
