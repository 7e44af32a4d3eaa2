// Stand-in for Tensura Skill Books' SkillCatalog: every registered Tensura skill, as book entries.
package com.sjyueluo.tensura_skill_books.catalog;

import java.util.ArrayList;
import java.util.List;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

public final class SkillCatalog {
    private SkillCatalog() {}

    public static List<SkillEntry> all() {
        List<SkillEntry> out = new ArrayList<>();
        for (ManasSkill skill : SkillAPI.getSkillRegistry()) {
            if (skill instanceof Skill typed) out.add(new SkillEntry(skill.getRegistryName(), SkillCategory.of(typed.getType())));
        }
        return out;
    }
}
