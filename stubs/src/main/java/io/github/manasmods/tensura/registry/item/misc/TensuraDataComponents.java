// Stand-in for Tensura's TensuraDataComponents: the item data components the code reads.
package io.github.manasmods.tensura.registry.item.misc;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;

public final class TensuraDataComponents {
    private static final DataComponentType<Boolean> ALTERNATIVE = DataComponentType.<Boolean>builder().build();
    public static final Supplier<DataComponentType<Boolean>> ALTERNATIVE_MODE = () -> ALTERNATIVE;

    private TensuraDataComponents() {}
}
