// Stand-in for Ascension's SystemClient: the System data the server sent, ticked and drawn on the client.
package com.simplygray.tensuraaddon.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.client.event.ClientTickEvent;

public final class SystemClient {
    private static CompoundTag data = new CompoundTag();

    private SystemClient() {}

    public static void receive(CompoundTag sent) { data = sent; }

    public static void onTick(ClientTickEvent.Post event) {}

    public static void onGui(GuiGraphics graphics) {}
}
