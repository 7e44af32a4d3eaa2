/*
 * Carries a map of value names to doubles as one network payload, capped at 128 entries and
 * 64-character keys on both sides. write sends a VarInt count and then name and double pairs, and
 * readValues reads back that many pairs into an unmodifiable map.
 */
package com.chad.tensurarebalanced.skillnumbers.net;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** The player's own skill-number values, at most {@value #MAX_ENTRIES} entries. */
public record PlayerValuesResponse(Map<String, Double> values) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PlayerValuesResponse> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tensura_rebalanced", "skill_numbers_values_response"));

    public static final StreamCodec<FriendlyByteBuf, PlayerValuesResponse> STREAM_CODEC = CustomPacketPayload.codec(
            PlayerValuesResponse::write,
            PlayerValuesResponse::new);

    private static final int MAX_ENTRIES = 128;

    private PlayerValuesResponse(FriendlyByteBuf buf) {
        this(readValues(buf));
    }

    private static Map<String, Double> readValues(FriendlyByteBuf buf) {
        // Cap the claimed count so a hostile VarInt cannot drive an oversized read.
        int size = Math.min(MAX_ENTRIES, buf.readVarInt());
        Map<String, Double> values = new LinkedHashMap<>();
        for (int i = 0; i < size; i++)
            values.put(buf.readUtf(64), buf.readDouble());
        return Map.copyOf(values);
    }

    private void write(FriendlyByteBuf buf) {
        // The count sent is capped the same way the loop below stops, so with 200 entries both say
        // 128 and the reader consumes exactly what was written.
        buf.writeVarInt(Math.min(MAX_ENTRIES, values.size()));
        int written = 0;
        for (Map.Entry<String, Double> value : values.entrySet()) {
            if (written++ >= MAX_ENTRIES) break;
            buf.writeUtf(value.getKey(), 64);
            buf.writeDouble(value.getValue());
        }
    }

    @Override
    public CustomPacketPayload.Type<PlayerValuesResponse> type() {
        return TYPE;
    }
}
