// Stand-in for Minecraft's MinecraftServer: the dedicated server with its levels and commands.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Path serverDirectory;
    private final Commands commands = new Commands();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final CommandSource console;
    private int tickCount;

    public MinecraftServer(Path serverDirectory, CommandSource console) {
        this.serverDirectory = serverDirectory;
        this.console = console;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    }

    public Path getServerDirectory() { return serverDirectory; }

    public Commands getCommands() { return commands; }

    /** The console's source: permission level 4, as a dedicated server's console has. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(console, overworld(), 4, "Server", this, null);
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public int getTickCount() { return tickCount; }

    public boolean isDedicatedServer() { return true; }
}
