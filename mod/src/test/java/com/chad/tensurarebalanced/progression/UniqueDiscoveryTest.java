/*
 * Checks that random Unique study books in a chest are resolved when a player opens it. The
 * opening is simulated by posting NeoForge's container-open event for a three-row chest menu over
 * a plain container. Two random books sit in the chest and one sits in the opener's inventory.
 * With truly-unique on and zz_test:chosen as the only root, the first book becomes that skill with
 * a token recorded as its owner, the second slot is emptied, and the carried book stays random.
 * The other online player gets the find message once, and reopening the chest adds no messages for
 * either player.
 */
package com.chad.tensurarebalanced.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestHost;
import com.sjyueluo.tensura_skill_books.util.SkillItemNbt;
import com.sjyueluo.tensura_skill_books.util.StudyBookStackFactory;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;

import org.junit.jupiter.api.Test;

/**
 * Random Unique books found in a chest: each draws an unclaimed root Unique (policy rootSkills [zz_test:chosen];
 * zz_test:other is owned by the policy but not a root), and the find is broadcast once.
 */
class UniqueDiscoveryTest {
    private static final ResourceLocation CHOSEN = ResourceLocation.parse("zz_test:chosen");

    /**
     * Builds a study book whose custom data carries only RANDOM_CATEGORY set to UNIQUE, the
     * unresolved form the discovery hook looks for.
     */
    private static ItemStack randomUniqueBook() {
        ItemStack book = new ItemStack(StudyBookStackFactory.SKILL_STUDY_BOOK);
        // CustomData.update copies the stack's custom data tag, applies the edit and writes the
        // result back onto the stack.
        CustomData.update(DataComponents.CUSTOM_DATA, book, tag -> tag.putString(SkillItemNbt.RANDOM_CATEGORY, "UNIQUE"));
        return book;
    }

    /** The player opens the chest: the menu the server builds, then NeoForge's open event. */
    private static void open(ServerPlayer player, SimpleContainer chest) {
        // ChestMenu.threeRows uses container id 1 and needs a 27-slot container. The event is
        // posted directly, so no block or screen is involved.
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(player, ChestMenu.threeRows(1, player.getInventory(), chest)));
    }

    /**
     * Plain text of each chat message the player received, in arrival order.
     */
    private static List<String> said(ServerPlayer player) {
        return player.getReceivedMessages().stream().map(Component::getString).toList();
    }

    @Test
    void chestBooksDrawRootUniquesAndTheFindIsBroadcastOnce() {
        // Both ids are registered before TestHost.start, so the server boots with them present.
        // Only chosen is a root in the policy.
        for (String id : List.of("zz_test:chosen", "zz_test:other")) {
            SkillAPI.getSkillRegistry().register(ResourceLocation.parse(id), () -> new Skill(Skill.SkillType.UNIQUE));
        }
        StandInLauncher launcher = TestHost.start("unique_discovery");
        MinecraftServer server = launcher.server();
        server.overworld().getGameRules().getRule(TensuraGameRules.TRULY_UNIQUE).set(true, server);
        ServerPlayer alex = launcher.login("Alex");
        ServerPlayer steve = launcher.login("Steve");
        // 27 slots, the size a three-row chest menu expects.
        SimpleContainer chest = new SimpleContainer(27);
        chest.setItem(0, randomUniqueBook());
        chest.setItem(1, randomUniqueBook());
        alex.getInventory().setItem(0, randomUniqueBook());

        open(alex, chest);
        ItemStack found = chest.getItem(0);
        assertEquals(CHOSEN, SkillItemNbt.getSkillId(found));
        // The resolved book stores its reservation token under UniqueBooks.TOKEN, and that token
        // must equal the ledger's owner of the skill.
        var token = found.get(DataComponents.CUSTOM_DATA).copyTag().getUUID(UniqueBooks.TOKEN);
        assertEquals(token, TensuraStorages.getUniqueStorageFrom(server.overworld()).getOwner(CHOSEN));
        // The only root is reserved now, so the second book has nothing left to draw.
        assertTrue(chest.getItem(1).isEmpty());
        // Books the player carries are not resolved.
        assertEquals("UNIQUE", alex.getInventory().getItem(0).get(DataComponents.CUSTOM_DATA).copyTag()
                .getString(SkillItemNbt.RANDOM_CATEGORY));
        // The other player receives exactly one line, with the skill's name shown as its raw
        // translation key.
        assertEquals(List.of("Alex has found Unique Skill zz_test.skill.chosen!"), said(steve));

        // The second player opens the same chest, which is already resolved. Neither player's
        // message count grows, so the find is announced only once.
        open(steve, chest);
        assertEquals(1, said(steve).size());
        assertEquals(1, said(alex).size());
    }
}
