// Stand-in for FML's FMLEnvironment: the physical side the game was started as.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;
    public static boolean production = false;

    private FMLEnvironment() {}
}
