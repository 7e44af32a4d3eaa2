// Stand-in for Minecraft's ClientLevel: the client's copy of a dimension.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }

    /** The server's time, as its time packet sets it. */
    public void setGameTime(long time) { gameTime = time; }
}
