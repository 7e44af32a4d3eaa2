// Stand-in for Minecraft's CreativeModeTabs: the creative tabs' shared state (the last build parameters).
package net.minecraft.world.item;

public class CreativeModeTabs {
    private static CreativeModeTab.ItemDisplayParameters CACHED_PARAMETERS;

    public static boolean tryRebuildTabContents(CreativeModeTab.ItemDisplayParameters parameters) {
        if (parameters.equals(CACHED_PARAMETERS)) return false;
        CACHED_PARAMETERS = parameters;
        for (CreativeModeTab tab : net.minecraft.core.registries.BuiltInRegistries.CREATIVE_MODE_TAB) tab.buildContents(parameters);
        return true;
    }
}
