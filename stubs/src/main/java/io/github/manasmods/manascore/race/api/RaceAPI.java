// Stand-in for ManasCore's RaceAPI: the race registry and each entity's race storage.
package io.github.manasmods.manascore.race.api;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import dev.architectury.registry.registries.Registrar;
import dev.architectury.registry.registries.RegistrarManager;
import io.github.manasmods.manascore.race.impl.RaceStorage;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class RaceAPI {
    private static final ResourceKey<Registry<ManasRace>> KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("manascore_race", "races"));
    private static final Registrar<ManasRace> RACES = RegistrarManager.of(KEY);
    private static final Map<LivingEntity, RaceStorage> STORAGES = Collections.synchronizedMap(new WeakHashMap<>());

    private RaceAPI() {}

    public static Registrar<ManasRace> getRaceRegistry() { return RACES; }

    public static ResourceKey<Registry<ManasRace>> getRaceRegistryKey() { return KEY; }

    public static RaceStorage getRaceFrom(LivingEntity entity) { return STORAGES.computeIfAbsent(entity, RaceStorage::new); }
}
