// Stand-in for Minecraft's Style: the colour and formatting of a text component.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, List.of());
    private final Integer color;
    private final List<ChatFormatting> formats;

    private Style(Integer color, List<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    /** The RGB colour, or null when none is set. */
    public Integer getColor() { return color; }

    public boolean isBold() { return formats.contains(ChatFormatting.BOLD); }

    public boolean isItalic() { return formats.contains(ChatFormatting.ITALIC); }

    public Style withColor(int rgb) { return new Style(rgb, formats); }

    public Style withColor(ChatFormatting format) { return applyFormats(format); }

    /**
     * Here false keeps bold as it was. Minecraft stores the given value, so false turns bold off.
     */
    public Style withBold(Boolean bold) {
        return Boolean.TRUE.equals(bold) ? applyFormats(ChatFormatting.BOLD) : this;
    }

    public Style withItalic(Boolean italic) {
        return Boolean.TRUE.equals(italic) ? applyFormats(ChatFormatting.ITALIC) : this;
    }

    /**
     * Here RESET is kept as one more format. In Minecraft it resets the style to empty.
     */
    public Style applyFormats(ChatFormatting... values) {
        Integer nextColor = color;
        List<ChatFormatting> next = new ArrayList<>(formats);
        for (ChatFormatting format : values) {
            if (format.getColor() != null) nextColor = format.getColor();
            else if (!next.contains(format)) next.add(format);
        }
        return new Style(nextColor, List.copyOf(next));
    }

    /** This style laid over base: what this sets wins. */
    public Style applyTo(Style base) {
        List<ChatFormatting> next = new ArrayList<>(base.formats);
        for (ChatFormatting format : formats) if (!next.contains(format)) next.add(format);
        return new Style(color != null ? color : base.color, List.copyOf(next));
    }
}
