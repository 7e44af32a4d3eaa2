// Stand-in for ManasCore's RaceAPI: the race registry.
package io.github.manasmods.manascore.race.api;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;

public final class RaceAPI {
    private static final MappedRegistry<ManasRace> RACES = new MappedRegistry<>();

    private RaceAPI() {}

    public static Registry<ManasRace> getRaceRegistry() { return RACES; }
}
