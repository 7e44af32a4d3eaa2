// Stand-in for Minecraft's DataComponents: the vanilla item component types.
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    /**
     * These types are never registered, unlike Minecraft, where each one is entered in the data
     * component type registry.
     */
    public static final DataComponentType<CustomData> CUSTOM_DATA = DataComponentType.<CustomData>builder().build();
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS =
            DataComponentType.<ItemEnchantments>builder().build();

    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS =
            DataComponentType.<ItemAttributeModifiers>builder().build();

    private DataComponents() {}
}
