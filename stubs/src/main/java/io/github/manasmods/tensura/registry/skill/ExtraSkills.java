// Stand-in for Tensura's ExtraSkills: the extra skills the code names.
package io.github.manasmods.tensura.registry.skill;

import java.util.function.Supplier;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import net.minecraft.resources.ResourceLocation;

public final class ExtraSkills {
    public static final Supplier<Skill> EARTH_MANIPULATION = register("earth_manipulation");
    public static final Supplier<Skill> WIND_MANIPULATION = register("wind_manipulation");
    public static final Supplier<Skill> WATER_MANIPULATION = register("water_manipulation");

    private ExtraSkills() {}

    private static Supplier<Skill> register(String name) {
        return SkillAPI.getSkillRegistry().register(ResourceLocation.fromNamespaceAndPath("tensura", name),
                () -> new Skill(Skill.SkillType.EXTRA));
    }
}
