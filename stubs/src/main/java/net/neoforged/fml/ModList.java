// Stand-in for FML's ModList: the mods the stand-in launcher loaded, by id.
package net.neoforged.fml;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class ModList {
    private static ModList instance;
    private final Map<String, ModContainer> containers;
    private final Set<String> present;

    public ModList(Map<String, ModContainer> containers, Set<String> present) {
        this.containers = containers;
        this.present = present;
    }

    /** Null until the launcher has gathered the mods, as in FML before mod discovery. */
    public static ModList get() { return instance; }

    public static void set(ModList list) { instance = list; }

    public boolean isLoaded(String modId) { return present.contains(modId); }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    public List<ModContainer> getSortedMods() { return List.copyOf(containers.values()); }
}
