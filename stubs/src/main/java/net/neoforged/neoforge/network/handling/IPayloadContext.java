// Stand-in for NeoForge's IPayloadContext: the side a payload arrived on and the player it concerns.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sender on the server side; on the client side, the receiving player. */
    Player player();

    /** Sends a payload back the way this one came. */
    void reply(CustomPacketPayload payload);

    /** Runs the work on the game thread; the stand-in handles payloads on it already. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
