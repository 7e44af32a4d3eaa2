/*
 * Carries a snapshot of authored text files and named numeric values as one network payload. On
 * send, encode writes both maps through a DataOutputStream into gzip, and the result goes out as
 * one length-prefixed byte array. On receive, the buffer constructor takes that array, read
 * inflates and parses it in the same order, and the copy constructor hands the parsed maps to the
 * record. MAX_BYTES bounds the received array, the inflated size and every single string.
 */
package com.chad.tensurarebalanced.skillnumbers.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The skill-numbers config: the authored files and the config values, gzip-compressed into a single
 * byte array.
 */
public record ConfigSnapshotPayload(Map<String, String> files, Map<String, Double> values)
        implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ConfigSnapshotPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tensura_rebalanced", "skill_numbers_config"));

    /**
     * 8 * 1024 * 1024 = 8,388,608 bytes, applied separately to the received array, the inflated
     * stream and each string length.
     */
    private static final int MAX_BYTES = 8 * 1024 * 1024;

    public static final StreamCodec<FriendlyByteBuf, ConfigSnapshotPayload> STREAM_CODEC = CustomPacketPayload.codec(
            ConfigSnapshotPayload::write,
            ConfigSnapshotPayload::new);

    private ConfigSnapshotPayload(FriendlyByteBuf buf) {
        // Because read returns a whole payload, this call resolves to the copy constructor below;
        // that is how a static parse feeds the canonical record constructor.
        this(read(buf.readByteArray(MAX_BYTES)));
    }

    private ConfigSnapshotPayload(ConfigSnapshotPayload snapshot) {
        this(snapshot.files(), snapshot.values());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeByteArray(encode(files, values));
    }

    @Override
    public CustomPacketPayload.Type<ConfigSnapshotPayload> type() {
        return TYPE;
    }

    private static byte[] encode(Map<String, String> files, Map<String, Double> values) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(64 * 1024);
            // Layout is file count, then each name and text, then value count, then each name and
            // an 8-byte double, and read must mirror it exactly. The stream closes before
            // toByteArray so the gzip trailer is written; taking the bytes inside the try would
            // give a truncated stream.
            try (DataOutputStream data = new DataOutputStream(new GZIPOutputStream(bytes))) {
                data.writeInt(files.size());
                for (Map.Entry<String, String> file : files.entrySet()) {
                    writeString(data, file.getKey());
                    writeString(data, file.getValue());
                }
                data.writeInt(values.size());
                for (Map.Entry<String, Double> value : values.entrySet()) {
                    writeString(data, value.getKey());
                    data.writeDouble(value.getValue());
                }
            }
            return bytes.toByteArray();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static ConfigSnapshotPayload read(byte[] bytes) {
        try (DataInputStream data = new DataInputStream(new ByteArrayInputStream(inflate(bytes)))) {
            Map<String, String> files = new LinkedHashMap<>();
            int fileCount = data.readInt();
            for (int i = 0; i < fileCount; i++)
                files.put(readString(data), readString(data));

            Map<String, Double> values = new LinkedHashMap<>();
            int valueCount = data.readInt();
            for (int i = 0; i < valueCount; i++)
                values.put(readString(data), data.readDouble());
            // Map.copyOf yields unmodifiable maps with unspecified iteration order, so the
            // insertion order kept above does not survive; a key repeated in the stream has
            // already overwritten its earlier entry.
            return new ConfigSnapshotPayload(Map.copyOf(files), Map.copyOf(values));
        } catch (IOException | RuntimeException exception) {
            // Truncated data, a bad length or any runtime failure during parsing all surface as
            // this one UncheckedIOException.
            throw new UncheckedIOException(new IOException("malformed skill numbers config snapshot", exception));
        }
    }

    private static byte[] inflate(byte[] bytes) throws IOException {
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            // Asking for one byte past the limit detects an oversized stream without inflating all
            // of it: 8,388,609 bytes back means too large.
            byte[] inflated = gzip.readNBytes(MAX_BYTES + 1);
            if (inflated.length > MAX_BYTES)
                throw new IOException("skill numbers config snapshot exceeds " + MAX_BYTES + " bytes");
            return inflated;
        }
    }

    private static void writeString(DataOutputStream data, String text) throws IOException {
        byte[] encoded = text.getBytes(StandardCharsets.UTF_8);
        // An int byte-length prefix rather than writeUTF, so texts beyond writeUTF's 65,535-byte
        // limit still fit.
        data.writeInt(encoded.length);
        data.write(encoded);
    }

    private static String readString(DataInputStream data) throws IOException {
        int length = data.readInt();
        // Checked before allocating, so a corrupt length cannot demand a negative or huge array.
        if (length < 0 || length > MAX_BYTES)
            throw new IOException("bad string length " + length);
        byte[] bytes = new byte[length];
        data.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
