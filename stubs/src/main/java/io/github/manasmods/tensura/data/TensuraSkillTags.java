// Stand-in for Tensura's TensuraSkillTags: skill tags Tensura reads.
package io.github.manasmods.tensura.data;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class TensuraSkillTags {
    public static final TagKey<ManasSkill> BATTLEWILL = create("battlewill");
    public static final TagKey<ManasSkill> NO_PLUNDERING = create("no_plundering");
    public static final TagKey<ManasSkill> UNIQUE_SKILLS = create("unique_skills");

    private TensuraSkillTags() {}

    private static TagKey<ManasSkill> create(String name) {
        return TagKey.create(SkillAPI.getSkillRegistryKey(), ResourceLocation.fromNamespaceAndPath("tensura", name));
    }
}
