// Stand-in for Tensura Skill Books' SkillEntry: one skill a book can teach.
package com.sjyueluo.tensura_skill_books.catalog;

import net.minecraft.resources.ResourceLocation;

public record SkillEntry(ResourceLocation id, SkillCategory category) {
}
