// Stand-in for Minecraft's ItemStack: an item, a count and its data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    /**
     * Components start empty here, so get and has see only what was set on this stack; Minecraft's
     * stack also reports the item's default components.
     */
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public Holder<Item> getItemHolder() { return getItem().builtInRegistryHolder(); }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return getItemHolder().is(tag); }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int value) { count = value; }

    public void shrink(int amount) { count -= amount; }

    public void grow(int amount) { count += amount; }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> updater) {
        return set(type, updater.apply(getOrDefault(type, fallback)));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(
                getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        // Overwrites any level already present here, even a higher one, unlike Minecraft's
        // enchant, which keeps the higher of the two levels.
        enchantments.set(enchantment, level);
        set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
    }

    public DataComponentPatch getComponentsPatch() {
        DataComponentPatch.Builder patch = DataComponentPatch.builder();
        components.forEach((type, value) -> setRaw(patch, type, value));
        return patch.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void setRaw(DataComponentPatch.Builder patch, DataComponentType<T> type, Object value) {
        patch.set(type, (T) value);
    }

    public void applyComponents(DataComponentPatch patch) {
        for (Map.Entry<DataComponentType<?>, Object> entry : patch.entrySet()) components.put(entry.getKey(), entry.getValue());
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /**
     * Ignores any custom name component here, unlike Minecraft, which shows a set custom name in
     * place of the item's own name.
     */
    public Component getHoverName() { return getItem().getDescription(); }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
