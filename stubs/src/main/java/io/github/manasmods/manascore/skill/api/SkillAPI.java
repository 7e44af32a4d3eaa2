// Stand-in for ManasCore's SkillAPI: the skill registry and each entity's skill storage.
package io.github.manasmods.manascore.skill.api;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import dev.architectury.registry.registries.Registrar;
import dev.architectury.registry.registries.RegistrarManager;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class SkillAPI {
    private static final ResourceKey<Registry<ManasSkill>> KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("manascore_skill", "skills"));
    private static final Registrar<ManasSkill> SKILLS = RegistrarManager.of(KEY);
    private static final Map<LivingEntity, SkillStorage> STORAGES = Collections.synchronizedMap(new WeakHashMap<>());

    private SkillAPI() {}

    public static Registrar<ManasSkill> getSkillRegistry() { return SKILLS; }

    public static ResourceKey<Registry<ManasSkill>> getSkillRegistryKey() { return KEY; }

    /** The entity's own skill storage, made on first use and kept with the entity. */
    public static SkillStorage getSkillsFrom(LivingEntity entity) {
        return STORAGES.computeIfAbsent(entity, SkillStorage::new);
    }
}
