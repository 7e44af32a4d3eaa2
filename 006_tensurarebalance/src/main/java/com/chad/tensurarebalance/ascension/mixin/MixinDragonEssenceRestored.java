package com.chad.tensurarebalance.ascension.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Bounds the dragon essence max-health bonus.
 * <ul>
 *   <li>{@code syncMaxHealthModifier}: the stored modifier is capped at 200
 *       for {@code ascension:slayer_of_dragons} and at 100 otherwise.</li>
 *   <li>{@code onEssenceEaten}: the heal can never raise the player's
 *       health above its current value.</li>
 * </ul>
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.DragonSlayerSkill",
        remap = false)
public abstract class MixinDragonEssenceRestored {

    /**
     * ordinal 1 targets the second double local stored in syncMaxHealthModifier. Only the upper
     * bound is limited: a value of 350 becomes 200 for slayer_of_dragons and 100 for any other
     * skill, while negative values pass through.
     */
    @ModifyVariable(method = "syncMaxHealthModifier", at = @At("STORE"), ordinal = 1, require = 1)
    private static double tensuraRebalanced$cap(double newModifier, ServerPlayer player, ManasSkillInstance skill) {
        double positiveCap = skill.getSkillId().toString().equals("ascension:slayer_of_dragons")
                ? 200.0
                : 100.0;
        return Math.min(newModifier, positiveCap);
    }

    @WrapOperation(method = "onEssenceEaten", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerPlayer;setHealth(F)V"), require = 1)
    private static void tensuraRebalanced$noFullHeal(ServerPlayer player, float heal,
            com.llamalad7.mixinextras.injector.wrapoperation.Operation<Void> original) {
        // The heal is clamped to current health. With 12 health and a heal of 40, setHealth(12)
        // runs, so health is unchanged.
        original.call(player, Math.min(player.getHealth(), heal));
    }

}
