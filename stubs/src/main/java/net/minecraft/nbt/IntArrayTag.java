// Stand-in for Minecraft's IntArrayTag: an int array value (UUIDs are stored as four ints).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public int[] getAsIntArray() { return data; }

    @Override
    public byte getId() { return TAG_INT_ARRAY; }

    @Override
    public IntArrayTag copy() { return new IntArrayTag(data.clone()); }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (int each : data) output.writeInt(each);
    }

    static IntArrayTag readPayload(DataInput input) throws IOException {
        int[] data = new int[input.readInt()];
        for (int i = 0; i < data.length; i++) data[i] = input.readInt();
        return new IntArrayTag(data);
    }

    @Override
    public boolean equals(Object other) { return other instanceof IntArrayTag tag && Arrays.equals(data, tag.data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    /**
     * Joins elements with a comma and a space, while Minecraft's text form has no spaces, as in
     * [I;1,2,3].
     */
    @Override
    public String toString() { return "[I;" + Arrays.toString(data).replaceAll("[\\[\\]]", "") + "]"; }
}
