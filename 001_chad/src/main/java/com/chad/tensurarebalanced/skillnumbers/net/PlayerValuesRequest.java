/*
 * Empty network payload that carries only its type id. The buffer constructor reads nothing and
 * write writes nothing, so the codec round-trips every instance to an equal empty record, and only
 * arrival on its channel carries meaning.
 */
package com.chad.tensurarebalanced.skillnumbers.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Request for the player's own skill-number values -- no body. */
public record PlayerValuesRequest() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PlayerValuesRequest> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tensura_rebalanced", "skill_numbers_values_request"));

    public static final StreamCodec<FriendlyByteBuf, PlayerValuesRequest> STREAM_CODEC = CustomPacketPayload.codec(
            PlayerValuesRequest::write,
            PlayerValuesRequest::new);

    private PlayerValuesRequest(FriendlyByteBuf ignored) {
        this();
    }

    private void write(FriendlyByteBuf ignored) {
    }

    @Override
    public CustomPacketPayload.Type<PlayerValuesRequest> type() {
        return TYPE;
    }
}
