// Stand-in for Tensura Skill Disabled's SkillBlacklistConfig: the skill ids the server disabled.
package com.tensuraskilldisabled.config;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class SkillBlacklistConfig {
    private static final SkillBlacklistConfig INSTANCE = new SkillBlacklistConfig();

    public final Set<ResourceLocation> disabled = new HashSet<>();

    public static SkillBlacklistConfig getInstance() { return INSTANCE; }

    public Boolean isDisabled(ResourceLocation skillId) { return disabled.contains(skillId); }

    public Set<ResourceLocation> getDisabledSkills() { return disabled; }
}
