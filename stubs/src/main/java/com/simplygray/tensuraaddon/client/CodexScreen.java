// Stand-in for Ascension's CodexScreen: the Codex menu.
package com.simplygray.tensuraaddon.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CodexScreen extends Screen {
    public CodexScreen() { super(Component.literal("Codex")); }
}
