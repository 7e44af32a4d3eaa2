// Stand-in for Minecraft's Tag: one NBT value with its type id, written in the NBT binary layout.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_BYTE_ARRAY = 7;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    byte TAG_LONG_ARRAY = 12;
    int TAG_ANY_NUMERIC = 99;

    byte getId();

    Tag copy();

    void write(DataOutput output) throws IOException;

    default String getAsString() { return toString(); }

    /** Reads the payload of a tag of the given type. */
    static Tag read(byte type, DataInput input) throws IOException {
        return switch (type) {
            case TAG_COMPOUND -> CompoundTag.readPayload(input);
            case TAG_LIST -> ListTag.readPayload(input);
            case TAG_INT_ARRAY -> IntArrayTag.readPayload(input);
            default -> ValueTag.readPayload(type, input);
        };
    }
}
