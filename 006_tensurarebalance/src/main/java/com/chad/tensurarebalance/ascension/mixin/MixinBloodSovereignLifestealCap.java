/*
 * Clamps the healing argument at the head of the healing method to the configured lifesteal cap,
 * before the method body uses it.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalanced.config.skillfixes.NewContentBalanceSection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Pseudo
@Mixin(targets = "com.chad.tensurabugfixes.skillfixes.addons.BloodSovereignHitRules", remap = false)
public abstract class MixinBloodSovereignLifestealCap {
    @ModifyVariable(method = "healing", at = @At("HEAD"), argsOnly = true, remap = false)
    private static double tensuraRebalanced$lifesteal(double healing) {
        // Healing 12 with cap 8 becomes 8. Values already under the cap pass as they are.
        return Math.min(healing, NewContentBalanceSection.bloodMeleeLifestealCap());
    }
}
