// Stand-in for Minecraft's LocalPlayer: the player entity the client controls, with its connection.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientLevel level, ClientPacketListener connection) {
        super(level, connection.getLocalGameProfile());
        this.connection = connection;
    }

    /** The client knows creative mode by its abilities, which the server sends. */
    @Override
    public boolean isCreative() { return getAbilities().instabuild; }
}
