// Stand-in for ManasCore's ManasSkill: a registered skill type.
package io.github.manasmods.manascore.skill.api;

import net.minecraft.resources.ResourceLocation;

public class ManasSkill {
    public ResourceLocation getRegistryName() { return SkillAPI.getSkillRegistry().getKey(this); }

    public ManasSkillInstance createDefaultInstance() { return new ManasSkillInstance(this); }
}
