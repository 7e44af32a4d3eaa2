// Stand-in for Tensura's ResistanceSkills: the resistance skills the code names.
package io.github.manasmods.tensura.registry.skill;

import java.util.function.Supplier;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import net.minecraft.resources.ResourceLocation;

public final class ResistanceSkills {
    public static final Supplier<ResistSkill> MAGIC_NULLIFICATION = register("magic_nullification", ResistSkill.ResistType.NULLIFICATION);
    public static final Supplier<ResistSkill> MAGIC_RESISTANCE = register("magic_resistance", ResistSkill.ResistType.RESISTANCE);
    public static final Supplier<ResistSkill> SPIRITUAL_ATTACK_NULLIFICATION =
            register("spiritual_attack_nullification", ResistSkill.ResistType.NULLIFICATION);

    private ResistanceSkills() {}

    private static Supplier<ResistSkill> register(String name, ResistSkill.ResistType type) {
        return SkillAPI.getSkillRegistry().register(ResourceLocation.fromNamespaceAndPath("tensura", name), () -> new ResistSkill(type));
    }
}
