// Stand-in for Minecraft's Minecraft: the client, with its level, local player and open screen.
package net.minecraft.client;

import java.io.File;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;
    public final File gameDirectory;
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public final Font font = new Font();
    public final Options options = new Options();
    private final Window window = new Window(640, 360);
    private boolean running = true;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    /** The connection of the local player, or null outside a world. */
    public ClientPacketListener getConnection() { return player == null ? null : player.connection; }

    /** The stand-in client only joins the dedicated server; there is no integrated server. */
    public boolean hasSingleplayerServer() { return false; }

    public void setScreen(Screen value) { screen = value; }

    public Window getWindow() { return window; }

    /** Asks the game to close; the launcher ends at its next step. */
    public void stop() { running = false; }

    public boolean isRunning() { return running; }
}
