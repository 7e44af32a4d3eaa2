// Stand-in for Tensura's OverlayHandler: the HUD overlays, among them the analysis panel of the looked-at entity.
package io.github.manasmods.tensura.handler.client;

import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.util.client.RenderHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class OverlayHandler {
    protected static final Component ANALYSIS_EP_LABEL = Component.literal("EP");
    private static final GuiGraphics GRAPHICS = new GuiGraphics();

    /** The EP line: the label and the entity's shortened max EP. */
    private static void renderEntityAnalysis(LivingEntity entity) {
        Component line = ANALYSIS_EP_LABEL.copy().append(": ").append(RenderHelper.getShortenedNumber(EnergyHelper.getMaxEP(entity)));
        RenderHelper.drawScaledTextInArea(GRAPHICS, Minecraft.getInstance().font, line, 10, 40, 84, 10, 0xFFFFFF);
    }
}
