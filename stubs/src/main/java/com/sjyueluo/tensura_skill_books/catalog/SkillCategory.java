// Stand-in for Tensura Skill Books' SkillCategory: the kinds of skill a random book may draw.
package com.sjyueluo.tensura_skill_books.catalog;

import io.github.manasmods.tensura.ability.skill.Skill;

public enum SkillCategory {
    ALL, COMMON, EXTRA, INTRINSIC, UNIQUE, ULTIMATE, RESISTANCE;

    public static SkillCategory of(Skill.SkillType type) { return valueOf(type.name()); }
}
