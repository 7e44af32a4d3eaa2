// Stand-in for Tensura's Skill: a skill of one type (common, extra, unique ...) with its acquiring cost.
package io.github.manasmods.tensura.ability.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;

public class Skill extends TensuraSkill {
    private final SkillType type;
    private final double acquiringMagiculeCost;

    public Skill(SkillType type) { this(type, 0); }

    public Skill(SkillType type, double acquiringMagiculeCost) {
        this.type = type;
        this.acquiringMagiculeCost = acquiringMagiculeCost;
    }

    public SkillType getType() { return type; }

    public double getDefaultAcquiringMagiculeCost() { return acquiringMagiculeCost; }

    public double getAcquiringMagiculeCost(ManasSkillInstance instance) { return getDefaultAcquiringMagiculeCost(); }

    public enum SkillType { COMMON, EXTRA, INTRINSIC, UNIQUE, ULTIMATE, RESISTANCE }
}
