// Stand-in for Tensura Skill Books' config: which categories and skills random books draw, and their weights.
package com.sjyueluo.tensura_skill_books;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.sjyueluo.tensura_skill_books.catalog.SkillCategory;
import net.minecraft.resources.ResourceLocation;

public final class TensuraSkillBooksConfig {
    public static final Set<SkillCategory> DISABLED_CATEGORIES = EnumSet.noneOf(SkillCategory.class);
    public static final Set<ResourceLocation> BLOCKED_SKILLS = new HashSet<>();
    public static final Map<ResourceLocation, Integer> SKILL_WEIGHTS = new HashMap<>();
    public static int defaultWeight = 1;

    private TensuraSkillBooksConfig() {}

    public static boolean randomBookEnabled(SkillCategory category) { return !DISABLED_CATEGORIES.contains(category); }

    public static boolean randomSkillAllowed(ResourceLocation skill) { return !BLOCKED_SKILLS.contains(skill); }

    public static int randomSkillWeight(ResourceLocation skill) { return SKILL_WEIGHTS.getOrDefault(skill, defaultWeight); }
}
