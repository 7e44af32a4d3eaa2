// Stand-in for Tensura's TensuraMobEffect: the base of Tensura's effects.
package io.github.manasmods.tensura.effect.template;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class TensuraMobEffect extends MobEffect {
    public TensuraMobEffect(MobEffectCategory category, int color) { super(category, color); }

    /** Gives the effect a skill grants; false when the target refused it. */
    public static boolean addEffect(LivingEntity target, MobEffectInstance effect, Entity source, ManasSkill skill, int maxStacks) {
        return target.addEffect(effect, source);
    }
}
