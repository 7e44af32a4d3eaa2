package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.defence.NullificationFormAccess;
import com.chad.tensurarebalanced.defence.ResistMultiplier;
import com.chad.tensurarebalanced.defence.ResistSkillAccess;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import java.util.function.Supplier;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Gives every resist skill its nullification form and its multiplier for a hit, so DefenceQuery,
 * post-awakening conversion and StrongestDefence can read them.
 */
@Mixin(value = ResistSkill.class, remap = false)
public abstract class MixinResistSkillDefence implements NullificationFormAccess, ResistSkillAccess {
    /** The Nullification this skill evolves into; evolveToNullification grants the same skill. */
    @Shadow
    @Final
    private Supplier<? extends ManasSkill> nullification;

    @Override
    public ManasSkill tensuraRebalanced$nullificationForm() {
        return nullification == null ? null : nullification.get();
    }

    @Override
    public float tensuraRebalanced$defenceMultiplier(ManasSkillInstance skillInstance, LivingEntity player,
                                                     DamageSource source, float amount) {
        return ResistMultiplier.of((ResistSkill) (Object) this, skillInstance, player, source, amount);
    }
}
