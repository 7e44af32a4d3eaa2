// Stand-in for Minecraft's Screen: a client GUI screen with a title.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /** The stand-in client has no keyboard, so no key is ever held. */
    public static boolean hasShiftDown() { return false; }
}
