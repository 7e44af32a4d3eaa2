/*
 * Client-to-server payload naming one entity by its network id, which
 * EpOnKillNetwork.handleRequest looks up in the player's level before answering.
 */
package com.chad.tensurarebalanced.eponkill;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Asks the server to analyse the given entity.
 */
public record EpOnKillRequest(int entityId) implements CustomPacketPayload {
    public static final Type<EpOnKillRequest> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "tensura_rebalanced", "ep_on_kill_request"));
    public static final StreamCodec<FriendlyByteBuf, EpOnKillRequest> STREAM_CODEC = CustomPacketPayload.codec(
            EpOnKillRequest::write, EpOnKillRequest::new);

    private EpOnKillRequest(FriendlyByteBuf buf) {
        // Reads exactly the one var-int that write emits, so the two must stay in step or the id
        // decodes wrong.
        this(buf.readVarInt());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(this.entityId);
    }

    @Override
    public Type<EpOnKillRequest> type() {
        return TYPE;
    }
}
