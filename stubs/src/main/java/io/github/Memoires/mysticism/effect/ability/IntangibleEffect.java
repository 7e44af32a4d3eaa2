// Stand-in for Mysticism's IntangibleEffect: the Phaser effect; on expiry it puts Phaser on cooldown.
package io.github.Memoires.mysticism.effect.ability;

import java.util.Optional;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.effect.template.TensuraMobEffect;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class IntangibleEffect extends TensuraMobEffect {
    public static final Holder<MobEffect> HOLDER = Holder.direct(new IntangibleEffect());

    public IntangibleEffect() { super(MobEffectCategory.BENEFICIAL, 0xCCCCFF); }

    public void onEffectRemoved(LivingEntity entity, MobEffectInstance instance) {
        Optional<ManasSkillInstance> phaser = SkillAPI.getSkillsFrom(entity)
                .getSkill(ResourceLocation.fromNamespaceAndPath("mysticism", "phaser"));
        if (phaser.isEmpty()) return;
        phaser.get().setCoolDown(0, 0);
        phaser.get().setCoolDown(15, 2);
    }
}
