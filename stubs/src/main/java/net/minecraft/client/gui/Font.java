// Stand-in for Minecraft's Font: the client's text metrics (6 pixels a character, as most default glyphs are).
package net.minecraft.client.gui;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;

public class Font {
    public final int lineHeight = 9;

    public int width(FormattedText text) { return width(text.getString()); }

    public int width(String text) { return text.length() * 6; }

    public StringSplitter getSplitter() { return new StringSplitter(this); }
}
