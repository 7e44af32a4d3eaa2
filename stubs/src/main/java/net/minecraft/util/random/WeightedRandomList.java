// Stand-in for Minecraft's WeightedRandomList: an immutable list of weighted entries.
package net.minecraft.util.random;

import java.util.List;

/**
 * Unlike Minecraft's, this stub offers no weighted random pick.
 */
public class WeightedRandomList<E extends WeightedEntry> {
    private final List<E> items;

    private WeightedRandomList(List<E> items) { this.items = List.copyOf(items); }

    public static <E extends WeightedEntry> WeightedRandomList<E> create(List<E> items) { return new WeightedRandomList<>(items); }

    public boolean isEmpty() { return items.isEmpty(); }

    public List<E> unwrap() { return items; }
}
