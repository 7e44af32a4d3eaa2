// Stand-in for Tensura's TensuraSoundEvents: the Tensura sounds the code plays.
package io.github.manasmods.tensura.registry.sound;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class TensuraSoundEvents {
    private static final SoundEvent CAST_FAIL = SoundEvent.createVariableRangeEvent(
            ResourceLocation.fromNamespaceAndPath("tensura", "generic_cast_fail"));
    public static final Supplier<SoundEvent> GENERIC_CAST_FAIL = () -> CAST_FAIL;

    private TensuraSoundEvents() {}
}
