// Stand-in for Minecraft's PathNavigation: a mob's current path (the stand-in's mobs do not walk).
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    private boolean moving;

    public boolean isDone() { return !moving; }

    public void stop() { moving = false; }
}
