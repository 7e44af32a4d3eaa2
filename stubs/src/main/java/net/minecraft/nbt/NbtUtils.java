// Stand-in for Minecraft's NbtUtils: UUIDs as four-int array tags.
package net.minecraft.nbt;

import java.util.UUID;

public final class NbtUtils {
    private NbtUtils() {}

    public static IntArrayTag createUUID(UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        return new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public static UUID loadUUID(Tag tag) {
        // Wrong tag types get the length message; Minecraft reports the type instead.
        if (!(tag instanceof IntArrayTag array) || array.getAsIntArray().length != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4");
        }
        int[] data = array.getAsIntArray();
        return new UUID((long) data[0] << 32 | data[1] & 0xFFFFFFFFL, (long) data[2] << 32 | data[3] & 0xFFFFFFFFL);
    }
}
