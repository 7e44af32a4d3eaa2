// Stand-in for Minecraft's GuiGraphics: the client's 2D drawing context; nothing is rasterised, the drawn
// strings are kept in order instead.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> drawn = new ArrayList<>();

    public PoseStack pose() { return pose; }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        drawn.add(text.getString());
        return x + font.width(text);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        for (Component line : lines) drawn.add(line.getString());
    }

    /** The text drawn so far, oldest first. */
    public List<String> drawnText() { return drawn; }
}
