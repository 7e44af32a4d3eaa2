// Stand-in for NeoForge SPI's IModFile: a mod jar (or class folder) and the resources inside it.
package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    /** The path of a resource inside the file; it need not exist. */
    Path findResource(String... pathName);
}
