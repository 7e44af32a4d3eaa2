// Stand-in for Ascension's SlayerOfDragonsSkill: the skill type, used by type only.
package com.simplygray.tensuraaddon.skill;

import io.github.manasmods.tensura.ability.skill.Skill;

public class SlayerOfDragonsSkill extends Skill {
    public SlayerOfDragonsSkill() { super(SkillType.UNIQUE); }
}
