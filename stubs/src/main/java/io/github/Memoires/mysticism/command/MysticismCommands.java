// Stand-in for Mysticism's MysticismCommands: its number formatting.
package io.github.Memoires.mysticism.command;

import io.github.manasmods.tensura.util.client.RenderHelper;
import net.minecraft.network.chat.MutableComponent;

public final class MysticismCommands {
    private MysticismCommands() {}

    public static MutableComponent getShortenedNumber(double value) { return RenderHelper.getShortenedNumber(value); }
}
