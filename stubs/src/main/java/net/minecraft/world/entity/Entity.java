// Stand-in for Minecraft's Entity: a thing in a level, with an id and persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public abstract class Entity {
    private final UUID uuid = UUID.randomUUID();
    private Level level;

    protected Entity(Level level) { this.level = level; }

    public Level level() { return level; }

    public void setLevel(Level value) { level = value; }

    public UUID getUUID() { return uuid; }
}
