// Stand-in for Minecraft's MinecraftServer: the dedicated server with its levels, players, registries and commands.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Lifecycle;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer implements CommandSource {
    private final Path serverDirectory;
    private final Commands commands = new Commands();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final CommandSource console;
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    /**
     * Only these three registries exist here. Minecraft's registry access holds every registry,
     * filled from its data packs.
     */
    private final RegistryAccess.Frozen registryAccess = new RegistryAccess.ImmutableRegistryAccess(List.of(
            new MappedRegistry<>(Registries.ENCHANTMENT, Lifecycle.stable()),
            new MappedRegistry<>(Registries.DAMAGE_TYPE, Lifecycle.stable()),
            new MappedRegistry<>(Registries.BIOME, Lifecycle.stable())));
    private final WorldData worldData = FeatureFlagSet::of;
    private boolean pvp = true;
    private int tickCount;

    public MinecraftServer(Path serverDirectory, CommandSource console) {
        this.serverDirectory = serverDirectory;
        this.console = console;
        // Only the overworld is created, so getLevel gives null for the nether, the end or any
        // other dimension. A real server loads the nether and the end by default as well.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    }

    public Path getServerDirectory() { return serverDirectory; }

    /** A file or folder of the world, which lives in the "world" folder of the game directory. */
    public Path getWorldPath(LevelResource resource) {
        // The world folder here is always named "world". Minecraft's server takes the folder name
        // from the level name in its settings, which only defaults to "world".
        return serverDirectory.resolve("world").resolve(resource.getId()).normalize();
    }

    public Commands getCommands() { return commands; }

    /** The console's source: permission level 4, as a dedicated server's console has. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(console, overworld(), 4, "Server", this, null);
    }

    /** Server messages (broadcasts included) go to the console. */
    @Override
    public void sendSystemMessage(Component message) { console.sendSystemMessage(message); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public PlayerList getPlayerList() { return playerList; }

    public GameProfileCache getProfileCache() { return profileCache; }

    /** An operator's permission level (4, as in server.properties by default), else 0. */
    public int getProfilePermissions(GameProfile profile) { return playerList.isOp(profile) ? 4 : 0; }

    public RegistryAccess.Frozen registryAccess() { return registryAccess; }

    public WorldData getWorldData() { return worldData; }

    public boolean isPvpAllowed() { return pvp; }

    public void setPvpAllowed(boolean allowed) { pvp = allowed; }

    public int getTickCount() { return tickCount; }

    /** One server tick: the tick events around the server's and each level's tick. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        tickCount++;
        for (ServerLevel level : getAllLevels()) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(hasTimeLeft, level));
            level.tick(hasTimeLeft);
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTimeLeft, level));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }

    public boolean isDedicatedServer() { return true; }
}
