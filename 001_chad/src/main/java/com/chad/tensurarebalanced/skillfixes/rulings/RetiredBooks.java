/*
 * Finds the skill study book item in the item registry by id and caches it, then reads the skill
 * id a stack stores under skill_id in its custom data. skillIdOf normalizes that id, and
 * isRetiredBook checks it against a given set of ids.
 */
package com.chad.tensurarebalanced.skillfixes.rulings;

import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

/** Looks up the skill study book item and the skill id it carries. */
public final class RetiredBooks {
    private static final ResourceLocation BOOK_ID =
            ResourceLocation.fromNamespaceAndPath("tensura_skill_books", "skill_study_book");
    /**
     * Set only once the registry returns a real item, so calls made before the item exists keep
     * retrying.
     */
    private static volatile Item book;

    private RetiredBooks() { }

    public static Item bookItem() {
        Item cached = book;
        if (cached == null) {
            Item registered = BuiltInRegistries.ITEM.get(BOOK_ID);
            // A missing entry yields null or air; neither is cached.
            if (registered == null || registered == Items.AIR) return null;
            book = cached = registered;
        }
        return cached;
    }

    /**
     * Returns the normalized skill id stored in a study book's custom data, or null if the stack is not such a book.
     */
    public static String skillIdOf(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        Item item = bookItem();
        if (item == null || stack.getItem() != item) return null;
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        if (custom == null || !custom.contains("skill_id")) return null;
        String id = custom.copyTag().getString("skill_id");
        // An empty stored id is treated the same as a missing one.
        if (id.isEmpty()) return null;
        ResourceLocation parsed = ResourceLocation.tryParse(id);
        // A parsable id is normalized, so "sage" becomes "minecraft:sage"; an unparsable string is
        // returned as it was stored.
        return parsed == null ? id : parsed.toString();
    }

    public static boolean isRetiredBook(ItemStack stack, Set<String> retiredIds) {
        // A null or empty set returns false before the stack is inspected.
        if (retiredIds == null || retiredIds.isEmpty()) return false;
        String id = skillIdOf(stack);
        return id != null && retiredIds.contains(id);
    }
}
