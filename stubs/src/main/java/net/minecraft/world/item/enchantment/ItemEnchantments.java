// Stand-in for Minecraft's ItemEnchantments: the enchantment levels on an item stack.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;

/**
 * Has no equals of its own here, so two instances with the same levels compare unequal, unlike
 * Minecraft's, which compares the levels.
 */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    private final Map<Holder<Enchantment>, Integer> enchantments;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> enchantments) { this.enchantments = enchantments; }

    public int getLevel(Holder<Enchantment> enchantment) { return enchantments.getOrDefault(enchantment, 0); }

    public Set<Holder<Enchantment>> keySet() { return enchantments.keySet(); }

    public boolean isEmpty() { return enchantments.isEmpty(); }

    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> enchantments;

        public Mutable(ItemEnchantments from) { enchantments = new LinkedHashMap<>(from.enchantments); }

        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) enchantments.remove(enchantment);
            else enchantments.put(enchantment, Math.min(level, 255));
        }

        public ItemEnchantments toImmutable() { return new ItemEnchantments(Map.copyOf(enchantments)); }
    }
}
