/*
 * Links skill study books to Unique claims. resolve turns a study book into a concrete book. A
 * book that already carries a reservation token is returned as is. Otherwise an available matching
 * Unique is chosen, reserved through UniqueClaims, and its reservation UUID is written into the
 * item's custom data. use later checks that token before running the learn callback. When a claim
 * cannot be honoured, refused tells the player.
 */
package com.chad.tensurarebalanced.progression;

import com.chad.tensurarebalanced.modules.CombinedModuleScope;
import com.chad.tensurarebalanced.skillfixes.rulings.RetiredSkills;
import com.sjyueluo.tensura_skill_books.TensuraSkillBooksConfig;
import com.sjyueluo.tensura_skill_books.catalog.SkillCatalog;
import com.sjyueluo.tensura_skill_books.catalog.SkillCategory;
import com.sjyueluo.tensura_skill_books.catalog.SkillEntry;
import com.sjyueluo.tensura_skill_books.reward.SkillRewardSelector;
import com.sjyueluo.tensura_skill_books.util.SkillItemNbt;
import com.sjyueluo.tensura_skill_books.util.StudyBookStackFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class UniqueBooks {
    /**
     * This custom-data key holds the reservation UUID. Its presence marks a book as already
     * resolved, so resolve leaves it alone.
     */
    public static final String TOKEN = "trb_unique_reservation";

    public static boolean isBook(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()
                .equals("tensura_skill_books:skill_study_book");
    }

    public static ItemStack resolve(ServerLevel level, ItemStack stack) {
        if (!UniqueClaims.enabled(level.getServer()) || !isBook(stack)) return stack;
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (tag.hasUUID(TOKEN)) return stack;
        ResourceLocation id = SkillItemNbt.getSkillId(stack);
        // A book naming a skill outside the module scope is returned unchanged.
        if (id != null && !CombinedModuleScope.enabled(id)) return stack;
        SkillCategory category = SkillItemNbt.getRandomCategory(stack);
        // A random book from any category other than ALL or UNIQUE keeps its normal behaviour.
        if (id == null && category != SkillCategory.ALL && category != SkillCategory.UNIQUE) return stack;

        List<SkillEntry> candidates = new ArrayList<>();
        for (SkillEntry entry : SkillCatalog.all()) {
            // A named book matches only its own id. A random book takes only root Unique entries
            // that the skill-books config allows, with a weight above zero, and it needs a
            // non-null category. In both cases the Unique must not be retired and must still be
            // available.
            if (UniqueClaims.isUnique(entry.id()) && !RetiredSkills.isRetired(entry.id())
                    && UniqueClaims.available(level.getServer(), entry.id())
                    && (id != null || UniquePools.root(entry.id()))
                    && (id != null ? entry.id().equals(id)
                    : category != null && TensuraSkillBooksConfig.randomBookEnabled(category)
                    && TensuraSkillBooksConfig.randomSkillAllowed(entry.id())
                    && TensuraSkillBooksConfig.randomSkillWeight(entry.id()) > 0)) {
                candidates.add(entry);
            }
        }
        // A named non-Unique skill is returned untouched. The loop's filter has already excluded
        // it, so this check has to come before the emptiness test.
        if (id != null && !UniqueClaims.isUnique(id)) return stack;
        // No candidate means the book becomes an empty stack. Examples are a named Unique that is
        // no longer available, or a book with neither an id nor a category.
        if (candidates.isEmpty()) return ItemStack.EMPTY;
        // A specific book keeps its own entry; a random book draws a weighted available root Unique.
        SkillEntry entry = id == null
                ? SkillRewardSelector.removeWeightedRandomEntry(level, candidates)
                : candidates.getFirst();
        if (entry == null) return ItemStack.EMPTY;
        // An entry outside the module scope becomes a plain book with no reservation. Random draws
        // reach here without a scope check in the loop.
        if (!CombinedModuleScope.enabled(entry.id())) return StudyBookStackFactory.skillBook(entry);
        UUID reservation = UniqueClaims.reserve(level.getServer(), entry.id());
        // A null reservation yields an empty stack rather than an unreserved book.
        if (reservation == null) return ItemStack.EMPTY;
        ItemStack out = StudyBookStackFactory.skillBook(entry);
        CustomData.update(DataComponents.CUSTOM_DATA, out, data -> data.putUUID(TOKEN, reservation));
        return out;
    }

    public static void use(ServerPlayer player, ItemStack stack,
                           ResourceLocation id, Runnable learn) {
        // Skills outside the scope, disabled claims or non-Unique skills are learned with no claim
        // checks.
        if (!CombinedModuleScope.enabled(id) || !UniqueClaims.enabled(player.getServer())
                || !UniqueClaims.isUnique(id)) {
            learn.run();
            return;
        }
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!tag.hasUUID(TOKEN)) {
            if (!UniqueClaims.available(player.getServer(), id)) {
                refused(player);
                return;
            }
            // Unreserved book: learn directly without creating a reservation.
            learn.run();
            return;
        }
        UUID reservation = tag.getUUID(TOKEN);
        // A token must still be valid for this id. If it is, learn is handed to
        // UniqueClaims.withBook together with the reservation rather than being run directly.
        if (!UniqueClaims.validBook(player.getServer(), id, reservation)) {
            refused(player);
            return;
        }
        UniqueClaims.withBook(player, id, reservation, learn);
    }

    private static void refused(ServerPlayer player) {
        // The true flag shows the message on the action bar instead of in chat.
        player.displayClientMessage(Component.literal(
                "This Unique is already claimed, or this book's reservation has been released."),
                true);
    }
}
