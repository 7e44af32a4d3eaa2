// Stand-in for Minecraft's Font: the client's text metrics (6 pixels a character, as most default glyphs are).
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
    public int width(FormattedText text) { return text.getString().length() * 6; }
}
