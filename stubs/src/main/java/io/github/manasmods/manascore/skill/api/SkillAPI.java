// Stand-in for ManasCore's SkillAPI: the skill registry and each entity's skill storage.
package io.github.manasmods.manascore.skill.api;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;

public final class SkillAPI {
    private static final MappedRegistry<ManasSkill> SKILLS = new MappedRegistry<>();

    private SkillAPI() {}

    public static Registry<ManasSkill> getSkillRegistry() { return SKILLS; }
}
