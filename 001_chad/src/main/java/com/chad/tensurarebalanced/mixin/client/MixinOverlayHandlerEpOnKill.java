/*
 * Hooks the entity analysis overlay at the first scaled-text draw after the read of the EP label
 * field. The original draw runs unchanged. Then EpOnKillClient.drawLine receives the same
 * graphics, font, target entity, drawn component, colour and x, with y moved down by a fixed row
 * offset. Setting require = 1 and allow = 1 demands exactly one match, so if the overlay's code
 * changes, mixin application fails instead of drawing in the wrong place.
 */
package com.chad.tensurarebalanced.mixin.client;

import com.chad.tensurarebalanced.client.EpOnKillClient;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.tensura.handler.client.OverlayHandler;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Slice;

/**
 * Adds an EP-on-kill line to the entity analysis overlay.
 */
@Mixin(value = OverlayHandler.class, remap = false)
public abstract class MixinOverlayHandlerEpOnKill {

    /**
     * Wraps the first text draw after the EP label and draws the EP-on-kill line one row below it.
     */
    @WrapOperation(
        method = "renderEntityAnalysis(Lnet/minecraft/world/entity/LivingEntity;)V",
        at = @At(
            value = "INVOKE",
            target = "Lio/github/manasmods/tensura/util/client/RenderHelper;drawScaledTextInArea(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;FFFFI)V",
            ordinal = 0,
            remap = false
        ),
        slice = @Slice(
            from = @At(value = "FIELD", target = "Lio/github/manasmods/tensura/handler/client/OverlayHandler;ANALYSIS_EP_LABEL:Lnet/minecraft/network/chat/Component;", remap = false)
        ),
        remap = false,
        require = 1,
        allow = 1
    )
    private static void tensuraRebalanced$addEpOnKillLine(
            GuiGraphics graphics, Font font, Component component,
            float x, float y, float width, float height, int color,
            Operation<Void> original,
            @Local(argsOnly = true) LivingEntity entity) {
        // Calling the original first keeps the EP value drawn before the extra line.
        original.call(graphics, font, component, x, y, width, height, color);
        // For example, an EP value drawn at y = 40 puts the new line at y = 51, eleven units
        // lower.
        EpOnKillClient.drawLine(graphics, font, entity, component, color, x, y + 11f);
    }
}
