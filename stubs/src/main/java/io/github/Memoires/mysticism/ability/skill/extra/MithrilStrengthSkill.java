// Stand-in for Mysticism's MithrilStrengthSkill: an extra skill that gives its user a strength effect.
package io.github.Memoires.mysticism.ability.skill.extra;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.effect.template.TensuraMobEffect;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class MithrilStrengthSkill extends Skill {
    public static final Holder<MobEffect> MITHRIL_STRENGTH =
            Holder.direct(new TensuraMobEffect(MobEffectCategory.BENEFICIAL, 0xB0C4DE));

    public MithrilStrengthSkill() { super(SkillType.EXTRA); }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        TensuraMobEffect.addEffect(entity, new MobEffectInstance(MITHRIL_STRENGTH, 200, 1), entity, this, 1);
    }
}
