// Stand-in for Mysticism's PhaserSkill: a unique skill whose mode 2 makes its user intangible, with an overuse timer.
package io.github.Memoires.mysticism.ability.skill.unique;

import io.github.Memoires.mysticism.effect.ability.IntangibleEffect;
import io.github.Memoires.mysticism.util.TimerUtils;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class PhaserSkill extends Skill {
    public PhaserSkill() { super(SkillType.UNIQUE); }

    @Override
    public int getModes(ManasSkillInstance instance) { return 3; }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (mode != 2 || checkOveruse(instance) || !instance.isMastered(entity)) return;
        entity.addEffect(new MobEffectInstance(IntangibleEffect.HOLDER, 300, 0));
    }

    /** Counts uses on the skill's timer; past five uses the skill is overused. */
    public boolean checkOveruse(ManasSkillInstance instance) {
        return TimerUtils.getOrCreateTimer("phaser_overuse").increment() > 5;
    }
}
