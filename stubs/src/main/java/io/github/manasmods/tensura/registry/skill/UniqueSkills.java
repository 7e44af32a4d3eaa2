// Stand-in for Tensura's UniqueSkills: the unique skills the code names.
package io.github.manasmods.tensura.registry.skill;

import java.util.function.Supplier;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import net.minecraft.resources.ResourceLocation;

public final class UniqueSkills {
    public static final Supplier<Skill> ANTI_SKILL = SkillAPI.getSkillRegistry()
            .register(ResourceLocation.fromNamespaceAndPath("tensura", "anti_skill"), () -> new Skill(Skill.SkillType.UNIQUE));

    private UniqueSkills() {}
}
