// Stand-in for ManasCore's ManasRace: a registered race type.
package io.github.manasmods.manascore.race.api;

import net.minecraft.resources.ResourceLocation;

public class ManasRace {
    public ResourceLocation getRegistryName() { return RaceAPI.getRaceRegistry().getKey(this); }
}
