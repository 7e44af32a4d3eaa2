// Stand-in for Ascension's CodexClient: the Codex key opens the Codex menu; the client's Codex actions.
package com.simplygray.tensuraaddon.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;

public final class CodexClient {
    public static final KeyMapping CODEX_KEY = new KeyMapping("key.ascension.codex", 67, "key.categories.ascension");
    private static boolean introShown;

    private CodexClient() {}

    public static void onTick(ClientTickEvent.Post event) {
        while (CODEX_KEY.consumeClick()) {
            consumeIntro();
            Minecraft.getInstance().setScreen(new CodexScreen());
        }
    }

    public static void send(String action) {}

    /** True the first time only: the intro is shown once. */
    public static boolean consumeIntro() {
        if (introShown) return false;
        introShown = true;
        return true;
    }
}
