// Stand-in for Tensura Skill Books' StudyBookStackFactory: makes the study book that teaches one skill.
package com.sjyueluo.tensura_skill_books.util;

import com.sjyueluo.tensura_skill_books.catalog.SkillEntry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class StudyBookStackFactory {
    public static final Item SKILL_STUDY_BOOK = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.fromNamespaceAndPath("tensura_skill_books", "skill_study_book"), new Item(new Item.Properties()));

    private StudyBookStackFactory() {}

    public static ItemStack skillBook(SkillEntry entry) {
        ItemStack stack = new ItemStack(SKILL_STUDY_BOOK);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString(SkillItemNbt.SKILL, entry.id().toString()));
        return stack;
    }
}
