// Stand-in for Tensura's SimpleScreen: a fixed-size screen centred in the window; its top-left corner is shared.
package io.github.manasmods.tensura.client.screen.templates;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class SimpleScreen extends Screen {
    protected static int guiLeft;
    protected static int guiTop;

    protected SimpleScreen(Component title) { super(title); }
}
