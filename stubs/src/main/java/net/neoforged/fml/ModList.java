// Stand-in for FML's ModList: the mods the stand-in launcher loaded, by id.
package net.neoforged.fml;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.neoforged.neoforgespi.language.IModFileInfo;

public class ModList {
    private static ModList instance;
    private final Map<String, ModContainer> containers;
    private final Set<String> present;
    private final Map<String, IModFileInfo> files;

    public ModList(Map<String, ModContainer> containers, Set<String> present, Map<String, IModFileInfo> files) {
        this.containers = containers;
        this.present = present;
        this.files = files;
    }

    /** Null until the launcher has gathered the mods, as in FML before mod discovery. */
    public static ModList get() { return instance; }

    public static void set(ModList list) { instance = list; }

    public boolean isLoaded(String modId) { return present.contains(modId); }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    /** The file a mod was loaded from; null for a mod only named present (standin.mods), which has none. */
    public IModFileInfo getModFileById(String modId) { return files.get(modId); }

    public List<ModContainer> getSortedMods() { return List.copyOf(containers.values()); }
}
