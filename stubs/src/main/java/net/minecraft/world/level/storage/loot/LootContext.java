// Stand-in for Minecraft's LootContext: the level a loot table is rolled in.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;

public class LootContext {
    private final ServerLevel level;

    public LootContext(ServerLevel level) { this.level = level; }

    public ServerLevel getLevel() { return level; }
}
