// Stand-in for Minecraft's NbtAccounter: the byte quota for reading NBT (not enforced here).
package net.minecraft.nbt;

public class NbtAccounter {
    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(); }
}
