// Stand-in for Mysticism's ExtraMysticismSkills: the extra skills the code names.
package io.github.Memoires.mysticism.registry.skill;

import java.util.function.Supplier;

import io.github.Memoires.mysticism.ability.skill.extra.LightManipulationSkill;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.resources.ResourceLocation;

public final class ExtraMysticismSkills {
    public static final Supplier<ManasSkill> LIGHT_MANIPULATION = SkillAPI.getSkillRegistry().register(
            ResourceLocation.fromNamespaceAndPath("mysticism", "light_manipulation"), LightManipulationSkill::new);

    private ExtraMysticismSkills() {}
}
