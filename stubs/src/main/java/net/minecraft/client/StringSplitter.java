// Stand-in for Minecraft's StringSplitter: breaks text into rows that fit a pixel width, at spaces where it can.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {
    private final Font font;

    public StringSplitter(Font font) { this.font = font; }

    /**
     * The style argument is ignored and newlines are not taken as breaks here, unlike Minecraft's
     * splitter, which does both.
     */
    public List<FormattedText> splitLines(String text, int maxWidth, Style style) {
        List<FormattedText> rows = new ArrayList<>();
        String rest = text;
        while (font.width(rest) > maxWidth) {
            int end = Math.max(1, maxWidth / font.width("m"));
            int space = rest.lastIndexOf(' ', end);
            int cut = space > 0 ? space : end;
            rows.add(Component.literal(rest.substring(0, cut)));
            rest = rest.substring(space > 0 ? cut + 1 : cut);
        }
        rows.add(Component.literal(rest));
        return rows;
    }
}
