// Stand-in for Tensura's RenderHelper: number formatting and scaled text for Tensura's screens.
package io.github.manasmods.tensura.util.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class RenderHelper {
    private static final String[] SUFFIXES = {"", "K", "M", "B", "T", "Q"};

    private RenderHelper() {}

    /** 1234 as "1.23K", 2500000 as "2.5M". */
    public static MutableComponent getShortenedNumber(double value) {
        int tier = 0;
        double shown = value;
        while (Math.abs(shown) >= 1000 && tier < SUFFIXES.length - 1) {
            shown /= 1000;
            tier++;
        }
        String text = tier == 0 ? String.valueOf((long) shown)
                : new java.math.BigDecimal(shown).setScale(2, java.math.RoundingMode.DOWN).stripTrailingZeros().toPlainString();
        return Component.literal(text + SUFFIXES[tier]);
    }

    /** Draws the text shrunk to fit the width of the area. */
    public static void drawScaledTextInArea(GuiGraphics graphics, Font font, Component text, float x, float y, float width,
            float height, int color) {
        int textWidth = font.width(text);
        float scale = textWidth > width ? width / textWidth : 1f;
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0);
        graphics.pose().scale(scale, scale, 1f);
        graphics.drawString(font, text, 0, 0, color, false);
        graphics.pose().popPose();
    }
}
