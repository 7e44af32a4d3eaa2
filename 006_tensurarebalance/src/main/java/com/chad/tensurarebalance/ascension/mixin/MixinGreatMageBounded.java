package com.chad.tensurarebalance.ascension.mixin;

import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Resistance bypass only for attackers with a toggled
 * {@code ascension:timeless_mage}: for every other source
 * {@code ResistSkill.shouldBypass} returns false.
 * {@code require = 1} makes a missing target fail at startup.
 */
@Mixin(value = ResistSkill.class, priority = 900, remap = false)
public abstract class MixinGreatMageBounded
{
    /**
     * Priority 900 applies this before mixins at the default priority. It only ever forces false;
     * it never forces a bypass.
     */
    @org.spongepowered.asm.mixin.injection.Inject(method = "shouldBypass", at = @org.spongepowered.asm.mixin.injection.At("HEAD"), cancellable = true, require = 1)
    private static void tensuraRebalanced$ultimateOnly(
            net.minecraft.world.damagesource.DamageSource source,
            ResistSkill resist,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir)
    {
        // getEntity() = the attacking side of the damage source
        if (!(source.getEntity() instanceof net.minecraft.world.entity.LivingEntity attacker)
                || io.github.manasmods.manascore.skill.api.SkillAPI.getSkillsFrom(attacker)
                        .getSkill(net.minecraft.resources.ResourceLocation.parse("ascension:timeless_mage"))
                        .filter(inst -> inst.isToggled())
                        .isEmpty())
        {
            // With no living attacker, such as a null entity, or without a toggled timeless_mage,
            // the result is false. Otherwise the original shouldBypass decides.
            cir.setReturnValue(false);
        }
    }

}
