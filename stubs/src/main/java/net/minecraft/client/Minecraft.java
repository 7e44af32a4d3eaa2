// Stand-in for Minecraft's Minecraft: the client, with its level, local player and open screen.
package net.minecraft.client;

import java.io.File;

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
}
