/*
 * Passes every item that a loot table generates through UniqueBooks.resolve, so unique skill books
 * in loot are resolved against the level before they are handed out. Stacks that resolve to empty
 * are dropped from the result.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.progression.UniqueBooks;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = LootTable.class, remap = false)
public abstract class MixinUniqueLoot {

    @ModifyReturnValue(method = "getRandomItems(Lnet/minecraft/world/level/storage/loot/LootContext;)Lit/unimi/dsi/fastutil/objects/ObjectArrayList;",
            at = @At("RETURN"), require = 1)
    private ObjectArrayList<ItemStack> tensuraRebalanced$resolveUniqueBooks(
            ObjectArrayList<ItemStack> drops, LootContext context) {
        // The size is read once, and set replaces entries in place, so the indices stay valid for
        // the whole loop.
        for (int i = 0, size = drops.size(); i < size; i++)
            drops.set(i, UniqueBooks.resolve(context.getLevel(), drops.get(i)));
        // Empty stacks, such as a book whose pool is exhausted, are removed only after the loop,
        // so that no index shifts during the iteration.
        drops.removeIf(ItemStack::isEmpty);
        return drops;
    }
}
