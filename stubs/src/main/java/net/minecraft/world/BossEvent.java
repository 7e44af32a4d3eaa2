// Stand-in for Minecraft's BossEvent: a boss bar's id, name, progress, colour and overlay.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's BossEvent, this stub keeps no darken-screen, boss-music or world-fog flags.
 */
public abstract class BossEvent {
    private final UUID id;
    protected Component name;
    protected float progress = 1.0f;
    protected BossBarColor color;
    protected BossBarOverlay overlay;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public UUID getId() { return id; }

    public Component getName() { return name; }

    public void setName(Component value) { name = value; }

    public float getProgress() { return progress; }

    public void setProgress(float value) { progress = value; }

    public BossBarColor getColor() { return color; }

    public void setColor(BossBarColor value) { color = value; }

    public BossBarOverlay getOverlay() { return overlay; }

    public void setOverlay(BossBarOverlay value) { overlay = value; }

    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }

    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }
}
