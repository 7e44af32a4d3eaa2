// The stand-in host's launcher: does what FML and a dedicated server do for this mod, no more.
// It finds the @Mod classes of every mod on the class path, constructs them, loads their configs,
// posts the mod-bus events, starts a server with an overworld, runs console commands and stops.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforgespi.locating.IModFile;

public final class StandInLauncher {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD_DESCRIPTOR = "Lnet/neoforged/fml/common/Mod;";
    /** Mods that are present beside the ones found on the class path, as if their jars were installed. */
    public static final String EXTRA_MODS = "standin.mods";

    static {
        // The event bus logs through Log4j's API; without a Log4j core its simple logger is used.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private final Dist dist;
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();
    private final List<Object> modInstances = new ArrayList<>();
    private final List<Pack> serverPacks = new ArrayList<>();
    private final List<String> output = new ArrayList<>();
    private final CommandSource console = message -> {
        String text = message.getString();
        output.add(text);
        System.out.println(text);
    };
    private MinecraftServer server;
    private Minecraft client;
    private Commands clientCommands = new Commands();
    private final List<PreparableReloadListener> clientReloadListeners = new ArrayList<>();

    private StandInLauncher(Dist dist) { this.dist = dist; }

    /** Boots the mods as FML does: discovery, construction, COMMON configs, then the mod-bus setup events. */
    public static StandInLauncher boot(Path gameDir, Dist dist) {
        FMLPaths.setGameDir(gameDir);
        FMLEnvironment.dist = dist;
        StandInLauncher launcher = new StandInLauncher(dist);
        launcher.discoverAndConstruct();
        launcher.registerEntries();
        launcher.loadConfigs(type -> type != ModConfig.Type.SERVER);
        launcher.postModBus(new FMLCommonSetupEvent());
        NetworkRegistry.reset();
        launcher.postModBus(new RegisterPayloadHandlersEvent());
        launcher.postModBus(new AddPackFindersEvent(PackType.SERVER_DATA,
                source -> source.loadPacks(launcher.serverPacks::add)));
        if (dist == Dist.CLIENT) launcher.startClient();
        return launcher;
    }

    public Dist dist() { return dist; }

    public Map<String, ModContainer> containers() { return containers; }

    public List<Object> modInstances() { return modInstances; }

    /** The server data packs that mods added on AddPackFindersEvent. */
    public List<Pack> serverPacks() { return serverPacks; }

    public MinecraftServer server() { return server; }

    /** The client (--client only), or null. */
    public Minecraft client() { return client; }

    /** The client's start: Minecraft, the reload listeners the mods register, and the first resource load. */
    private void startClient() {
        client = new Minecraft(FMLPaths.GAMEDIR.get().toFile());
        postModBus(new RegisterClientReloadListenersEvent(clientReloadListeners));
        reloadClientResources();
    }

    /** Reloads the client resources (assets/ of the mods and libraries on the class path), as F3+T does. */
    public void reloadClientResources() {
        ResourceManager manager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, List.of());
        for (PreparableReloadListener listener : clientReloadListeners) {
            if (listener instanceof ResourceManagerReloadListener simple) simple.onResourceManagerReload(manager);
        }
    }

    /**
     * The client's side of joining, as its login packet arrives before the server's first payloads: the client
     * level and local player with their connection, the client commands, then LoggingIn.
     */
    private void joinClient(ServerPlayer player) {
        ClientLevel level = new ClientLevel(player.level().dimension());
        level.setGameTime(player.level().getGameTime());
        client.level = level;
        client.player = new LocalPlayer(level, new ClientPacketListener(player.getGameProfile()));
        clientCommands = new Commands();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    private void leaveClient() {
        try {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        } catch (AssertionError error) {
            // A mixin accessor's own body throws, as the stand-in host applies no mixins; the bus logged it.
        }
        client.player = null;
        client.level = null;
    }

    /** Whether the line is a command of the client's dispatcher, which the client runs itself. */
    public boolean isClientCommand(String line) {
        String root = line.replaceFirst("^/", "").split(" ", 2)[0];
        return client != null && client.player != null && clientCommands.getDispatcher().getRoot().getChild(root) != null;
    }

    /** Runs one line as a client command, as the local player; returns the feedback it printed. */
    public List<String> runClientCommand(String line) {
        List<String> feedback = new ArrayList<>();
        CommandSource source = message -> {
            feedback.add(message.getString());
            System.out.println(message.getString());
        };
        ServerPlayer player = NetworkRegistry.localPlayer();
        clientCommands.performPrefixedCommand(new CommandSourceStack(source, null, player.getPermissionLevel(),
                player.getScoreboardName(), server, client.player), line);
        return feedback;
    }

    private void discoverAndConstruct() {
        Map<String, Path> roots = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        Set<String> present = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(getClass().getClassLoader().getResources(MODS_TOML))) {
                Path root = rootOf(url);
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    Config toml = new TomlParser().parse(reader);
                    List<Config> mods = toml.get("mods");
                    for (Config mod : mods) {
                        String id = mod.get("modId");
                        present.add(id);
                        roots.putIfAbsent(id, root);
                        names.putIfAbsent(id, mod.getOrElse("displayName", id));
                    }
                }
            }
        } catch (IOException | URISyntaxException error) {
            throw new IllegalStateException("Cannot read " + MODS_TOML, error);
        }
        for (String extra : System.getProperty(EXTRA_MODS, "").split(",")) {
            if (!extra.isBlank()) present.add(extra.trim());
        }
        Map<String, IModFileInfo> files = new LinkedHashMap<>();
        Map<Path, ModFile> byRoot = new LinkedHashMap<>();
        roots.forEach((id, root) -> files.put(id, byRoot.computeIfAbsent(root, ModFile::new)));
        for (String id : present) {
            containers.put(id, new ModContainer(new ModInfo(id, names.getOrDefault(id, id)), BusBuilder.builder().build()));
        }
        ModList.set(new ModList(containers, present, files));
        for (Class<?> type : modClasses(new LinkedHashSet<>(roots.values()))) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null || !List.of(mod.dist()).contains(dist)) continue;
            ModContainer container = containers.get(mod.value());
            if (container == null) throw new IllegalStateException(type + " names mod " + mod.value() + ", not in " + MODS_TOML);
            modInstances.add(construct(type, container));
        }
    }

    private record ModInfo(String getModId, String getDisplayName) implements IModInfo {}

    /** A mod jar or class folder; a jar's file system is opened once and kept, as FML keeps its mod jars open. */
    private static final class ModFile implements IModFile, IModFileInfo {
        private final Path path;
        private FileSystem jar;

        ModFile(Path path) { this.path = path; }

        @Override
        public IModFile getFile() { return this; }

        @Override
        public synchronized Path findResource(String... pathName) {
            if (Files.isDirectory(path)) return path.resolve(String.join("/", pathName));
            try {
                if (jar == null) jar = FileSystems.newFileSystem(path);
            } catch (IOException error) {
                throw new IllegalStateException("Cannot open " + path, error);
            }
            return jar.getPath("/", pathName);
        }
    }

    /** The registry phase: RegisterEvent on the mod buses once per registry, NeoForge's own ones included. */
    private void registerEntries() {
        Objects.requireNonNull(NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS);
        for (Registry<?> registry : BuiltInRegistries.REGISTRY.stream().toList()) {
            postModBus(new RegisterEvent(registry.key(), registry));
        }
    }

    private static Path rootOf(URL url) throws IOException, URISyntaxException {
        if (url.getProtocol().equals("jar")) {
            return Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI());
        }
        return Path.of(url.toURI()).getParent().getParent();
    }

    /** Classes whose bytes name the @Mod annotation, in a stable order, from folders and jars alike. */
    private List<Class<?>> modClasses(Set<Path> roots) {
        List<Class<?>> result = new ArrayList<>();
        for (Path root : roots) {
            try (FileSystem fs = Files.isDirectory(root) ? null : FileSystems.newFileSystem(root)) {
                Path base = fs == null ? root : fs.getPath("/");
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                        if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(MOD_DESCRIPTOR)) {
                            continue;
                        }
                        String name = base.relativize(file).toString().replace('\\', '/');
                        name = name.substring(0, name.length() - ".class".length()).replace('/', '.');
                        result.add(Class.forName(name, false, getClass().getClassLoader()));
                    }
                }
            } catch (IOException | ClassNotFoundException error) {
                throw new IllegalStateException("Cannot scan " + root, error);
            }
        }
        return result;
    }

    /** Constructs a mod class with the arguments its constructor declares, as FML hands them. */
    private Object construct(Class<?> type, ModContainer container) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructors()[0];
            Object[] args = new Object[constructor.getParameterCount()];
            Class<?>[] params = constructor.getParameterTypes();
            for (int i = 0; i < params.length; i++) {
                if (params[i] == IEventBus.class) args[i] = container.getEventBus();
                else if (params[i] == ModContainer.class) args[i] = container;
                else if (params[i] == Dist.class) args[i] = dist;
                else throw new IllegalStateException(type + " asks for " + params[i] + ", which FML does not hand");
            }
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (InvocationTargetException error) {
            throw new IllegalStateException("Mod " + container.getModId() + " failed to construct", error.getCause());
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Cannot construct " + type, error);
        }
    }

    public void postModBus(Event event) {
        for (ModContainer container : containers.values()) container.getEventBus().post(event);
    }

    private void loadConfigs(java.util.function.Predicate<ModConfig.Type> which) {
        loadConfigs(config -> which.test(config.getType()), ModConfigEvent.Loading::new);
    }

    /** Reads each chosen config file (writing defaults where missing) and posts its event on the mod's bus. */
    private void loadConfigs(java.util.function.Predicate<ModConfig> which,
            java.util.function.Function<ModConfig, ModConfigEvent> event) {
        for (ModContainer container : containers.values()) {
            for (ModConfig config : container.getConfigs()) {
                if (!which.test(config)) continue;
                try {
                    config.load(FMLPaths.CONFIGDIR.get());
                } catch (IOException error) {
                    throw new IllegalStateException("Cannot load config " + config.getFileName(), error);
                }
                container.getEventBus().post(event.apply(config));
            }
        }
    }

    /** Reads every loaded config file again, as FML does when a file changes, and posts Reloading. */
    public void reloadConfigs() {
        loadConfigs(config -> config.getFullPath() != null && config.getSpec().isLoaded(), ModConfigEvent.Reloading::new);
    }

    /** Starts the dedicated server: SERVER configs, commands, and the start events on the game bus. */
    public MinecraftServer startServer() {
        server = new MinecraftServer(FMLPaths.GAMEDIR.get(), console);
        ServerLifecycleHooks.setCurrentServer(server);
        loadConfigs(type -> type == ModConfig.Type.SERVER);
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(server.registryAccess(), false, false));
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        for (ServerLevel level : server.getAllLevels()) NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(),
                Commands.CommandSelection.DEDICATED));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    /**
     * A player joins, as on a dedicated server in offline mode: a ServerPlayer with the offline UUID of the name, put
     * in the overworld and on the player list (PlayerLoggedInEvent). The first player is the one the in-JVM client
     * plays as: PacketDistributor.sendToServer sends as that player.
     */
    public ServerPlayer login(String name) { return login(name, player -> {}); }

    /** A returning player: its saved state (skills, race, attributes, game mode, persistent data) loads before it joins. */
    public ServerPlayer login(String name, Consumer<ServerPlayer> savedState) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(id, name));
        savedState.accept(player);
        server.overworld().addNewPlayer(player);
        if (NetworkRegistry.localPlayer() == null) {
            NetworkRegistry.setLocalPlayer(player);
            if (client != null) joinClient(player);
        }
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Gives the player operator rights (permission level 4), as the console's /op does. */
    public void op(ServerPlayer player) { server.getPlayerList().op(player.getGameProfile()); }

    /** The player leaves: PlayerLoggedOutEvent, then off the player list and out of its level. */
    public void logout(ServerPlayer player) {
        server.getPlayerList().remove(player);
        player.serverLevel().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        if (NetworkRegistry.localPlayer() == player) {
            NetworkRegistry.setLocalPlayer(null);
            if (client != null) leaveClient();
        }
    }

    /**
     * A dead player respawns as vanilla does it: a new ServerPlayer with the same profile replaces the old one in the
     * overworld and on the player list, then PlayerEvent.Clone (wasDeath) and PlayerRespawnEvent.
     */
    public ServerPlayer respawn(ServerPlayer dead) {
        ServerPlayer fresh = new ServerPlayer(server, server.overworld(), dead.getGameProfile());
        dead.serverLevel().removePlayerImmediately(dead, Entity.RemovalReason.DISCARDED);
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        players.set(players.indexOf(dead), fresh);
        server.overworld().addNewPlayer(fresh);
        if (NetworkRegistry.localPlayer() == dead) NetworkRegistry.setLocalPlayer(fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, dead, true));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
        return fresh;
    }

    /**
     * Runs the given number of server ticks: the server's tick events, then every level and its entities; with a
     * client, a client tick follows each, its level on the server's time.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer(() -> true);
            if (client == null) continue;
            if (client.level != null) client.level.setGameTime(server.overworld().getGameTime());
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    /** A data reload of the tags, as /reload ends: TagsUpdatedEvent. */
    public void reloadTags() {
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(server.registryAccess(), false, false));
    }

    /** The payloads the player's (in-JVM) client received, decoded, in order. */
    public List<CustomPacketPayload> received(ServerPlayer player) { return NetworkRegistry.received(player); }

    /** Runs one console line at permission level 4; returns the feedback it printed. */
    public List<String> runCommand(String line) {
        int from = output.size();
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
        return List.copyOf(output.subList(from, output.size()));
    }

    /** Runs one chat command line as the player, at the player's permission level; returns the feedback it got. */
    public List<String> runCommand(ServerPlayer player, String line) {
        List<String> feedback = new ArrayList<>();
        CommandSource source = message -> {
            feedback.add(message.getString());
            player.sendSystemMessage(message);
        };
        server.getCommands().performPrefixedCommand(new CommandSourceStack(source, player.serverLevel(),
                player.getPermissionLevel(), player.getScoreboardName(), server, player), line);
        return feedback;
    }

    /** Stops the server: the stop events, the levels' saved data written, then the SERVER configs unload. */
    public void stopServer() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) logout(player);
        for (ServerLevel level : server.getAllLevels()) level.getDataStorage().save();
        for (ServerLevel level : server.getAllLevels()) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        for (ModContainer container : containers.values()) {
            for (ModConfig config : container.getConfigs()) {
                if (config.getType() != ModConfig.Type.SERVER || !config.getSpec().isLoaded()) continue;
                container.getEventBus().post(new ModConfigEvent.Unloading(config));
                config.unload();
            }
        }
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ServerLifecycleHooks.setCurrentServer(null);
    }

    /**
     * java ... StandInLauncher [--client] [--gameDir DIR]: console lines come from standard input. With --client a
     * local player joins, and lines of the client's commands (/trbclient ...) run on the client.
     */
    public static void main(String[] args) throws IOException {
        Dist dist = Dist.DEDICATED_SERVER;
        Path gameDir = Path.of("run");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--client")) dist = Dist.CLIENT;
            else if (args[i].equals("--gameDir")) gameDir = Path.of(args[++i]);
        }
        StandInLauncher launcher = boot(gameDir, dist);
        System.out.println("Constructed " + launcher.modInstances.size() + " mod entries of "
                + launcher.containers.size() + " mods; configs in " + FMLPaths.CONFIGDIR.get());
        launcher.startServer();
        System.out.println("Done: server started. Type console commands, one a line.");
        if (dist == Dist.CLIENT) System.out.println("Client joined as " + launcher.login("Dev").getScoreboardName() + ".");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) continue;
            // A running server goes on ticking between typed lines: a second passes before each.
            launcher.tick(20);
            System.out.println("> " + line);
            if (launcher.isClientCommand(line.trim())) launcher.runClientCommand(line.trim());
            else launcher.runCommand(line.trim());
            if (launcher.client != null && !launcher.client.isRunning()) break;
        }
        launcher.stopServer();
        System.out.println("Stopped.");
    }
}
