// Stand-in for Minecraft's HolderLookup: read access to registries, passed to saved-data codecs.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {}
}
