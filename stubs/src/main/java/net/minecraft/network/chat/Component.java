// Stand-in for Minecraft's Component: chat text, literal or translated through the loaded lang files.
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends FormattedText {
    /** The plain text, translation keys resolved and siblings appended. */
    @Override
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(null, key, args).fallback(fallback);
    }

    static MutableComponent empty() { return literal(""); }

    static MutableComponent nullToEmpty(String text) { return text == null ? empty() : literal(text); }
}
