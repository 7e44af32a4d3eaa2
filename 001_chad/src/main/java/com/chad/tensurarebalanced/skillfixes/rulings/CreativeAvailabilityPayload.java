/*
 * Carries the hidden-skill map from skill id to reason string. On the wire it is a varint count
 * followed by id/reason string pairs. The codec writes through write and reads through the private
 * buffer constructor. Both directions use the same 256- and 512-character limits.
 */
package com.chad.tensurarebalanced.skillfixes.rulings;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CreativeAvailabilityPayload(Map<String, String> hidden) implements CustomPacketPayload {
    public static final Type<CreativeAvailabilityPayload> TYPE = new Type<>(
            ResourceLocation.parse("tensura_rebalanced:creative_skill_availability"));
    public static final StreamCodec<FriendlyByteBuf, CreativeAvailabilityPayload> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (payload, buf) -> payload.write(buf),
                    CreativeAvailabilityPayload::new);

    private CreativeAvailabilityPayload(FriendlyByteBuf buf) {
        this(read(buf));
    }

    private static Map<String, String> read(FriendlyByteBuf buf) {
        int size = buf.readVarInt();
        // A negative or oversized count is rejected before any loop runs, so a bad count cannot
        // drive a huge read.
        if (size < 0 || size > 4096) throw new IllegalArgumentException("Invalid creative skill availability size: " + size);
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < size; ++i) {
            values.put(buf.readUtf(256), buf.readUtf(512));
        }
        // The result is immutable, so the receiving side can keep it without copying it again.
        return Map.copyOf(values);
    }

    private void write(FriendlyByteBuf buf) {
        // The count is written before the pairs, matching the order read expects.
        buf.writeVarInt(hidden.size());
        hidden.forEach((id, reason) -> {
            buf.writeUtf(id, 256);
            buf.writeUtf(reason, 512);
        });
    }

    @Override
    public Type<CreativeAvailabilityPayload> type() { return TYPE; }
}
