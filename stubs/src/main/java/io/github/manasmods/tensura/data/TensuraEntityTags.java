// Stand-in for Tensura's TensuraEntityTags: entity type tags Tensura reads.
package io.github.manasmods.tensura.data;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public final class TensuraEntityTags {
    public static final TagKey<EntityType<?>> EP_DROP_EXCLUDED = create("ep_drop_excluded");
    public static final TagKey<EntityType<?>> NO_SKILL_PLUNDER = create("no_skill_plunder");

    private TensuraEntityTags() {}

    private static TagKey<EntityType<?>> create(String name) {
        return TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", name));
    }
}
