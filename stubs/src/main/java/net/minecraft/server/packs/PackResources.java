// Stand-in for Minecraft's PackResources: the files of one pack.
package net.minecraft.server.packs;

import java.nio.file.Path;

public interface PackResources {
    /** The pack's root folder. */
    Path root();
}
