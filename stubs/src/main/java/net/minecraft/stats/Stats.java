// Stand-in for Minecraft's Stats: the statistic types and the custom statistics the code names.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public final class Stats {
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>();
    public static final ResourceLocation RAID_WIN = ResourceLocation.withDefaultNamespace("raid_win");

    private Stats() {}
}
