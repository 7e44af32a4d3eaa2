/*
 * Gives the sub-ability mode selection screen the same summary and tooltip hooks as the main
 * ability screen. They use the registry name in the screen's parentAbility field instead of a
 * selected instance. The description fetched in renderAbility passes through
 * SkillNumbersScreens.withSummary. At the end of renderAbility, SkillNumbersScreens.renderTooltip
 * is drawn at the mouse position.
 */
package com.chad.tensurarebalanced.mixin.client;

import com.chad.tensurarebalanced.client.skillnumbers.SkillNumbersScreens;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.client.screen.SubAbilityModeSelectionScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.MutableComponent;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The same description and tooltip treatment for the sub-ability mode selection screen,
 * using the parent ability.
 */
@Mixin(value = SubAbilityModeSelectionScreen.class, remap = false)
public abstract class MixinSubAbilityModeSelectionScreenNumbers {
    /**
     * Shadowed so that both hooks can read the screen's own parent ability directly.
     */
    @Shadow @Final private ManasSkill parentAbility;

    @ModifyExpressionValue(method = "renderAbility(Lnet/minecraft/client/gui/GuiGraphics;DD)V",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/manascore/skill/api/ManasSkill;getSkillDescription()Lnet/minecraft/network/chat/MutableComponent;", remap = false),
            require = 0, expect = 0, remap = false)
    private MutableComponent tensuraRebalanced$prependSummary(MutableComponent base) {
        // A missing parent, or one without a registry name, returns the description exactly as
        // fetched, so the screen renders as if unpatched.
        if (parentAbility == null || parentAbility.getRegistryName() == null) return base;
        return SkillNumbersScreens.withSummary(base, parentAbility.getRegistryName());
    }

    @Inject(method = "renderAbility(Lnet/minecraft/client/gui/GuiGraphics;DD)V", at = @At("TAIL"), require = 0, remap = false)
    private void tensuraRebalanced$shiftTooltip(GuiGraphics graphics, double mouseX, double mouseY, CallbackInfo ci) {
        // The same guard skips the tooltip, so both hooks act only on the same parent abilities.
        if (parentAbility == null || parentAbility.getRegistryName() == null) return;
        SkillNumbersScreens.renderTooltip(graphics, parentAbility.getRegistryName(), mouseX, mouseY);
    }
}
