// Stand-in for Tensura's TensuraRaceTags: race tags Tensura reads.
package io.github.manasmods.tensura.data;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class TensuraRaceTags {
    public static final TagKey<ManasRace> SPAWN_AS_SPIRITUAL =
            TagKey.create(RaceAPI.getRaceRegistryKey(), ResourceLocation.fromNamespaceAndPath("tensura", "spawn_as_spiritual"));

    public static final TagKey<ManasRace> HAS_CREATIVE_FLIGHT =
            TagKey.create(RaceAPI.getRaceRegistryKey(), ResourceLocation.fromNamespaceAndPath("tensura", "has_creative_flight"));

    private TensuraRaceTags() {}
}
