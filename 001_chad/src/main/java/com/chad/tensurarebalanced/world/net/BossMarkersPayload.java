/*
 * Encodes and decodes the boss-marker list sent to clients. write puts a VarInt count, then for
 * each marker its UUID, type and dimension locations, three VarInt coordinates and a four-byte
 * colour. read takes them back in that same order. STREAM_CODEC pairs write with the private
 * buffer constructor, and TYPE is the id the payload travels under.
 */
package com.chad.tensurarebalanced.world.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** The server's full set of boss markers; each payload replaces the client's whole set. */
public record BossMarkersPayload(List<BossMarker> markers) implements CustomPacketPayload {
    public static final Type<BossMarkersPayload> TYPE = new Type<>(
            ResourceLocation.parse("tensura_rebalanced:boss_markers"));
    /**
     * The codec calls write for encoding and the buffer constructor for decoding, so any field
     * added to or reordered in write must change identically in read.
     */
    public static final StreamCodec<FriendlyByteBuf, BossMarkersPayload> STREAM_CODEC =
            CustomPacketPayload.codec((payload, buf) -> payload.write(buf), BossMarkersPayload::new);

    private BossMarkersPayload(FriendlyByteBuf buf) {
        this(read(buf));
    }

    private static List<BossMarker> read(FriendlyByteBuf buf) {
        int size = buf.readVarInt();
        List<BossMarker> markers = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            markers.add(new BossMarker(buf.readUUID(), buf.readResourceLocation(), buf.readResourceLocation(),
                    new BlockPos(buf.readVarInt(), buf.readVarInt(), buf.readVarInt()), buf.readInt()));
        }
        // List.copyOf returns an unmodifiable list, so a decoded payload's markers cannot be
        // altered; a count of 0 gives an empty list.
        return List.copyOf(markers);
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(markers.size());
        for (BossMarker marker : markers) {
            buf.writeUUID(marker.id());
            buf.writeResourceLocation(marker.type());
            buf.writeResourceLocation(marker.dimension());
            // VarInts carry negative coordinates too; a value such as -300 takes five bytes rather
            // than two.
            buf.writeVarInt(marker.pos().getX());
            buf.writeVarInt(marker.pos().getY());
            buf.writeVarInt(marker.pos().getZ());
            buf.writeInt(marker.color());
        }
    }

    @Override
    public Type<BossMarkersPayload> type() { return TYPE; }
}
