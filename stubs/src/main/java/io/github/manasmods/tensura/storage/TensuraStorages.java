// Stand-in for Tensura's TensuraStorages: each entity's existence and ability storage, each world's unique storage.
package io.github.manasmods.tensura.storage;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import io.github.manasmods.tensura.storage.ability.AbilityStorage;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.storage.unique.UniqueStorage;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public final class TensuraStorages {
    private static final Map<LivingEntity, ExistenceStorage> EXISTENCE = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<LivingEntity, AbilityStorage> ABILITIES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<ServerLevel, UniqueStorage> UNIQUES = Collections.synchronizedMap(new WeakHashMap<>());

    private TensuraStorages() {}

    public static IExistence getExistenceFrom(LivingEntity entity) { return EXISTENCE.computeIfAbsent(entity, ExistenceStorage::new); }

    public static AbilityStorage getAbilityFrom(LivingEntity entity) { return ABILITIES.computeIfAbsent(entity, e -> new AbilityStorage()); }

    public static UniqueStorage getUniqueStorageFrom(ServerLevel level) { return UNIQUES.computeIfAbsent(level, l -> new UniqueStorage()); }
}
