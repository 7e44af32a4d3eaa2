// Stand-in for Minecraft's numeric, string, byte-array and long-array tags: one immutable value with its type id.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

final class ValueTag implements Tag {
    private final byte id;
    private final Object value;

    ValueTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    Object value() { return value; }

    boolean isNumeric() { return id >= TAG_BYTE && id <= TAG_DOUBLE; }

    Number number() { return isNumeric() ? (Number) value : 0; }

    @Override
    public byte getId() { return id; }

    @Override
    public Tag copy() {
        return switch (value) {
            case byte[] bytes -> new ValueTag(id, bytes.clone());
            case long[] longs -> new ValueTag(id, longs.clone());
            default -> this;
        };
    }

    @Override
    public void write(DataOutput output) throws IOException {
        switch (id) {
            case TAG_BYTE -> output.writeByte((Byte) value);
            case TAG_SHORT -> output.writeShort((Short) value);
            case TAG_INT -> output.writeInt((Integer) value);
            case TAG_LONG -> output.writeLong((Long) value);
            case TAG_FLOAT -> output.writeFloat((Float) value);
            case TAG_DOUBLE -> output.writeDouble((Double) value);
            case TAG_STRING -> output.writeUTF((String) value);
            case TAG_BYTE_ARRAY -> {
                byte[] bytes = (byte[]) value;
                output.writeInt(bytes.length);
                output.write(bytes);
            }
            case TAG_LONG_ARRAY -> {
                long[] longs = (long[]) value;
                output.writeInt(longs.length);
                for (long each : longs) output.writeLong(each);
            }
            default -> throw new IOException("Unknown tag type " + id);
        }
    }

    static ValueTag readPayload(byte type, DataInput input) throws IOException {
        Object value = switch (type) {
            case TAG_BYTE -> input.readByte();
            case TAG_SHORT -> input.readShort();
            case TAG_INT -> input.readInt();
            case TAG_LONG -> input.readLong();
            case TAG_FLOAT -> input.readFloat();
            case TAG_DOUBLE -> input.readDouble();
            case TAG_STRING -> input.readUTF();
            case TAG_BYTE_ARRAY -> {
                byte[] bytes = new byte[input.readInt()];
                input.readFully(bytes);
                yield bytes;
            }
            case TAG_LONG_ARRAY -> {
                long[] longs = new long[input.readInt()];
                for (int i = 0; i < longs.length; i++) longs[i] = input.readLong();
                yield longs;
            }
            default -> throw new IOException("Unknown tag type " + type);
        };
        return new ValueTag(type, value);
    }

    @Override
    public String getAsString() { return value instanceof String text ? text : toString(); }

    @Override
    public boolean equals(Object other) {
        // Floats and doubles compare by boxed equals here, so NaN matches NaN and 0.0 differs from
        // -0.0; Minecraft's tags compare with ==, the reverse.
        return other instanceof ValueTag tag && id == tag.id && Objects.deepEquals(value, tag.value);
    }

    @Override
    public int hashCode() { return 31 * id + Arrays.deepHashCode(new Object[] {value}); }

    @Override
    public String toString() {
        // Numbers print without type suffixes and arrays as Java lists, so a long 5 shows as 5 and
        // bytes as [1, 2]; Minecraft's SNBT gives 5L and [B;1B,2B].
        return switch (value) {
            case String text -> '"' + text.replace("\"", "\\\"") + '"';
            case byte[] bytes -> Arrays.toString(bytes);
            case long[] longs -> Arrays.toString(longs);
            default -> value.toString();
        };
    }
}
