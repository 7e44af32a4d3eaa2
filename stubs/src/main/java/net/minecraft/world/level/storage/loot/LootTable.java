// Stand-in for Minecraft's LootTable: rolls item drops (the stand-in's tables hold fixed stacks).
package net.minecraft.world.level.storage.loot;

import java.util.List;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<ItemStack> drops;

    public LootTable(List<ItemStack> drops) { this.drops = List.copyOf(drops); }

    public ObjectArrayList<ItemStack> getRandomItems(LootContext context) {
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        for (ItemStack stack : drops) out.add(stack.copy());
        return out;
    }
}
