// Stand-in for Minecraft's FormattedText: text that can be shown, styled or not.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
