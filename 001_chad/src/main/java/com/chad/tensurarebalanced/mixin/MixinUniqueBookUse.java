/*
 * Routes skill study book use through UniqueBooks. For a server player, direct use goes to
 * UniqueBooks.use along with a callback that runs the book's own handler, so UniqueBooks decides
 * whether the learn happens. Random use for the ALL or UNIQUE category, when unique claims are
 * enabled, becomes a direct use. The book is resolved to a concrete unclaimed skill, that skill is
 * written onto the stack, and handleServerUse is called, which passes back through the first
 * wrapper.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.progression.UniqueBooks;
import com.chad.tensurarebalanced.progression.UniqueClaims;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.sjyueluo.tensura_skill_books.catalog.SkillCategory;
import com.sjyueluo.tensura_skill_books.item.SkillStudyBookItem;
import com.sjyueluo.tensura_skill_books.util.SkillItemNbt;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(value = SkillStudyBookItem.class, remap = false)
public abstract class MixinUniqueBookUse {

    @WrapMethod(method = "handleServerUse", require = 1)
    private void tensuraRebalanced$redeem(ServerLevel level, Player player, ItemStack stack,
                                          ResourceLocation skillId, Operation<Void> original) {
        if (player instanceof ServerPlayer serverPlayer) {
            // The original handler runs only if UniqueBooks invokes the supplied callback.
            UniqueBooks.use(serverPlayer, stack, skillId,
                    () -> original.call(level, player, stack, skillId));
        } else {
            original.call(level, player, stack, skillId);
        }
    }

    @WrapMethod(method = "handleServerRandomUse", require = 1)
    private void tensuraRebalanced$legacyRandom(ServerLevel level, Player player, ItemStack stack,
                                                SkillCategory category, Operation<Void> original) {
        // Other categories, servers with claims disabled and non-server players keep the book's
        // own random behaviour.
        if ((category != SkillCategory.ALL && category != SkillCategory.UNIQUE)
                || !UniqueClaims.enabled(level.getServer())
                || !(player instanceof ServerPlayer serverPlayer)) {
            original.call(level, player, stack, category);
            return;
        }
        ItemStack resolved = UniqueBooks.resolve(level, stack);
        // An empty resolution means the pool has no unclaimed skill left; the message goes to the
        // action bar and nothing else happens on this path.
        if (resolved.isEmpty()) {
            player.displayClientMessage(Component.literal("No unclaimed Unique Skills remain in this book's pool."), true);
            return;
        }
        // Copying the resolved stack's component changes onto the held stack makes it carry the
        // chosen skill before the direct use runs.
        stack.applyComponents(resolved.getComponentsPatch());
        handleServerUse(level, player, stack, SkillItemNbt.getSkillId(resolved));
    }

    /**
     * Shadow of the book's direct-use handler; this body never runs, because the mixin binds calls
     * to the real method.
     */
    @Shadow
    private void handleServerUse(ServerLevel level, Player player, ItemStack stack, ResourceLocation skillId) {
        throw new AssertionError();
    }
}
