/*
 * Hooks the ability selection screen's renderAbility twice, and both hooks use the selected
 * ability's skill id. The description that renderAbility fetches is replaced by what
 * SkillNumbersScreens.withSummary builds from it. After the method finishes,
 * SkillNumbersScreens.renderTooltip is called with the mouse position. With nothing selected, both
 * hooks leave the screen's own rendering unchanged. Because require = 0 is set on each, a missing
 * injection point leaves the screen working without these additions.
 */
package com.chad.tensurarebalanced.mixin.client;

import com.chad.tensurarebalanced.client.skillnumbers.SkillNumbersScreens;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.client.screen.AbilitySelectionScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.MutableComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the selected skill's number summary to its description and renders the numbers
 * tooltip at the cursor.
 */
@Mixin(value = AbilitySelectionScreen.class, remap = false)
public abstract class MixinAbilitySelectionScreenNumbers {
    @ModifyExpressionValue(method = "renderAbility(Lnet/minecraft/client/gui/GuiGraphics;DD)V",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/manascore/skill/api/ManasSkill;getSkillDescription()Lnet/minecraft/network/chat/MutableComponent;", remap = false),
            require = 0, expect = 0, remap = false)
    private MutableComponent tensuraRebalanced$prependSummary(MutableComponent base) {
        ManasSkillInstance selected = ((AbilitySelectionScreen) (Object) this).selectedAbility;
        if (selected == null) return base;
        return SkillNumbersScreens.withSummary(base, selected.getSkillId());
    }

    /**
     * Injecting at TAIL calls the tooltip after everything else renderAbility draws in that frame.
     */
    @Inject(method = "renderAbility(Lnet/minecraft/client/gui/GuiGraphics;DD)V", at = @At("TAIL"), require = 0, remap = false)
    private void tensuraRebalanced$shiftTooltip(GuiGraphics graphics, double mouseX, double mouseY, CallbackInfo ci) {
        ManasSkillInstance selected = ((AbilitySelectionScreen) (Object) this).selectedAbility;
        if (selected == null) return;
        SkillNumbersScreens.renderTooltip(graphics, selected.getSkillId(), mouseX, mouseY);
    }
}
