// Stand-in for Minecraft's KeyMapping: a key binding that counts its presses until they are consumed.
package net.minecraft.client;

public class KeyMapping {
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {}

    /** One queued press is taken, if any is left. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
