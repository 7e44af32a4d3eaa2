// Stand-in for Minecraft's PreparableReloadListener: something that reloads when the packs change.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    default String getName() { return getClass().getSimpleName(); }
}
