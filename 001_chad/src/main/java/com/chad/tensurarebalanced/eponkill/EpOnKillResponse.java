/*
 * Server-to-client answer built by EpOnKillNetwork.handleRequest and passed to
 * EpOnKillClient.receive; it echoes the requested entity id so the client can match it to its
 * request, and when hidden is true the server sends ep as zero.
 */
package com.chad.tensurarebalanced.eponkill;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The analysed state of one entity, as far as this player is allowed to know it.
 */
public record EpOnKillResponse(int entityId, boolean hidden, double ep) implements CustomPacketPayload {
    public static final Type<EpOnKillResponse> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "tensura_rebalanced", "ep_on_kill_response"));
    public static final StreamCodec<FriendlyByteBuf, EpOnKillResponse> STREAM_CODEC = CustomPacketPayload.codec(
            EpOnKillResponse::write, EpOnKillResponse::new);

    private EpOnKillResponse(FriendlyByteBuf buf) {
        // Reads run left to right as var-int id, boolean, double, which must mirror the order in
        // write exactly.
        this(buf.readVarInt(), buf.readBoolean(), buf.readDouble());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(this.entityId);
        buf.writeBoolean(this.hidden);
        buf.writeDouble(this.ep);
    }

    @Override
    public Type<EpOnKillResponse> type() {
        return TYPE;
    }
}
