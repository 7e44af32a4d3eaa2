// Stand-in for Minecraft's LevelAccessor: read/write access to a level.
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

public interface LevelAccessor {
    boolean isClientSide();

    MinecraftServer getServer();
}
