// Stand-in for Minecraft's CustomData: an item component holding a free-form compound tag (kept as a copy).
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft's CustomData, this stub has no codecs, no getUnsafe and no loadInto methods.
 */
public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }

    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }

    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> updater) {
        CompoundTag tag = stack.getOrDefault(type, EMPTY).copyTag();
        updater.accept(tag);
        stack.set(type, tag.isEmpty() ? null : new CustomData(tag));
    }

    public boolean isEmpty() { return tag.isEmpty(); }

    public boolean contains(String key) { return tag.contains(key); }

    public CompoundTag copyTag() { return tag.copy(); }

    @Override
    public boolean equals(Object other) { return other instanceof CustomData data && tag.equals(data.tag); }

    @Override
    public int hashCode() { return tag.hashCode(); }
}
