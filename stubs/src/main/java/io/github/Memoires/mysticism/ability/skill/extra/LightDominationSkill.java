// Stand-in for Mysticism's LightDominationSkill: an extra skill that shoots light arrows.
package io.github.Memoires.mysticism.ability.skill.extra;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import net.minecraft.world.entity.LivingEntity;

public class LightDominationSkill extends Skill {
    public LightDominationSkill() { super(SkillType.EXTRA); }

    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) { return 200.0; }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        instance.setCoolDown(1, mode);
    }
}
