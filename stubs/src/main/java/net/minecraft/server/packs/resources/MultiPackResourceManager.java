// Stand-in for Minecraft's MultiPackResourceManager: the class path's assets/ or data/ (mod and library jars)
// followed by the given packs, later ones overriding earlier ones.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class MultiPackResourceManager implements ResourceManager {
    private final Map<ResourceLocation, Resource> files = new TreeMap<>();

    public MultiPackResourceManager(PackType type, List<PackResources> packs) {
        try {
            for (URL root : Collections.list(getClass().getClassLoader().getResources(type.getDirectory()))) {
                if (root.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    Path jar = Path.of(connection.getJarFileURL().toURI());
                    try (FileSystem fs = FileSystems.newFileSystem(jar)) {
                        index(jar.getFileName().toString(), fs.getPath("/" + type.getDirectory()), true);
                    }
                } else {
                    index("classpath", Path.of(root.toURI()), false);
                }
            }
            // A pack's resources name its root folder as their source id, where Minecraft gives
            // the pack's id, and filter sections in pack.mcmeta are not applied.
            for (PackResources pack : packs) index(pack.root().getFileName().toString(), pack.root().resolve(type.getDirectory()), false);
        } catch (IOException | URISyntaxException error) {
            throw new IllegalStateException("Cannot list the " + type.getDirectory() + " resources", error);
        }
    }

    /** Records every file below dir/<namespace>/; jar entries are reopened later through their URL. */
    private void index(String packId, Path dir, boolean inJar) throws IOException {
        if (!Files.isDirectory(dir)) return;
        List<Path> found = new ArrayList<>();
        try (Stream<Path> walk = Files.walk(dir)) {
            walk.filter(Files::isRegularFile).forEach(found::add);
        } catch (UncheckedIOException error) {
            throw error.getCause();
        }
        for (Path file : found) {
            Path relative = dir.relativize(file);
            if (relative.getNameCount() < 2) continue;
            String namespace = relative.getName(0).toString();
            String path = relative.subpath(1, relative.getNameCount()).toString().replace('\\', '/');
            // Sidecar .mcmeta files are indexed and listed like any other file, while Minecraft
            // keeps them as metadata of the file beside them.
            ResourceLocation id = ResourceLocation.tryBuild(namespace, path);
            if (id == null) continue;
            if (inJar) {
                URL url = file.toUri().toURL();
                files.put(id, new Resource(packId, url::openStream));
            } else {
                files.put(id, new Resource(packId, () -> Files.newInputStream(file)));
            }
        }
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) { return Optional.ofNullable(files.get(id)); }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> result = new TreeMap<>();
        String prefix = path.endsWith("/") ? path : path + "/";
        files.forEach((id, resource) -> {
            if (id.getPath().startsWith(prefix) && filter.test(id)) result.put(id, resource);
        });
        return result;
    }
}
