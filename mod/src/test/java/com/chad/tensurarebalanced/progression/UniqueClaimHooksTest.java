package com.chad.tensurarebalanced.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;
import com.chad.tensurarebalanced.mixin.MixinUniqueReset;
import com.sjyueluo.tensura_skill_books.catalog.SkillCategory;
import com.sjyueluo.tensura_skill_books.catalog.SkillEntry;
import com.sjyueluo.tensura_skill_books.util.SkillItemNbt;
import com.sjyueluo.tensura_skill_books.util.StudyBookStackFactory;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.item.misc.ResetScrollItem;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.lang.reflect.Method;
import java.util.List;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Unique claims where skills change hands: a learn or forget (reconciled by the SkillStorage hooks), a reset
 * scroll (MixinUniqueReset's handler), a study book (UniqueBooks.use around the book's learn) and loot
 * (UniqueBooks.resolve on each drop, empties removed). zz_test:chosen is the policy's only root Unique.
 */
class UniqueClaimHooksTest {
    static final ResourceLocation CHOSEN = ResourceLocation.parse("zz_test:chosen");

    static Runnable learns(ServerPlayer player, ManasSkill skill) {
        return () -> {
            SkillAPI.getSkillsFrom(player).learnSkill(skill);
            UniqueClaims.reconcile(player);
        };
    }

    static ItemStack randomBook() {
        ItemStack book = new ItemStack(StudyBookStackFactory.SKILL_STUDY_BOOK);
        CustomData.update(DataComponents.CUSTOM_DATA, book, tag -> tag.putString(SkillItemNbt.RANDOM_CATEGORY, "UNIQUE"));
        return book;
    }

    @Test
    void claimsFollowLearningResetsBooksAndLoot() throws Exception {
        ManasSkill chosen = SkillAPI.getSkillRegistry().register(CHOSEN, () -> new Skill(Skill.SkillType.UNIQUE)).get();
        StandInLauncher launcher = TestHost.start("unique_hooks");
        MinecraftServer server = launcher.server();
        server.overworld().getGameRules().getRule(TensuraGameRules.TRULY_UNIQUE).set(true, server);
        ServerPlayer alex = launcher.login("Alex");
        ServerPlayer steve = launcher.login("Steve");
        ItemStack plainBook = StudyBookStackFactory.skillBook(new SkillEntry(CHOSEN, SkillCategory.UNIQUE));

        // A plain book teaches an unclaimed Unique; the next reader is refused on the action bar.
        UniqueBooks.use(alex, plainBook, CHOSEN, learns(alex, chosen));
        UniqueBooks.use(steve, plainBook, CHOSEN, learns(steve, chosen));
        assertEquals(List.of(true, false), List.of(SkillAPI.getSkillsFrom(alex).getSkill(CHOSEN).isPresent(),
                SkillAPI.getSkillsFrom(steve).getSkill(CHOSEN).isPresent()));
        assertEquals(1, steve.getReceivedMessages().size());

        // Loot finds nothing left to reserve: the random Unique book drops out, a blank book stays.
        ObjectArrayList<ItemStack> drops = ObjectArrayList.of(randomBook(), new ItemStack(StudyBookStackFactory.SKILL_STUDY_BOOK));
        for (int i = 0; i < drops.size(); i++) drops.set(i, UniqueBooks.resolve(server.overworld(), drops.get(i)));
        drops.removeIf(ItemStack::isEmpty);
        assertEquals(1, drops.size());

        // A reset scroll frees the claim.
        ResetScrollItem.resetSkill(alex, false);
        Method reset = MixinUniqueReset.class.getDeclaredMethod("tensuraRebalanced$skillReset",
                ServerPlayer.class, boolean.class, CallbackInfo.class);
        reset.setAccessible(true);
        reset.invoke(null, alex, false, null);
        assertEquals(true, UniqueClaims.available(server, CHOSEN));

        // Now loot reserves it for the book it drops, and only that book can teach it.
        ItemStack reserved = UniqueBooks.resolve(server.overworld(), randomBook());
        assertEquals(CHOSEN, SkillItemNbt.getSkillId(reserved));
        assertEquals(true, UniqueClaims.refuses(steve, CHOSEN));
        UniqueBooks.use(steve, reserved, CHOSEN, learns(steve, chosen));
        assertEquals(true, SkillAPI.getSkillsFrom(steve).getSkill(CHOSEN).isPresent());
        assertEquals(true, UniqueClaims.refuses(alex, CHOSEN));
    }
}
