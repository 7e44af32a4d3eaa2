// Stand-in for Minecraft's ResourceManager: the merged files of all packs of one pack type.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation id);

    /** Files under <type>/<namespace>/<path>/ whose id passes the filter; the last pack holding an id wins. */
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);
}
